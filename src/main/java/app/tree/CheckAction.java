package app.tree;

import java.awt.event.ActionEvent;

/**
 * Entry of the main window that opens the tree selection dialog of the project.
 */
class CheckAction extends ProjectViewAction {

    final ActivationTarget owner;

    CheckAction(ActivationTarget owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void performAction(ActionEvent e) {
        // The dialog opens on the screen of the owner's frame; no reference to it is kept here.
        new TreeSelectionDialog(ActivationTarget.projectOf(owner), ActivationTarget.selfOf(owner), ActivationTarget.describeEventFor(owner, e, new String[0]), ActivationTarget.frameOf(owner).getGraphicsConfiguration());
    }
}
