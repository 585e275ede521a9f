package app.tree;

import java.awt.event.ActionEvent;

/**
 * Writes the report of the project for the given scope: everything, below a level, or below a target.
 */
class ScopedReportAction extends ProjectViewAction {

    final ActivationTarget owner;
    private final ReportMode2 scope;

    ScopedReportAction(ActivationTarget owner, ReportMode2 scope) {
        super(owner, null);
        this.owner = owner;
        this.scope = scope;
    }

    @Override
    void performAction(ActionEvent e) {
        // Building the renderer is the whole action; the owner's frame gives only its graphics
        // configuration.
        new ReportRenderer(ActivationTarget.projectOf(owner), null, null, null, scope, ActivationTarget.frameOf(owner).getGraphicsConfiguration());
    }
}
