package app.tree;

import java.awt.event.ActionEvent;

/**
 * Entry of the main window that opens the project's page view.
 */
class AuditAction extends ProjectViewAction {

    final ActivationTarget owner;

    AuditAction(ActivationTarget owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void performAction(ActionEvent e) {
        // The frame is made and not kept. The event is described with no extra arguments.
        new MainFrame4(ActivationTarget.projectOf(owner), ActivationTarget.selfOf(owner), ActivationTarget.describeEventFor(owner, e, new String[0]), ActivationTarget.frameOf(owner).getGraphicsConfiguration());
    }
}
