package app.tree;

/**
 * Entry of the main window, shown once the project is set up, that edits
 * one domain: it opens the same relation editor as DomainViewAction.
 */
class DomainEditAction extends DomainViewAction {

    DomainEditAction(ActivationTarget owner, Category4 domain) {
        super(owner, domain);
    }
}
