package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Button of the change review window that applies the section changes to the project and closes it. */
class ApplyAction extends AbstractAction {
    final ChangeReviewFrame window;

    ApplyAction(ChangeReviewFrame window) {
        this.window = window;
        Strings.localize(this, "Apply");
        // A read-only review gets a disabled button. The state is fixed when the action is made.
        setEnabled(!ChangeReviewFrame.isReadOnly(window));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ChangeReviewFrame.applyChangesOf(window);
    }
}
