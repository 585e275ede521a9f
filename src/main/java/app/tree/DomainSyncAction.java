package app.tree;

import java.awt.event.ActionEvent;

/**
 * Entry of the main window that builds the entries of one domain anew from
 * the project and refreshes the window.
 */
class DomainSyncAction extends ProjectViewAction {

    final ActivationTarget owner;
    private final Category4 domain;

    DomainSyncAction(ActivationTarget owner, Category4 domain) {
        super(owner, null);
        this.owner = owner;
        this.domain = domain;
    }

    @Override
    void performAction(ActionEvent e) {
        // Rebuild before notifying the owner, so the refreshed window shows the new entries.
        ActivationTarget.projectOf(owner).getChannel(domain).rebuild();
        owner.accept(0);
    }
}
