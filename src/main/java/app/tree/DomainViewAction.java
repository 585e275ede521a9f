package app.tree;

import java.awt.event.ActionEvent;

/**
 * Entry of the main window that opens the relation editor of one domain
 * (log, physical or tempest); the editor is read-only unless the project
 * may be changed.
 */
class DomainViewAction extends ProjectViewAction {

    /**
     * Package-visible because DomainEditAction reaches the owner through this field.
     */
    final ActivationTarget owner;
    private final Category4 domain;

    DomainViewAction(ActivationTarget owner, Category4 domain) {
        super(owner, null);
        this.owner = owner;
        this.domain = domain;
    }

    @Override
    void performAction(ActionEvent e) {
        // The editor takes the main frame's graphics configuration, so it opens on the same
        // screen.
        new RelationEditorFrame(domain, ActivationTarget.projectOf(owner), ActivationTarget.selfOf(owner), ActivationTarget.describeEventFor(owner, e, new String[0]), ActivationTarget.frameOf(owner).getGraphicsConfiguration());
    }
}
