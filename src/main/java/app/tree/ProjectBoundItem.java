package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Tool entry of the main window's file menu that works on the project bound
 * to it: kind 0 checks the project for the security component's alerts,
 * kind 1 imports the data files into a database. Disabled while no project
 * is bound.
 */
class ProjectBoundItem extends AbstractAction {

    final ActivationTarget owner;
    private final int kind;
    private DocumentViewer project;

    ProjectBoundItem(ActivationTarget owner, int kind) {
        this.owner = owner;
        this.kind = kind;
        Strings.localize(this);
        // Starts unbound, so the entry stays disabled until bind is given a project.
        bind(null);
    }

    /** Binds the entry to the given project, or disables it for null. */
    void bind(DocumentViewer project) {
        this.project = project;
        // A null project disables the entry, so it cannot act on a missing project from the menu.
        setEnabled(project != null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (kind == 0) {
            DeprecationNotifier.checkAlerts(project);
        } else {
            // The import opens on the main window's screen and does not use the bound project.
            SchemaBuilder.runImportFiles(ActivationTarget.frameOf(owner).getGraphicsConfiguration());
        }
    }
}
