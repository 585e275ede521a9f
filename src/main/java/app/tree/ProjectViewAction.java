package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/**
 * Base of the main window's entries that open a view of the active project:
 * while a project is open and no background task of the window runs, it
 * calls performAction under the wait cursor and reports what fails.
 */
abstract class ProjectViewAction extends AbstractAction {

    private final ActivationTarget owner;

    /**
     * @param owner the main window.
     * @param name  the entry's name, or null where the board gives the label.
     */
    ProjectViewAction(ActivationTarget owner, String name) {
        // A null name leaves the entry unlabelled until the subclass localizes it.
        super(name);
        this.owner = owner;
    }

    /** Opens the view for the given event. */
    abstract void performAction(ActionEvent e) throws Exception;

    @Override
    public void actionPerformed(ActionEvent e) {
        // The lambda lets checked exceptions from performAction reach run's handler.
        run(owner, () -> performAction(e));
    }

    /**
     * Runs the job of an entry of the given main window while a project is
     * open and no background task of the window runs, under the wait cursor,
     * and reports what fails.
     */
    static void run(ActivationTarget owner, ThrowingAction job) {
        // If either check fails, the entry does nothing and shows no message.
        if (!ActivationTarget.isActive(owner) || ActivationTarget.projectOf(owner) == null) {
            return;
        }
        JFrame frame = ActivationTarget.frameOf(owner);
        WindowUtil.showWaitCursor(frame);
        try {
            job.run();
        } catch (Exception ex) {
            // Only Exception subclasses are reported; errors pass on, but the cursor is still
            // restored.
            MessageDialogs.showError(ActivationTarget.titleOf(owner), ex);
        } finally {
            // This is in finally so the wait cursor never stays after a failure.
            WindowUtil.restoreCursor(frame);
        }
    }
}
