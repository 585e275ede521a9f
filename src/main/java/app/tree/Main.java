package app.tree;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.io.File;

/**
 * The program's start: reads the command line and opens the main window,
 * with the project file named on the command line or empty.
 */
public class Main {

    public static void main(String[] args) {
        ArgParser cmd = new ArgParser(args);
        // Only the first positional argument opens a file; with none the window opens empty.
        ChoiceDialog cmdLine = cmd.positionalArgs.isEmpty() ? null : new FileDocument(new File(cmd.positionalArgs.get(0)));
        // The window is built on the event dispatch thread, on the default screen.
        EventQueue.invokeLater(() -> new ActivationTarget(cmdLine,
                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()));
    }
}
