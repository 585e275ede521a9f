/*
 * Handles close and activation for a GridContext window. Closing an unmodified window dismisses
 * it. A modified one gets an OK/Cancel prompt that saves and closes on answer 0 or dismisses on
 * answer 1. Activation passes the context's left and right buttons and content panel to its
 * session's bindActions, so those controls are bound again whenever this window gains focus.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class GridActivationListener extends WindowAdapter {

    final GridContext owner;

    private GridActivationListener(GridContext owner) {
        this.owner = owner;
    }

    GridActivationListener(GridContext owner, Object marker) {
        this(owner);
    }

    @Override
    public void windowClosing(WindowEvent event) {

        // Fetched first; only its null test after saveAndClose uses it, and a non-null value
        // returns there.
        Strings[] guard = TreeNode4.getRegistry();

        if (!GridContext.isModified(this.owner)) {
            GridContext.dismiss(this.owner);
            return;
        }

        int result = MessageDialogs.askOkCancel(
                GridContext.getTitle(this.owner),
                GridContext.getFrame(this.owner).getGraphicsConfiguration()
        );

        if (result == 0) {
            GridContext.saveAndClose(this.owner);
            if (guard != null) {
                return;
            }
        }

        // Answers other than 0 and 1 call nothing on the owner.
        if (result == 1) {
            GridContext.dismiss(this.owner);
        }
    }

    @Override
    public void windowActivated(WindowEvent event) {
        GridContext.getSession(this.owner).bindActions(
                GridContext.getLeftButton(this.owner),
                GridContext.getRightButton(this.owner),
                this.owner.getContentPanel()
        );
    }
}
