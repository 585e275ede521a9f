package app.tree;

import java.awt.event.ActionEvent;

/**
 * Resets the stored state of all group and item views of the project; the
 * project counts as changed afterwards.
 */
class ViewExtraAction extends ProjectViewAction {

    final ActivationTarget owner;

    ViewExtraAction(ActivationTarget owner) {
        super(owner, null);
        this.owner = owner;
        Strings.localize(this);
    }

    @Override
    void performAction(ActionEvent e) {
        // Group and item states are both reset before the owner is told, so it sees neither old
        // state.
        GroupSelectionState.resetAll(ActivationTarget.projectOf(owner));
        ItemSelectionState.resetAll(ActivationTarget.projectOf(owner));
        owner.accept(0);
    }
}
