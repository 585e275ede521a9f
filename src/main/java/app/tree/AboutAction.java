package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Entry that ends or explains what a window works on: in the explorer window it cuts the
 * selected items to the clipboard, in the table window it keeps the changes and closes it,
 * in the topic window it shows the topic's name and summary.
 */
class AboutAction extends AbstractAction {

    private final Runnable job;

    /**
     * Every entry is built here, so its label always comes from the key and a click always runs
     * the job given for its window.
     */
    private AboutAction(String key, Runnable job) {
        Strings.localize(this, key);
        this.job = job;
    }

    AboutAction(ExplorerWindow owner) {
        this("Cut", () -> ExplorerWindow.cutSelected(owner));
        // The read-only state is read once, when the entry is made; the entry is enabled only for
        // a window that is not read-only then.
        setEnabled(!ExplorerWindow.isReadOnly(owner));
    }

    AboutAction(TableWindow owner) {
        this("Apply", () -> TableWindow.callCommitChanges(owner));
    }

    AboutAction(ContentParent owner) {
        this("About", () -> {
            // The topic is read at each click, not when the entry is made, so the dialog shows the
            // window's current element.
            Topic topic = ContentParent.getElement(owner);
            JOptionPane.showMessageDialog(ContentParent.getFrame(owner), topic.getSummary(), topic.getName(),
                    JOptionPane.INFORMATION_MESSAGE);
        });
    }

    /** In the tree-table window: shows the window's title and the project it works on. */
    AboutAction(MainWindow5 owner) {
        this("About", () -> JOptionPane.showMessageDialog(MainWindow5.frameOf(owner),
                MainWindow5.viewerOf(owner).toString(), MainWindow5.titleOf(owner), JOptionPane.INFORMATION_MESSAGE));
    }

    /** In the schedule window: keeps the changes to the schedules and closes it. */
    AboutAction(ScheduleFrame owner) {
        this("Apply", () -> ScheduleFrame.finishStatic(owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        job.run();
    }
}
