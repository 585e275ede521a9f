/*
 * Builds a tree of registry groups, each holding MindMapNode items whose children are added
 * recursively, and opens it down to the node equal to the preselected item. While nodes are built,
 * buildItemNode records the tree node for that match, so expandToSelected depends on the tree
 * being built first, which the constructor ensures by its order of calls. The listener replaces
 * the pick only with MindMapNode values.
 */
package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ModelTreePanel extends JPanel {
    private final JTree tree;
    private final DocumentViewer model;
    private MindMapNode selected;
    /**
     * Filled in during building with the tree node whose item equals selected; stays null when no
     * item matches.
     */
    private DefaultMutableTreeNode selectedNode;

    ModelTreePanel(final DocumentViewer model,
                   final MindMapNode selected) {
        super(new FlowLayout(FlowLayout.LEFT));

        this.model = model;
        setBackground(Color.WHITE);
        this.selected = selected;

        tree = new JTree(buildRootNode());
        // The root is opened first so the groups show even when no node matches the preselection.
        tree.expandRow(0);
        expandToSelected();
        tree.setCellRenderer(new RadioTreeRenderer(this));
        tree.addTreeSelectionListener(new SelectionListener());
        tree.addTreeWillExpandListener(new RootCollapseGuard());
        add(tree);
    }

    private void expandToSelected() {
        if (selectedNode == null) return;
        DefaultMutableTreeNode target = selectedNode;
        // a leaf cannot be expanded, so open its parent instead
        if (target.isLeaf()) {
            // Items always sit below a group node, so a leaf item always has a parent to open.
            target = (DefaultMutableTreeNode) target.getParent();
        }
        // Example: if the preselected item X is a leaf in group G, G's path is expanded so X is
        // visible; if X has children, X itself is expanded to show them.
        tree.expandPath(new TreePath(target.getPath()));
    }

    private DefaultMutableTreeNode buildRootNode() {
        final DefaultMutableTreeNode root = new DefaultMutableTreeNode(TreeLabels.MODEL_ROOT);

        for (NamedElement group : model.getRegistry().getGroups()) {
            root.add(buildGroupNode(group));
        }

        return root;
    }

    private DefaultMutableTreeNode buildGroupNode(final NamedElement group) {
        final DefaultMutableTreeNode node = new DefaultMutableTreeNode(group);

        for (MindMapNode item : group.getNodes()) {
            node.add(buildItemNode(item));
        }

        return node;
    }

    private DefaultMutableTreeNode buildItemNode(final MindMapNode item) {
        final DefaultMutableTreeNode itemNode = new DefaultMutableTreeNode(item);

        // When several items are equal to selected, the last one built wins, since each match
        // overwrites the field.
        if (item.equals(selected)) {
            selectedNode = itemNode;
        }

        for (MindMapNode child : item.getChildren()) {
            itemNode.add(buildItemNode(child));
        }

        return itemNode;
    }

    public MindMapNode getSelected() {
        return selected;
    }

    private class SelectionListener implements TreeSelectionListener {
        @Override
        public void valueChanged(TreeSelectionEvent e) {
            final TreePath path = tree.getSelectionPath();
            if (path == null) return;

            final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            final Object userObj = node.getUserObject();
            // Picks of the root label or a group node keep the previous selection.
            if (!(userObj instanceof MindMapNode)) return;

            selected = (MindMapNode) userObj;
        }
    }

    static MindMapNode selectedOf(final ModelTreePanel panel) {
        return panel.selected;
    }

    static MindMapNode setSelectedOf(final ModelTreePanel panel, final MindMapNode node) {
        panel.selected = node;
        return node;
    }

    static JTree treeOf(final ModelTreePanel panel) {
        return panel.tree;
    }
}
