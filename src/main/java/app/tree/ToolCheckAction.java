package app.tree;

import java.awt.event.ActionEvent;

/**
 * Checks the active project for the alerts of the security component.
 */
class ToolCheckAction extends ProjectViewAction {

    final ActivationTarget owner;

    ToolCheckAction(ActivationTarget owner) {
        // No name is passed to super; Strings.localize below gives the action its caption once the
        // owner is set.
        super(owner, null);
        this.owner = owner;
        Strings.localize(this);
    }

    @Override
    void performAction(ActionEvent e) {
        DeprecationNotifier.checkAlerts(ActivationTarget.projectOf(owner));
    }
}
