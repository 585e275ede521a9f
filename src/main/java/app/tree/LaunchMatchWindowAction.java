/*
 * performAction opens a new MatchWindow for the owner's project. It passes the owner itself and a
 * description built from the triggering event with no extra strings, but no graphics
 * configuration.
 */
package app.tree;

import java.awt.event.ActionEvent;

class LaunchMatchWindowAction extends ProjectViewAction {

    final ActivationTarget owner;

    LaunchMatchWindowAction(ActivationTarget activationTarget) {
        super(activationTarget, null);
        owner = activationTarget;
    }

    @Override
    void performAction(ActionEvent e) {
        MatchWindow frame2 = new MatchWindow(ActivationTarget.projectOf(owner), ActivationTarget.selfOf(owner), ActivationTarget.describeEventFor(owner, e, new String[0]));
    }

}
