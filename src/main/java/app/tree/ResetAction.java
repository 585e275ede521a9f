package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ResetAction extends AbstractAction {
    final ToolWindow owner;

    ResetAction(ToolWindow owner) {
        super();
        this.owner = owner;
        Strings.install(this);
    }

    /** Drops the table window's changes and closes it. */
    ResetAction(TableWindow owner) {
        this.owner = null;
        Strings.localize(this, "Discard");
        this.job = () -> TableWindow.callRollbackChanges(owner);
    }

    /** In the change review window: exchanges what the selected section holds with another the user picks. */
    ResetAction(ChangeReviewFrame owner) {
        this.owner = null;
        Strings.localize(this, "Exchange");
        this.job = () -> ChangeReviewFrame.swapSelected(owner);
    }

    /** In the topic window: takes back all changes made in it, newest first. */
    ResetAction(ContentParent owner) {
        this.owner = null;
        Strings.localize(this, "Reset");
        this.job = () -> {
            UndoHistory history = ContentParent.getScheduler(owner);
            while (history.canUndo())
                history.undo();
        };
    }

    /** What the action does for a window other than the tool window. */
    private Runnable job;

    @Override
    public void actionPerformed(ActionEvent e) {
        if (job != null) {
            job.run();
            return;
        }
        ToolWindow.activateOf(owner);
    }
}
