/*
 * performAction builds an ItemTablePanel from the owner's project and the "Portfolio" key, on the
 * same screen as the owner's frame.
 */
package app.tree;

import java.awt.event.ActionEvent;

/** Opens the window of the active project's portfolio entries. */
class LaunchPortfolioWindowAction extends ProjectViewAction {

    final ActivationTarget owner;

    LaunchPortfolioWindowAction(ActivationTarget owner) {
        super(owner, "Portfolio");
        this.owner = owner;
    }

    @Override
    void performAction(ActionEvent e) {
        new ItemTablePanel(ActivationTarget.projectOf(owner), "Portfolio",
                ActivationTarget.frameOf(owner).getGraphicsConfiguration());
    }
}
