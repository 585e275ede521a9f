package app.tree;

import java.awt.event.ActionEvent;

/**
 * Protects the project from changes until it is unlocked.
 */
class LockAction extends ProjectViewAction {

    final ActivationTarget owner;

    LockAction(ActivationTarget owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void performAction(ActionEvent e) {
        // The project is made read-only before the owner is told, so the owner sees it locked.
        ActivationTarget.projectOf(owner).setReadOnly(true);
        owner.accept(0);
    }
}
