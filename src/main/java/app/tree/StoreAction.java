/*
 * Saves the owner's project on its window's screen; only when the save reports success is the
 * window title marked stale and 0 passed to the owner.
 */
package app.tree;

import java.awt.event.ActionEvent;

/**
 * Saves the active project and keeps its window open.
 */
class StoreAction extends ProjectViewAction {

    final ActivationTarget owner;

    StoreAction(ActivationTarget owner) {
        super(owner, null);
        this.owner = owner;
        // Takes its name from the text keyed StoreAction, its class name, which also becomes the
        // action command.
        Strings.localize(this);
    }

    @Override
    void performAction(ActionEvent e) {
        if (ActivationTarget.projectOf(owner).save(ActivationTarget.frameOf(owner).getGraphicsConfiguration())) {
            ActivationTarget.setTitleStale(owner, true);
            owner.accept(0);
        }
    }
}
