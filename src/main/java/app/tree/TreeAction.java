package app.tree;

import java.awt.event.ActionEvent;

/**
 * Entry of the main window that opens the project's tree list window.
 */
class TreeAction extends ProjectViewAction {

    final ActivationTarget owner;

    TreeAction(ActivationTarget owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void performAction(ActionEvent e) {
        // Each call opens a new list window; the event is described with an empty argument list.
        new TreeListWindow(ActivationTarget.projectOf(owner), ActivationTarget.selfOf(owner), ActivationTarget.describeEventFor(owner, e, new String[0]), ActivationTarget.frameOf(owner).getGraphicsConfiguration());
    }
}
