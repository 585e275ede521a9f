package app.tree;

import java.awt.event.ActionEvent;

/**
 * Entry of the main window that opens the browser of the project's assignments.
 */
class GroupAction extends ProjectViewAction {

    final ActivationTarget owner;

    GroupAction(ActivationTarget owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void performAction(ActionEvent e) {
        // The browser opens on the graphics configuration of the owner's frame. The event
        // description is built with an empty argument list.
        new AssignmentBrowser(ActivationTarget.projectOf(owner), ActivationTarget.selfOf(owner), ActivationTarget.describeEventFor(owner, e, new String[0]), ActivationTarget.frameOf(owner).getGraphicsConfiguration());
    }
}
