package app.tree;

import java.awt.event.ActionEvent;

/**
 * Merges another project into the active one: a plain project file, or with secure set a source behind a password.
 */
class ItemSyncAction extends ProjectViewAction {

    final ActivationTarget owner;
    private final boolean secure;

    ItemSyncAction(ActivationTarget owner, boolean secure) {
        super(owner, null);
        this.owner = owner;
        this.secure = secure;
        Strings.localize(this);
    }

    @Override
    void performAction(ActionEvent e) {
        // A secure sync passes 1 and a plain one 0. The owner gets 0 only when the sync reports
        // success. Dialogs open on the owner frame's screen.
        if (ProfileSynchronizer.syncProfile(secure ? 1 : 0, ActivationTarget.projectOf(owner), ActivationTarget.frameOf(owner).getGraphicsConfiguration())) {
            owner.accept(0);
        }
    }
}
