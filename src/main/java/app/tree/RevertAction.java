package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Entry that takes a thing back: in the explorer frame it drops the changes and closes it;
 * in the change review window it merges the selected section into another the user picks.
 */
class RevertAction extends AbstractAction {

    private final Runnable job;

    /**
     * Both entries share this constructor: the label comes from the key and the work from the job.
     */
    private RevertAction(String key, Runnable job) {
        Strings.localize(this, key);
        this.job = job;
    }

    RevertAction(ExplorerFrame owner) {
        this("Discard", () -> ExplorerFrame.revertChangesOf(owner));
    }

    RevertAction(ChangeReviewFrame owner) {
        this("Merge", () -> ChangeReviewFrame.mergeSelected(owner));
        // Disabled for a read-only review window. This is set once, when the entry is made.
        setEnabled(!ChangeReviewFrame.isReadOnly(owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        job.run();
    }
}
