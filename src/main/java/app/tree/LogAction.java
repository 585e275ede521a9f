/*
 * Opens the program's log window when the action is run from the main window's menus or toolbar.
 */
package app.tree;

import java.awt.event.ActionEvent;

/**
 * Opens the program's log window.
 */
class LogAction extends ProjectViewAction {

    final ActivationTarget owner;

    LogAction(ActivationTarget owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void performAction(ActionEvent e) {
        // The event plays no part here; the window comes from a static call.
        Log.showWindow();
    }
}
