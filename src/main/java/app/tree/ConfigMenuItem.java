package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;

/** Menu entry that reads a configuration file the user picks in place of the one loaded at the start. */
class ConfigMenuItem extends JMenuItem {
    private final GraphicsConfiguration screen;

    ConfigMenuItem(GraphicsConfiguration screen) {
        super(Strings.lookup("Load configuration"));
        this.screen = screen;
        addActionListener(e -> load());
    }

    private void load() {
        JFileChooser chooser = new JFileChooser(Strings.getDataDir());
        // A cancelled or closed dialog loads nothing.
        if (chooser.showOpenDialog(Strings.windowFor(screen)) != JFileChooser.APPROVE_OPTION)
            return;
        File file = chooser.getSelectedFile();
        try {
            ConfigLoader.loadFile(file);
        } catch (Exception ex) {
            MessageDialogs.showErrorOnScreen(screen, file.getName(), ex);
        }
    }
}
