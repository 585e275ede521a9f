/*
 * performAction opens a new MainFrame2 for the owner's project. It passes the owner itself, a
 * description built from the triggering event with no extra strings, and the owner frame's
 * graphics configuration.
 */
package app.tree;

import java.awt.event.ActionEvent;

class LaunchMainFrame2Action extends ProjectViewAction {

    final ActivationTarget owner;

    LaunchMainFrame2Action(ActivationTarget activationTarget) {
        super(activationTarget, null);
        owner = activationTarget;
    }

    @Override
    void performAction(ActionEvent e) {
        MainFrame2 frame2 = new MainFrame2(ActivationTarget.projectOf(owner), ActivationTarget.selfOf(owner), ActivationTarget.describeEventFor(owner, e, new String[0]), ActivationTarget.frameOf(owner).getGraphicsConfiguration());
    }

}
