package app.tree;

import java.awt.event.ActionEvent;

/**
 * Entry of the main window that opens the project's editor frame.
 */
class FixAction extends ProjectViewAction {

    final ActivationTarget owner;

    FixAction(ActivationTarget owner) {
        // null is passed as the base's second argument, and the window is built in performAction.
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void performAction(ActionEvent e) {
        // The title is worked out from the event, and the frame opens on the main frame's screen.
        new MainFrame3(ActivationTarget.projectOf(owner), ActivationTarget.selfOf(owner), ActivationTarget.describeEventFor(owner, e, new String[0]), ActivationTarget.frameOf(owner).getGraphicsConfiguration());
    }
}
