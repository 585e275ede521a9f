/*
 * Clears the read-only flag of the owner's project so it can be changed again, then calls the
 * owner's accept with 0.
 */
package app.tree;

import java.awt.event.ActionEvent;

/**
 * Lets the project be changed again.
 */
class UnlockAction extends ProjectViewAction {

    final ActivationTarget owner;

    UnlockAction(ActivationTarget owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void performAction(ActionEvent e) {
        ActivationTarget.projectOf(owner).setReadOnly(false);
        owner.accept(0);
    }
}
