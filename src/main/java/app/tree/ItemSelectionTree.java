/*
 * Shows a Topic's items as a Swing tree and keeps a separate set of chosen items. The constructor
 * builds DefaultMutableTreeNodes from the topic, copies the given collection into selected, passes
 * that set to TreeUtils.collapseMatching and opens the root row. toggleItem changes membership,
 * clears the per-item icon cache and calls collapseMatching again before repainting. The static
 * accessors expose the root, the icon cache and the set to other classes in the package.
 */
package app.tree;

import java.awt.Color;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ItemSelectionTree extends JTree
{
    private final Topic rootItem;
    private final Set<TreeNode4> selected;
    /**
     * Visibility per item, cleared on each toggleItem so that no entry computed for an older set
     * is reused.
     */
    private final Map<TreeNode4, Visibility> iconCache;
    
    public ItemSelectionTree(final Topic topic, final Set<TreeNode4> collection, final boolean readOnly) {
        this.iconCache = new HashMap<TreeNode4, Visibility>();
        this.rootItem = topic;
        this.setBackground(Color.WHITE);
        final DefaultMutableTreeNode root = this.buildRoot(topic);
        this.setModel(new DefaultTreeModel(root));
        this.setLargeModel(true);
        this.setCellRenderer(new NodeRenderer(this));
        // Copied into a new HashSet, so toggles change only this tree's set and never the caller's
        // collection.
        this.selected = new HashSet<TreeNode4>(collection);
        TreeUtils.collapseMatching(this, this.selected);
        this.expandRow(0);
        this.addTreeWillExpandListener(new RootCollapseGuard());
        // With readOnly set, no TreeSelectionHandler3 is attached.
        if (!readOnly) {
            this.addTreeSelectionListener(new TreeSelectionHandler3(this, null));
        }
    }
    
    private DefaultMutableTreeNode buildRoot(final Topic topic) {
        final int[] marks = Strings.current();
        final DefaultMutableTreeNode defaultMutableTreeNode = new DefaultMutableTreeNode(topic);
        for (final TreeNode4 treeNode4 : topic.getItems()) {
            if (marks != null) {
                return defaultMutableTreeNode;
            }
            defaultMutableTreeNode.add(this.buildNode(treeNode4));
            if (marks != null) {
                break;
            }
        }
        return defaultMutableTreeNode;
    }
    
    /**
     * Recurses through each child's getTopicNode, so a child without a topic node is left out
     * together with everything below it.
     */
    private DefaultMutableTreeNode buildNode(final TreeNode4 treeNode4) {
        final DefaultMutableTreeNode defaultMutableTreeNode = new DefaultMutableTreeNode(treeNode4);
        final int[] marks = Strings.current();
        final Iterator iterator = treeNode4.getChildren().iterator();
        while (iterator.hasNext()) {
            final TopicNode topicNode = ((TreeNode4)iterator.next()).getTopicNode();
            if (topicNode != null) {
                defaultMutableTreeNode.add(this.buildNode(topicNode));
            }
            if (marks != null) {
                break;
            }
        }
        return defaultMutableTreeNode;
    }
    
    /**
     * Returns the live set rather than a copy; changing it directly skips the icon-cache clearing
     * and collapseMatching that toggleItem performs.
     */
    public Set<TreeNode4> getSelected() {
        return this.selected;
    }
    
    public Topic getRootItem() {
        return this.rootItem;
    }

    /** Selects the item's node in the tree and scrolls it into view. */
    public void select(final TreeNode4 treeNode4) {
        // Matches by identity in preorder, so the first node holding this exact object wins; an
        // item that is not in the tree leaves the selection unchanged.
        final java.util.Enumeration<?> nodes = ((DefaultMutableTreeNode) this.getModel().getRoot()).preorderEnumeration();
        while (nodes.hasMoreElements()) {
            final DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (node.getUserObject() == treeNode4) {
                final javax.swing.tree.TreePath path = new javax.swing.tree.TreePath(node.getPath());
                this.setSelectionPath(path);
                this.scrollPathToVisible(path);
                return;
            }
        }
    }
    
    /**
     * Adds the item if it is absent and removes it if it is present, then drops cached icons and
     * reapplies collapseMatching so the view follows the new set.
     */
    public void toggleItem(final TreeNode4 treeNode4) {
        final int[] marks = Strings.current();
        if (this.selected.contains(treeNode4)) {
            this.selected.remove(treeNode4);
            if (marks != null) {
                this.selected.add(treeNode4);
            }
        }
        else {
            this.selected.add(treeNode4);
        }
        this.iconCache.clear();
        TreeUtils.collapseMatching(this, this.selected);
        this.repaint();
    }
    
    static Topic getRoot(final ItemSelectionTree itemSelectionTree) {
        return itemSelectionTree.rootItem;
    }
    
    static Map getIconCache(final ItemSelectionTree itemSelectionTree) {
        return itemSelectionTree.iconCache;
    }
    
    static Set getSelectedSet(final ItemSelectionTree itemSelectionTree) {
        return itemSelectionTree.selected;
    }
}
