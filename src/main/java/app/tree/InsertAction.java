package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Button (and double click) of the change review window that shows the selected section's details. */
class InsertAction extends AbstractAction {

    private final Runnable job;

    /**
     * The key picks the localized name of the action, and the job runs each time the action fires.
     */
    private InsertAction(String key, Runnable job) {
        Strings.localize(this, key);
        this.job = job;
    }

    InsertAction(ChangeReviewFrame owner) {
        this("Details", () -> ChangeReviewFrame.showDetail(owner));
    }

    /** Copies the values of the project editor's selected cells. */
    InsertAction(ProjectEditor owner) {
        this("Copy", () -> TableClipboard.copyCells(ProjectEditor.getTable(owner), ProjectEditor.getCellAccessor(owner)));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        job.run();
    }
}
