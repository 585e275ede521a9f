/*
 * performAction opens a new ItemListWindow for the owner's project. It passes the owner itself, a
 * description built from the triggering event with no extra strings, and the owner frame's
 * graphics configuration.
 */
package app.tree;

import java.awt.event.ActionEvent;

class LaunchItemListWindowAction extends ProjectViewAction {

    final ActivationTarget owner;

    LaunchItemListWindowAction(ActivationTarget activationTarget) {
        super(activationTarget, null);
        owner = activationTarget;
    }

    @Override
    void performAction(ActionEvent e) {
        ItemListWindow frame2 = new ItemListWindow(ActivationTarget.projectOf(owner), ActivationTarget.selfOf(owner), ActivationTarget.describeEventFor(owner, e, new String[0]), ActivationTarget.frameOf(owner).getGraphicsConfiguration());
    }

}
