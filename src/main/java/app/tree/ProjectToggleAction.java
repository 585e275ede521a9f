package app.tree;

import java.awt.event.ActionEvent;

/**
 * Keeps or brings back the shown state of the project's views: the first use
 * takes a snapshot, the next restores it. Kind 0 works on the group views,
 * kind 1 on the item views.
 */
class ProjectToggleAction extends ProjectViewAction {

    final ActivationTarget owner;
    private final int kind;

    ProjectToggleAction(ActivationTarget owner, int kind) {
        super(owner, null);
        this.owner = owner;
        this.kind = kind;
        Strings.localize(this);
        // Unselected means no snapshot has been taken yet, so the first use takes one.
        putValue(SELECTED_KEY, Boolean.FALSE);
    }

    @Override
    void performAction(ActionEvent e) {
        DocumentViewer project = ActivationTarget.projectOf(owner);
        // A missing or non-Boolean value counts as no snapshot taken.
        boolean taken = Boolean.TRUE.equals(getValue(SELECTED_KEY));
        if (taken) {
            if (kind == 0) {
                GroupSelectionState.restoreAll(project);
            } else {
                ItemSelectionState.restoreAll(project);
            }
        } else if (kind == 0) {
            GroupSelectionState.snapshotAll(project);
        } else {
            ItemSelectionState.snapshotAll(project);
        }
        // Flips only after the work succeeds; a failing snapshot or restore leaves the state as it
        // was, and run reports the exception.
        putValue(SELECTED_KEY, !taken);
    }
}
