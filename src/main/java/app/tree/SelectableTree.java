/*
 * Shows the default catalog's items for a DocumentViewer as a Swing tree and keeps a set of chosen
 * items. The root comes from DiagramRegistry.getDefaultCatalog, and its top level comes from
 * getNodesFor(config). Each Item's children are added recursively with no filtering. toggleItem
 * flips membership, clears the icon cache and reapplies TreeUtils.collapseMatching. A selection
 * handler is attached only when the viewer is not in debug mode.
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

public class SelectableTree extends JTree
{
    private final NodeTree rootModel;
    private final DocumentViewer config;
    private final Set<Item> selected;
    /**
     * Visibility per item; toggleItem clears it whenever the set changes.
     */
    private final Map<Item, Visibility> iconCache;
    private final DefaultMutableTreeNode rootNode;
    
    public SelectableTree(final Set<Item> collection, final DocumentViewer config) {
        this.iconCache = new HashMap<Item, Visibility>();
        this.config = config;
        this.setBackground(Color.WHITE);
        this.rootModel = DiagramRegistry.getDefaultCatalog();
        this.rootNode = this.buildRoot(this.rootModel, config);
        this.setModel(new DefaultTreeModel(this.rootNode));
        this.setLargeModel(true);
        this.setCellRenderer(new FilterCellRenderer(this));
        // Copied from the caller's collection after the model exists and before collapseMatching,
        // which receives this copy.
        this.selected = new HashSet<Item>(collection);
        TreeUtils.collapseMatching(this, this.selected);
        this.expandRow(0);
        this.addTreeWillExpandListener(new RootCollapseGuard());
        // In debug mode no FilterSelectionHandler is attached.
        if (!config.isDebug()) {
            this.addTreeSelectionListener(new FilterSelectionHandler(this, null));
        }
    }
    
    private DefaultMutableTreeNode buildRoot(final NodeTree nodeTree, final DocumentViewer documentViewer) {
        final DefaultMutableTreeNode defaultMutableTreeNode = new DefaultMutableTreeNode(nodeTree);
        final int[] marks = Strings.current();
        final Iterator iterator = nodeTree.getNodesFor(documentViewer).iterator();
        while (iterator.hasNext()) {
            final Item item = (Item)iterator.next();
            if (marks != null) {
                return defaultMutableTreeNode;
            }
            defaultMutableTreeNode.add(this.buildNode(item));
            if (marks != null) {
                break;
            }
        }
        return defaultMutableTreeNode;
    }
    
    /**
     * Recurses over getChildren with no record of visited items, so item children must not form a
     * cycle; while Strings.current() returns null, every child is added.
     */
    private DefaultMutableTreeNode buildNode(final Item item) {
        final DefaultMutableTreeNode defaultMutableTreeNode = new DefaultMutableTreeNode(item);
        final int[] marks = Strings.current();
        final Iterator iterator = item.getChildren().iterator();
        while (iterator.hasNext()) {
            final Item item2 = (Item)iterator.next();
            if (marks != null) {
                return defaultMutableTreeNode;
            }
            defaultMutableTreeNode.add(this.buildNode(item2));
            if (marks != null) {
                break;
            }
        }
        return defaultMutableTreeNode;
    }
    
    /**
     * Returns the live set; changing it directly bypasses the cache clearing and collapseMatching
     * done in toggleItem.
     */
    public Set<Item> getSelected() {
        return this.selected;
    }
    
    /**
     * Flips membership, then drops cached icons, calls collapseMatching with the new set and
     * repaints.
     */
    public void toggleItem(final Item item) {
        final int[] marks = Strings.current();
        if (this.selected.contains(item)) {
            this.selected.remove(item);
            if (marks != null) {
                this.selected.add(item);
            }
        }
        else {
            this.selected.add(item);
        }
        this.iconCache.clear();
        TreeUtils.collapseMatching(this, this.selected);
        this.repaint();
    }
    
    static DocumentViewer getConfig(final SelectableTree selectableTree) {
        return selectableTree.config;
    }
    
    static NodeTree getRootModel(final SelectableTree selectableTree) {
        return selectableTree.rootModel;
    }
    
    static Map getIconCache(final SelectableTree selectableTree) {
        return selectableTree.iconCache;
    }
    
    static Set getSelectedSet(final SelectableTree selectableTree) {
        return selectableTree.selected;
    }
}
