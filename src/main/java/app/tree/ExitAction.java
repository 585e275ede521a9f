package app.tree;

import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import javax.swing.AbstractAction;

/**
 * Entry that closes a project and its window.
 */
class ExitAction extends AbstractAction {

    /**
     * The consumer gets the event, so each constructor decides what closing means for its window.
     */
    private final Consumer<ActionEvent> job;

    /**
     * Sets no name; only the portfolio and value window constructors localize one.
     */
    private ExitAction(Consumer<ActionEvent> job) {
        this.job = job;
    }

    /** Closes the main window's project without saving its changes, and the window. */
    ExitAction(ActivationTarget owner) {
        // Passes the main window frame's graphics configuration along with the project to close.
        this(e -> ProjectViewAction.run(owner, () -> {
            ActivationTarget.closeProjectFor(owner, ActivationTarget.frameOf(owner).getGraphicsConfiguration());
        }));
    }

    /** Closes the portfolio window. */
    ExitAction(MainWindow3 owner) {
        this(e -> MainWindow3.close(owner));
        Strings.localize(this, "Close");
    }

    /** Closes the value window. */
    ExitAction(MainWindow4 owner) {
        this(e -> MainWindow4.disposeFrom(owner));
        Strings.localize(this, "Close");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        job.accept(e);
    }
}
