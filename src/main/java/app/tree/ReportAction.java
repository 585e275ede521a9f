package app.tree;

import java.awt.event.ActionEvent;

/**
 * Opens the grouping view of the impact or risk report; nested starts it at the second tree level.
 */
class ReportAction extends ProjectViewAction {

    final ActivationTarget owner;
    private final boolean nested;
    private final ReportMode mode;

    ReportAction(ActivationTarget owner, boolean nested, ReportMode mode) {
        super(owner, null);
        this.owner = owner;
        this.nested = nested;
        this.mode = mode;
    }

    @Override
    void performAction(ActionEvent e) {
        // Start level 1 when nested, else 0. The panel is built for its effect; no reference to it
        // is kept.
        new GroupingPanel(ActivationTarget.frameOf(owner), ActivationTarget.projectOf(owner), mode, nested ? 1 : 0, ActivationTarget.selfOf(owner), ActivationTarget.describeEventFor(owner, e, new String[0]));
    }
}
