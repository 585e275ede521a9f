/*
 * performAction opens a new ExplorerWindow for the owner's project. It passes the owner itself, a
 * description built from the triggering event with no extra strings, and the owner frame's
 * graphics configuration.
 */
package app.tree;

import java.awt.event.ActionEvent;

class LaunchExplorerWindow2Action extends ProjectViewAction {

    final ActivationTarget owner;

    LaunchExplorerWindow2Action(ActivationTarget activationTarget) {
        super(activationTarget, null);
        owner = activationTarget;
    }

    @Override
    void performAction(ActionEvent e) {
        ExplorerWindow frame2 = new ExplorerWindow(ActivationTarget.projectOf(owner), ActivationTarget.selfOf(owner), ActivationTarget.describeEventFor(owner, e, new String[0]), ActivationTarget.frameOf(owner).getGraphicsConfiguration());
    }

}
