/*
 * Shows a selectable tree with two branches under one root: a section branch built from
 * model.getPlugins(), whose categories are added recursively to any depth, and a bundle branch
 * from model.getSearch(), whose items are flat leaves. The panel tracks two picks, a category and
 * an item, and the selection listener leaves at most one of them set after each user choice. The
 * renderer receives the panel itself, and the static helpers let other classes in the package
 * reach the tree or overwrite either pick directly.
 */
package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public class CatalogTreePanel extends JPanel {

    private final JTree tree;
    private final DocumentViewer model;
    private TreeNode5 category;
    private Section item;
    private static final String rootLabel = "";

    public CatalogTreePanel(final DocumentViewer model,
                            final TreeNode5 category,
                            final Section item) {
        super(new FlowLayout(FlowLayout.LEFT));

        this.model = model;
        setBackground(Color.WHITE);
        this.category = category;
        this.item = item;

        // The node tree is built once here from the model's current state; nothing in this class
        // rebuilds it later.
        tree = new JTree(buildRootNode());
        TreeUtils.collapseToLevel(tree, 3);
        tree.setCellRenderer(new MixedRadioTreeRenderer(this));
        tree.addTreeSelectionListener(new ObjectSelectionListener());
        tree.addTreeWillExpandListener(new RootCollapseGuard());
        add(tree);
    }

    private DefaultMutableTreeNode buildRootNode() {
        final String rootTitle = Strings.applyCase(rootLabel, LetterCase.Upper);
        final DefaultMutableTreeNode root = new DefaultMutableTreeNode(rootTitle);

        root.add(buildSectionNode(model.getPlugins()));
        root.add(buildBundleNode(model.getSearch()));

        return root;
    }

    private MutableTreeNode buildSectionNode(final NodeTree3 section) {
        final DefaultMutableTreeNode node = new DefaultMutableTreeNode(section);

        // Each child of the section becomes a full subtree through buildCategoryNode, so this
        // branch mirrors the whole category hierarchy.
        for (TreeNode5 cat : section.getChildren()) {
            node.add(buildCategoryNode(cat));
        }

        return node;
    }

    private DefaultMutableTreeNode buildCategoryNode(final TreeNode5 category) {
        final DefaultMutableTreeNode node = new DefaultMutableTreeNode(category);

        // Recursion stops at categories whose getChildren() yields nothing; each tree node wraps
        // its TreeNode5 so the listener can recover it with getUserObject.
        for (TreeNode5 child : category.getChildren()) {
            node.add(buildCategoryNode(child));
        }

        return node;
    }

    private DefaultMutableTreeNode buildBundleNode(final Bundle2 bundle) {
        final DefaultMutableTreeNode node = new DefaultMutableTreeNode(bundle);

        // Bundle items are added as leaves without recursion, so this branch is always exactly two
        // levels deep.
        for (Section item : bundle.getItems()) {
            node.add(new DefaultMutableTreeNode(item));
        }

        return node;
    }

    public TreeNode5 getCategory() {
        return category;
    }

    public Section getItem() {
        return item;
    }

    private class ObjectSelectionListener implements TreeSelectionListener {
        @Override
        public void valueChanged(final TreeSelectionEvent e) {
            final TreePath path = tree.getSelectionPath();
            // A null path means the selection was cleared; the earlier picks are kept.
            if (path == null) return;

            final DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            final Object userObj = node.getUserObject();

            // Choosing a category drops any item, and choosing an item drops any category; a user
            // object that is neither type leaves both fields unchanged.
            if (userObj instanceof TreeNode5) {
                category = (TreeNode5) userObj;
                item = null;
            } else if (userObj instanceof Section) {
                item = (Section) userObj;
                category = null;
            }
        }
    }

    /**
     * Sets the field without changing the tree's visible selection or the other field.
     */
    static void setCategoryOf(CatalogTreePanel panel, TreeNode5 category) {
        panel.category = category;
    }

    static void setItemOf(CatalogTreePanel panel, Section item) {
        panel.item = item;
    }

    static JTree treeOf(CatalogTreePanel panel) {
        return panel.tree;
    }
}
