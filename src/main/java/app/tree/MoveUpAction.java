package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Button (and key) that moves the selected entry of a window's list one place up. */
class MoveUpAction extends AbstractAction {

    private final Runnable job;

    /**
     * Both constructors go through here, so the label key and the job are set alike.
     */
    private MoveUpAction(String key, Runnable job) {
        Strings.localize(this, key);
        this.job = job;
    }

    MoveUpAction(ChangeReviewFrame owner) {
        // -1 moves up. Enabled state is set once from the window's read-only state.
        this("Move up", () -> ChangeReviewFrame.moveSelected(owner, -1));
        setEnabled(!ChangeReviewFrame.isReadOnly(owner));
    }

    /** In the entry list window: moves the selected series one place up. */
    MoveUpAction(EntryListFrame owner) {
        this("Move up", () -> EntryListFrame.moveSelected(owner, -1));
        setEnabled(!EntryListFrame.isReadOnly(owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        job.run();
    }
}
