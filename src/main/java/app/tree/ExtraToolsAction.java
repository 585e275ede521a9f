/*
 * Opens a ViewPane for the owner's project, passing the owner, a description of the triggering
 * event and the graphics configuration of the owner's frame.
 */
package app.tree;

import java.awt.event.ActionEvent;

/**
 * Opens the card view of the project's catalog.
 */
class ExtraToolsAction extends ProjectViewAction {

    final ActivationTarget owner;

    ExtraToolsAction(ActivationTarget owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void performAction(ActionEvent e) {
        new ViewPane(ActivationTarget.projectOf(owner), ActivationTarget.selfOf(owner), ActivationTarget.describeEventFor(owner, e, new String[0]), ActivationTarget.frameOf(owner).getGraphicsConfiguration());
    }
}
