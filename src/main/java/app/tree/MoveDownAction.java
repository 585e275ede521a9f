package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Button (and key) of the change review window that moves the selected section one place down. */
class MoveDownAction extends AbstractAction {
    final ChangeReviewFrame window;

    MoveDownAction(ChangeReviewFrame window) {
        this.window = window;
        Strings.localize(this, "Move down");
        // Enabled state is set once, at construction, from the window's read-only state.
        setEnabled(!ChangeReviewFrame.isReadOnly(window));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // +1 is one place down. MoveUpAction passes -1 to the same method.
        ChangeReviewFrame.moveSelected(window, 1);
    }
}
