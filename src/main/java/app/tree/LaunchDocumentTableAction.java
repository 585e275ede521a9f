/*
 * performAction opens a new DocumentTable for the owner's project. It passes the owner itself, a
 * description built from the triggering event with no extra strings, and the owner frame's
 * graphics configuration.
 */
package app.tree;

import java.awt.event.ActionEvent;

class LaunchDocumentTableAction extends ProjectViewAction {

    final ActivationTarget owner;

    LaunchDocumentTableAction(ActivationTarget activationTarget) {
        super(activationTarget, null);
        owner = activationTarget;
    }

    @Override
    void performAction(ActionEvent e) {
        DocumentTable docWindow = new DocumentTable(ActivationTarget.projectOf(owner), ActivationTarget.selfOf(owner), ActivationTarget.describeEventFor(owner, e, new String[0]), ActivationTarget.frameOf(owner).getGraphicsConfiguration());
    }

}
