package app.tree;

import java.awt.event.ActionEvent;

/**
 * Shows the name and the status message of the active project.
 */
class ProjectInfoAction extends ProjectViewAction {

    final ActivationTarget owner;

    ProjectInfoAction(ActivationTarget owner) {
        // No name is passed, since Strings.localize sets the label.
        super(owner, null);
        this.owner = owner;
        Strings.localize(this);
    }

    @Override
    void performAction(ActionEvent e) {
        // Never null here, because run returns before performAction when no project is open.
        DocumentViewer project = ActivationTarget.projectOf(owner);
        MessageDialogs.showInfoOn(ActivationTarget.frameOf(owner), ActivationTarget.titleOf(owner),
                project.getName() + "\n" + project.getStatus().message());
    }
}
