package app.tree;

import java.awt.event.ActionEvent;

/**
 * Entry of the main window that opens the dialog that writes the chosen nodes back to the project as marks.
 */
class SortAction extends ProjectViewAction {

    final ActivationTarget owner;

    SortAction(ActivationTarget owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void performAction(ActionEvent e) {
        // A new dialog is made on each press, on the screen of the window's frame, with no event
        // text beyond the empty array.
        new SelectionDialog(ActivationTarget.projectOf(owner), ActivationTarget.selfOf(owner), ActivationTarget.describeEventFor(owner, e, new String[0]), ActivationTarget.frameOf(owner).getGraphicsConfiguration());
    }
}
