package app.tree;

import java.awt.event.ActionEvent;

/**
 * Entry of the main window that opens the status window and starts its refresh.
 */
class DiagnosticsAction extends ProjectViewAction {

    final ActivationTarget owner;

    DiagnosticsAction(ActivationTarget owner) {
        // No second argument is given to the base action.
        super(owner, null);
        this.owner = owner;
        Strings.localize(this);
    }

    @Override
    void performAction(ActionEvent e) {
        // A new status window is made on every use; start2 begins its refresh.
        new StatusWindow(ActivationTarget.projectOf(owner), ActivationTarget.frameOf(owner)).start2();
    }
}
