/*
 * Builds a white, left-aligned JTree of asset nodes and keeps track of which asset is selected.
 * The tree starts at AssetRegistry's root name, and each level keeps only the nodes for which the
 * viewer's hasTagInTree returns true. While the tree is built, the node that equals the initially
 * selected asset is remembered so the constructor can expand down to it. The package-level static
 * accessors give the cell renderer and selection listener read and write access to the selected
 * asset and to the tree.
 */
package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class CategoryTreePanel2 extends JPanel {
    private final DocumentViewer data;
    private final JTree tree;
    /**
     * Set only inside buildNode; stays null when the selected asset is null or was filtered out of
     * the tree.
     */
    private DefaultMutableTreeNode selectedNode;
    private AssetNode selected;

    public CategoryTreePanel2(final DocumentViewer data, final AssetNode node) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.data = data;
        setBackground(Color.white);
        selected = node;
        // buildRoot must run before expandToSelected, because building the nodes is what fills
        // selectedNode.
        tree = new JTree(buildRoot());
        tree.expandRow(0);
        expandToSelected();
        tree.setCellRenderer(new SelectionCellRenderer(this));
        tree.addTreeSelectionListener(new SelectionListener2(this, null));
        tree.addTreeWillExpandListener(new RootCollapseGuard());
        add(tree);
    }

    /**
     * A leaf cannot be expanded, so for a leaf its parent's path is expanded instead, which still
     * makes the leaf visible; with no matching node nothing is expanded.
     */
    private void expandToSelected() {
        if (selectedNode == null) {
            return;
        }
        DefaultMutableTreeNode parent = selectedNode;
        if (parent.isLeaf()) {
            parent = (DefaultMutableTreeNode) parent.getParent();
        }
        tree.expandPath(new TreePath(parent.getPath()));
    }

    private DefaultMutableTreeNode buildRoot() {
        DefaultMutableTreeNode root =
                new DefaultMutableTreeNode(AssetRegistry.rootName);
        for (AssetNode assetRoot: AssetRegistry.getRoots()) {
            if (data.hasTagInTree(assetRoot)) {
                root.add(buildNode(assetRoot));
            }
        }
        return root;
    }

    /**
     * Recurses depth first with the same hasTagInTree filter at every level; if several assets
     * equal the selection, the last one visited ends up in selectedNode.
     */
    private DefaultMutableTreeNode buildNode(final AssetNode node) {
        DefaultMutableTreeNode result =
                new DefaultMutableTreeNode(node);
        if (node.equals(selected)) {
            selectedNode = result;
        }
        for (AssetNode child: node.getChildren()) {
            if (data.hasTagInTree(child)) {
                result.add(buildNode(child));
            }
        }
        return result;
    }

    public AssetNode getSelected() {
        return selected;
    }

    static AssetNode selectedOf(final CategoryTreePanel2 panel) {
        return panel.selected;
    }

    /**
     * Replaces only the selected asset and returns it; selectedNode and the tree's own selection
     * are not touched.
     */
    static AssetNode setSelected(final CategoryTreePanel2 panel,
        final AssetNode node) {
        panel.selected = node;
        return node;
    }

    static JTree treeOf(final CategoryTreePanel2 panel) {
        return panel.tree;
    }
}
