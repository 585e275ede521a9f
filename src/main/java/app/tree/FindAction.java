/*
 * Two find entries, each kept as a handler of the event that actionPerformed runs. The main-window
 * one asks for a topic name and opens a content window on the topic found; the topic-window one
 * asks for a text and selects the next tree row that holds it. A cancelled prompt does nothing,
 * and a miss beeps.
 */
package app.tree;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Entry that finds a topic.
 */
class FindAction extends AbstractAction {

    private final Consumer<ActionEvent> job;

    private FindAction(Consumer<ActionEvent> job) {
        this.job = job;
    }

    /** Asks for the name of a topic and opens the content of the topic found; beeps when no topic has that name. */
    FindAction(ActivationTarget owner) {
        this(e -> ProjectViewAction.run(owner, () -> {
            String title = ActivationTarget.describeEventFor(owner, e, new String[0]);
            String name = JOptionPane.showInputDialog(ActivationTarget.frameOf(owner), e.getActionCommand(), title, JOptionPane.QUESTION_MESSAGE);
            if (name == null || ActivationTarget.isBlankFor(owner, name.trim())) {
                return;
            }
            // The name is trimmed again here, so spaces around the typed name do not stop the
            // lookup.
            Topic topic = Topic.findByName(name.trim());
            if (topic == null) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
            new ContentParent(ActivationTarget.projectOf(owner), topic, ActivationTarget.selfOf(owner), title, ActivationTarget.frameOf(owner).getGraphicsConfiguration());
        }));
    }

    /** In the topic window: asks for a text and selects the next row of the current section that holds it. */
    FindAction(ContentParent owner) {
        this(e -> {
            String text = JOptionPane.showInputDialog(ContentParent.getFrame(owner), e.getActionCommand(),
                    ContentParent.getTitle(owner), JOptionPane.QUESTION_MESSAGE);
            if (text == null || text.trim().isEmpty())
                return;
            javax.swing.JTree tree = owner.currentPanel().getTree();
            // With no selection the lead row is -1, so the search starts at row 0.
            int start = tree.getLeadSelectionRow();
            String wanted = text.trim().toLowerCase();
            // Offsets run from 1 to the row count and wrap with the modulo, so the lead row is
            // tried last; with 5 rows and lead 3 the order is 4, 0, 1, 2, 3. An empty tree skips
            // the loop and beeps.
            for (int i = 1; i <= tree.getRowCount(); i++) {
                int row = (start + i) % tree.getRowCount();
                // The text matches, ignoring case, either the row's label or the panel's
                // description of the node's user object.
                if (tree.getPathForRow(row).getLastPathComponent().toString().toLowerCase().contains(wanted)
                        || owner.currentPanel().describe(((javax.swing.tree.DefaultMutableTreeNode) tree.getPathForRow(row)
                                .getLastPathComponent()).getUserObject()).toLowerCase().contains(wanted)) {
                    tree.setSelectionRow(row);
                    tree.scrollRowToVisible(row);
                    return;
                }
            }
            Toolkit.getDefaultToolkit().beep();
        });
        Strings.localize(this, "Find");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        job.accept(e);
    }
}
