/*
 * Builds an ItemBrowser tree of headers, labels and actions, opens its JTree view, and checks the
 * parent links and how run fires an entry's action. Items are added in order, and each endGroup
 * closes the innermost open group, so the call order decides the nesting. Every recorder action
 * appends its event to the shared fired list, which the tests then inspect. JUnit makes a fresh
 * test instance per test method, so the list starts empty each time.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;

/** The main window's item tree, through which the window and report entries are run. */
class MainWindowBoardTest {

    private final List<ActionEvent> fired = new ArrayList<>();

    /**
     * Each call returns a new action, and all of their events land in fired.
     */
    private AbstractAction recorder() {
        return new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                fired.add(e);
            }
        };
    }

    /**
     * The view's nodes carry the BrowserItem as their user object; the casts rely on the model
     * being built from DefaultMutableTreeNode.
     */
    private static BrowserItem item(TreeNode node) {
        return (BrowserItem) ((DefaultMutableTreeNode) node).getUserObject();
    }

    @Test
    void entryRunsItsActionWithItselfAsSourceUnderItsGroup() {
        ItemBrowser board = new ItemBrowser(null);
        board.addHeader("", "Project");
        board.addLabel("Views");
        board.addAction("Table", recorder());
        // The first endGroup closes Views, so Report lands under Project as the header's second
        // child; the second endGroup closes Project.
        board.endGroup();
        board.addAction("Report", recorder());
        board.endGroup();
        JTree tree = (JTree) board.createView();
        board.refresh();

        TreeNode header = ((TreeNode) tree.getModel().getRoot()).getChildAt(0);
        TreeNode label = header.getChildAt(0);
        BrowserItem table = item(label.getChildAt(0));
        BrowserItem report = item(header.getChildAt(1));
        assertEquals("Table", table.toString());
        assertSame(item(label), table.getParentItem());
        assertSame(item(header), report.getParentItem());
        // The header has no parent item, even though its node sits under the root node.
        assertNull(item(header).getParentItem());

        ItemBrowser.run(table);
        assertEquals(1, fired.size());
        // run passes the item itself as the event source and its label as the action command.
        assertSame(table, fired.get(0).getSource());
        assertEquals("Table", fired.get(0).getActionCommand());
    }

    @Test
    void disabledEntryAndLabelsRunNothing() {
        ItemBrowser board = new ItemBrowser(null);
        AbstractAction action = recorder();
        action.setEnabled(false);
        board.addLabel("Reports");
        board.addAction("Summary", action);
        board.endGroup();
        board.endGroup();
        JTree tree = (JTree) board.createView();

        TreeNode label = ((TreeNode) tree.getModel().getRoot()).getChildAt(0);
        // Neither a label nor an entry whose action is disabled fires anything.
        ItemBrowser.run(item(label));
        ItemBrowser.run(item(label.getChildAt(0)));
        assertEquals(0, fired.size());
    }
}
