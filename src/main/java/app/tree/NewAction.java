package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Entry that starts something new in a window: in the explorer window a new group, named by
 * the user, at the end of the project; in the table window it selects all rows.
 */
class NewAction extends AbstractAction {

    private final Runnable job;

    private NewAction(String key, Runnable job) {
        Strings.localize(this, key);
        this.job = job;
    }

    NewAction(ExplorerWindow owner) {
        this("New group", () -> {
            String name = JOptionPane.showInputDialog(ExplorerWindow.getFrame(owner), Strings.lookup("Name"),
                    ExplorerWindow.getTitle(owner), JOptionPane.QUESTION_MESSAGE);
            // Cancel gives null. A blank name is refused too.
            if (name == null || name.trim().isEmpty())
                return;
            OutlineTree project = ExplorerWindow.getProject(owner);
            String unique = name.trim();
            // Tries " (2)", " (3)" and so on after the trimmed name until it is free, e.g. a taken
            // Draft gives Draft (2).
            for (int n = 2; project.findGroup(unique) != null; n++)
                unique = name.trim() + " (" + n + ")";
            // The unique name serves as both name and label.
            NamedElement group = new NamedElement(project, unique, unique);
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) ExplorerWindow.getTreeModel(owner).getRoot();
            DefaultMutableTreeNode node = new DefaultMutableTreeNode(group);
            // Goes through the model so the tree sees the insert. The new group goes last under
            // the root.
            ExplorerWindow.getTreeModel(owner).insertNodeInto(node, root, root.getChildCount());
            ExplorerWindow.getTree(owner).setSelectionPath(new TreePath(node.getPath()));
            owner.run();
        });
        // Enabled state is set once from the window's read-only state.
        setEnabled(!ExplorerWindow.isReadOnly(owner));
    }

    NewAction(TableWindow owner) {
        // No enabled check: selecting rows changes no data.
        this("Select all", () -> TableWindow.getTable(owner).selectAll());
    }

    /** In the schedule window: a new schedule, edited before it is added. */
    NewAction(ScheduleFrame owner) {
        this("New", () -> ScheduleFrame.edit(owner, new DateSchedule(ScheduleFrame.getContext(owner)), true));
        setEnabled(DocumentViewer.isAllowed(ScheduleFrame.getContext(owner)));
    }

    /** In the portfolio window: takes the cards of the selected panel's group out of the portfolio. */
    NewAction(MainWindow3 owner) {
        this("Remove", () -> MainWindow3.deleteSelectedTab(owner));
        setEnabled(DocumentViewer.isAllowed(MainWindow3.projectOf(owner)));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        job.run();
    }
}
