package app.tree;

import java.awt.event.ActionEvent;

/**
 * Entry of the main window, shown once the project is set up, that edits
 * one domain: it opens the table of the link paths of the domain's entries,
 * whose cells edit each path's values.
 */
class DomainEditAction extends DomainViewAction {

    /**
     * DomainViewAction keeps its domain private, so this class holds its own reference.
     */
    private final Category4 domain;

    DomainEditAction(ActivationTarget owner, Category4 domain) {
        super(owner, domain);
        this.domain = domain;
    }

    @Override
    void performAction(ActionEvent e) {
        // Using the main frame's graphics configuration opens the panel on that frame's screen.
        new HeaderPanel(ActivationTarget.projectOf(owner), domain, ActivationTarget.selfOf(owner), ActivationTarget.describeEventFor(owner, e, new String[0]), ActivationTarget.frameOf(owner).getGraphicsConfiguration());
    }
}
