package app.tree;

import java.awt.event.ActionEvent;

/**
 * Imports a file chosen by the user into the active project.
 */
class TransferInAction extends ProjectViewAction {

    final ActivationTarget owner;

    TransferInAction(ActivationTarget owner) {
        super(owner, null);
        this.owner = owner;
        Strings.localize(this);
    }

    @Override
    void performAction(ActionEvent e) {
        FileOpenHandler.openFile(ActivationTarget.projectOf(owner), ActivationTarget.frameOf(owner).getGraphicsConfiguration());
        // Runs after openFile returns; the owner is told with the fixed argument 0.
        owner.accept(0);
    }
}
