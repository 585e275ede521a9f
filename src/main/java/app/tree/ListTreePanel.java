/*
 * Shows a given list of Section values as flat leaves under one titled root and remembers which
 * one the user picks; the group argument seeds that pick before any user action. The renderer is
 * handed the panel, and the static helpers let package code read or replace the pick and reach the
 * tree.
 */
package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ListTreePanel extends JPanel {

    private final JTree tree;
    private Section selected;
    private static final String title = "";

    public ListTreePanel(final List<Section> list,
                         final Section group) {
        super(new FlowLayout(FlowLayout.LEFT));

        setBackground(Color.WHITE);
        selected = group;

        tree = new JTree(buildItemNodes(list));
        // Opening row 0, the root, shows every leaf at once, since the tree has no deeper levels.
        tree.expandRow(0);

        tree.setCellRenderer(new RadioTreeRenderer2(this));
        tree.addTreeSelectionListener(new ChoiceSelectionListener());
        tree.addTreeWillExpandListener(new RootCollapseGuard());
        add(tree);
    }

    private DefaultMutableTreeNode buildItemNodes(final List<Section> list) {
        final String rootTitle = Strings.applyCase(title, LetterCase.Sentence);
        final DefaultMutableTreeNode root = new DefaultMutableTreeNode(rootTitle);

        // Leaves follow the list's order; an empty list leaves a tree with the root alone.
        for (Section group : list) {
            root.add(new DefaultMutableTreeNode(group));
        }

        return root;
    }

    public Section getSelected() {
        return selected;
    }

    private class ChoiceSelectionListener implements TreeSelectionListener {
        @Override
        public void valueChanged(final TreeSelectionEvent e) {
            final TreePath path = tree.getSelectionPath();
            // A cleared selection, or a click on the root whose user object is a String, keeps the
            // earlier pick.
            if (path == null) return;

            final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            final Object userObj = node.getUserObject();
            if (!(userObj instanceof Section)) return;

            selected = (Section) userObj;
        }
    }

    static Section selectedOf(final ListTreePanel panel) {
        return panel.selected;
    }

    static Section setSelectedOf(final ListTreePanel panel, final Section group) {
        panel.selected = group;
        return group;
    }

    static JTree treeOf(final ListTreePanel panel) {
        return panel.tree;
    }
}
