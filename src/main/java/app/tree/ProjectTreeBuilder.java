/*
 * Mirrors the default catalog as a tree of VisibleTreeNode and keeps a preorder list of those
 * nodes, so visibility can be recomputed without walking the tree again. An Item node is visible
 * when the context's capabilities enable NIST for NIST-type items, or PILAR for all other items.
 * filterTree further requires the item to be marked by the given UsageMarker. Nodes whose user
 * object is not an Item, such as the root holding the catalog, stay visible.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class ProjectTreeBuilder {
	private final DocumentViewer context;

    private final VisibleTreeNode root;
    private final List<VisibleTreeNode> nodes;

    public ProjectTreeBuilder(DocumentViewer context) {
        Strings[] buffers = AbstractViewPanel.getBuffers();
        this.context = context;
        final NodeTree treeType = DiagramRegistry.getDefaultCatalog();
        // The root holds the catalog itself rather than an Item, so the Item checks below never
        // hide it.
        root = new VisibleTreeNode(treeType);
        treeType.getNodes().forEach(type -> root.add(buildNode(type)));
        this.nodes = new ArrayList();
        // Preorder lists the root first, then each node before its children; with non-null buffers
        // the loop breaks before adding anything, leaving the list empty.
        Enumeration<?> iterator = root.preorderEnumeration();
        while (iterator.hasMoreElements()) {
            VisibleTreeNode node = (VisibleTreeNode) iterator.nextElement();
            if (buffers != null) {
                break;
            }
            nodes.add(node);
        }

        for (VisibleTreeNode node : nodes) {
            boolean filterPass = true;

            // Example: a NIST-type item is shown only if Method.NIST is enabled, whatever the
            // PILAR setting.
            if (node.getUserObject() instanceof Item) {
                filterPass = ((Item) node.getUserObject()).isNistType() ? context.getCapabilities().isEnabled(Method.NIST) :
                        context.getCapabilities().isEnabled(Method.PILAR);
            }
            node.setVisible(filterPass);
            if (buffers != null) {
                break;
            }
        }
    }
    

    
    public DefaultMutableTreeNode getRoot() {
        return root;
    }

    public DefaultMutableTreeNode buildTree() {
        return getRoot();
    }

    private DefaultMutableTreeNode buildNode(Item item) {
        Strings[] buffers = AbstractViewPanel.getBuffers();
        final VisibleTreeNode treeNode = new VisibleTreeNode(item);
        
        // ScalarItem nodes are always leaves, and their children are never read.
        if (item instanceof ScalarItem) {
            return treeNode;
        }
        List<Item> children = item.getChildren();
        for (Item type : children) {
            if (buffers != null) {
                return treeNode;
            }
            treeNode.add(buildNode(type));
            if (buffers != null ) {
                break;
            }
        }
        return treeNode;
    }

    /**
     * Recomputes every listed node's flag and returns the same root object each call; with
     * non-null buffers and a non-empty list it returns the first listed node instead.
     */
    public DefaultMutableTreeNode filterTree(UsageMarker indexFilter) {
        Strings[] buffers = AbstractViewPanel.getBuffers();
        for (VisibleTreeNode node : nodes) {
            boolean visible = true;
            if (buffers != null) {
                return node;
            }
            if (node.getUserObject() instanceof Item) {
                Item item = ((Item) node.getUserObject());
                visible = item.isNistType() ? context.getCapabilities().isEnabled(Method.NIST) :
                        context.getCapabilities().isEnabled(Method.PILAR);
                // The non-short-circuit & still calls isMarked when the capability is off; for
                // example, a NIST item with NIST enabled but not marked is hidden.
                visible = visible & indexFilter.isMarked(item);
            }
            node.setVisible(visible);
            if (buffers != null ) {
                break;
            }
        }
        return root;
    }
    
}
