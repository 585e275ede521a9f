package app.tree;

import java.awt.event.ActionEvent;

/**
 * Entry of the main window that opens the summary of the project's measures.
 */
class StatsAction extends ProjectViewAction {

    final ActivationTarget owner;

    StatsAction(ActivationTarget owner) {
        super(owner, null);
        this.owner = owner;
    }

    @Override
    void performAction(ActionEvent e) {
        // A new summary view is made on each press, with the frame, project and event text.
        new SummaryView(ActivationTarget.frameOf(owner), ActivationTarget.projectOf(owner), ActivationTarget.selfOf(owner), ActivationTarget.describeEventFor(owner, e, new String[0]));
    }
}
