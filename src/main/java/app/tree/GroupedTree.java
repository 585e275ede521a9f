/*
 * Shows the names selected in a FeatureSelection's SymbolRegistry as a Swing tree whose nodes can
 * be switched between an expanded and a collapsed state. The constructor first walks the selected
 * names into childrenMap through putChildren. initTree then builds Swing nodes from that map,
 * records each name's node in nodeByItem and selects the selection's roots. toggleNode flips a
 * node's state, and rebuildChildren rebuilds that node's subtree from childrenMap, keeping only
 * resolved names when the node is collapsed. The root's state lives in static fields shared by all
 * instances, so a new tree with the same stateKey opens the way the last one was left.
 */
package app.tree;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class GroupedTree extends JTree
{
    /**
     * Swing node wrapping rootGroup, set by initTree; toggleNode compares against it by identity
     * to decide whether the shared static state must also change.
     */
    private DefaultMutableTreeNode rootNode;
    private final FeatureSelection source;
    private final NodeHolder rootGroup;
    /**
     * Child lists keyed by NameNode, plus one entry keyed by rootGroup.getValue() for the top
     * level; filled in the constructor and read by both build passes and by rebuildChildren.
     */
    private final Map<Object, List<NameNode>> childrenMap;
    /**
     * Swing node from the most recent build for each name, overwritten on rebuild so selectNode
     * can map a name back to a tree path.
     */
    private final Map<NameNode, DefaultMutableTreeNode> nodeByItem;
    private final SymbolRegistry model;
    /**
     * Expanded flag per Swing node; a node missing from this map counts as expanded in toggleNode.
     */
    private final Map<DefaultMutableTreeNode, Boolean> expandedByNode;
    private final Object stateKey;
    /**
     * Root state per stateKey, shared by every instance for as long as the class is loaded.
     */
    private static final Map<Object, Boolean> expandedByKey;
    /**
     * Root state last toggled by any instance, used when stateKey is null or has no saved entry;
     * starts as true in the static initializer.
     */
    private static boolean defaultExpanded;
    
    public GroupedTree(final Object stateKey, final FeatureSelection source) {
        this.nodeByItem = new HashMap<NameNode, DefaultMutableTreeNode>();
        this.expandedByNode = new HashMap<DefaultMutableTreeNode, Boolean>();
        this.stateKey = stateKey;
        this.source = source;
        this.model = source.getProvider();
        this.rootGroup = new NodeHolder(source.getProvider());
        this.childrenMap = new HashMap<Object, List<NameNode>>();
        // Must run before initTree, because buildRoot and buildNode call iterator() on the
        // looked-up list without a null check.
        this.putChildren(this.rootGroup, this.model.getSelectedNodes());
        this.initTree();
    }
    
    /**
     * Stores the top-level list under the holder's value, then recurses into each name's exposed
     * children; while flowMarkers returns null, every descendant gets its own entry.
     */
    private void putChildren(final NodeHolder nodeHolder, final List<NameNode> list) {
        final String[] flags = SymbolRegistry.flowMarkers();
        this.childrenMap.put(nodeHolder.getValue(), list);
        for (final NameNode nameNode : list) {
            this.putChildren(nameNode, nameNode.getExposedChildren());
            if (flags != null) {
                return;
            }
        }
    }
    
    /**
     * Nothing records names already visited, so the exposed-children graph must be free of cycles
     * or this recursion never ends.
     */
    private void putChildren(final NameNode nameNode, final List<NameNode> list) {
        final String[] flags = SymbolRegistry.flowMarkers();
        this.childrenMap.put(nameNode, list);
        for (final NameNode nameNode2 : list) {
            this.putChildren(nameNode2, nameNode2.getExposedChildren());
            if (flags != null) {
                return;
            }
        }
    }
    
    private void initTree() {
        final String[] flags = SymbolRegistry.flowMarkers();
        this.rootNode = this.buildRoot(this.rootGroup);
        ((DefaultTreeModel)this.treeModel).setRoot(this.rootNode);
        this.setCellRenderer(new TreeNodeRenderer(this));
        // The initial root state is the value saved for stateKey, else the shared default; a
        // selection with no resolved names is forced open, since a collapsed rebuild keeps only
        // resolved names and would show none.
        Boolean b2 = (this.stateKey == null) ? null : GroupedTree.expandedByKey.get(this.stateKey);
        if (b2 == null) {
            b2 = GroupedTree.defaultExpanded;
        }
        if (this.source.resolvedCount() == 0) {
            b2 = true;
        }
        this.expandedByNode.put(this.rootNode, b2);
        // When expanded, the tree from buildRoot already holds every name, so only the roots are
        // selected; when collapsed, rebuildChildren replaces the top level with the resolved names
        // only.
        if (b2) {
            final Iterator<NameNode> iterator = this.source.getRoots().iterator();
            while (iterator.hasNext()) {
                this.selectNode(iterator.next());
                if (flags != null) {
                    return;
                }
                if (flags != null) {
                    break;
                }
            }
            if (flags != null) {
                this.rebuildChildren(this.rootNode, b2);
            }
        }
        else {
            this.rebuildChildren(this.rootNode, b2);
        }
        this.setLargeModel(true);
        this.setSelectionRow(0);
    }
    
    /**
     * A failing getNode is ignored, so the root is simply left out of nodeByItem while its
     * children are still built.
     */
    private DefaultMutableTreeNode buildRoot(final NodeHolder nodeHolder) {
        final String[] flags = SymbolRegistry.flowMarkers();
        final DefaultMutableTreeNode defaultMutableTreeNode = new DefaultMutableTreeNode(nodeHolder);
        try {
            this.nodeByItem.put(nodeHolder.getNode(), defaultMutableTreeNode);
        }
        catch (Exception ex) {
        }
        final Iterator<NameNode> iterator = this.childrenMap.get(nodeHolder.getValue()).iterator();
        while (iterator.hasNext()) {
            final NameNode nameNode = iterator.next();
            if (flags != null) {
                return defaultMutableTreeNode;
            }
            defaultMutableTreeNode.add(this.buildNode(nameNode));
        }
        return defaultMutableTreeNode;
    }
    
    /**
     * Unfiltered build used for the first tree: each name gets a node, is registered in nodeByItem
     * and has its children taken from childrenMap.
     */
    private DefaultMutableTreeNode buildNode(final NameNode nameNode) {
        final String[] flags = SymbolRegistry.flowMarkers();
        final DefaultMutableTreeNode defaultMutableTreeNode = new DefaultMutableTreeNode(nameNode);
        this.nodeByItem.put(nameNode, defaultMutableTreeNode);
        final Iterator<NameNode> iterator = this.childrenMap.get(nameNode).iterator();
        while (iterator.hasNext()) {
            final NameNode nameNode2 = iterator.next();
            if (flags != null) {
                return defaultMutableTreeNode;
            }
            defaultMutableTreeNode.add(this.buildNode(nameNode2));
            if (flags != null) {
                break;
            }
        }
        return defaultMutableTreeNode;
    }
    
    /**
     * Names never built into the tree are skipped. Otherwise the path is added to the current
     * selection, and scrolling to it expands its ancestors.
     */
    private void selectNode(final NameNode nameNode) {
        final DefaultMutableTreeNode defaultMutableTreeNode = this.nodeByItem.get(nameNode);
        if (defaultMutableTreeNode == null) {
            return;
        }
        final TreePath treePath = new TreePath(defaultMutableTreeNode.getPath());
        this.addSelectionPath(treePath);
        this.scrollPathToVisible(treePath);
    }
    
    /**
     * Flips the name's membership in the selection, then calls invalidate on the source on either
     * branch.
     */
    void toggleItem(final NameNode nameNode) {
        final String[] flags = SymbolRegistry.flowMarkers();
        if (this.source.contains(nameNode)) {
            this.source.remove(nameNode);
            if (flags != null) {
                this.source.select(nameNode);
            }
        }
        else {
            this.source.select(nameNode);
        }
        this.source.invalidate();
    }
    
    /** Takes the name into the set, or out of it when the set holds it. */
    public void select(final NameNode nameNode) {
        this.toggleItem(nameNode);
    }
    
    public void deselectItem(final NameNode nameNode) {
        this.source.deselect(nameNode);
    }
    
    public void deselectWithChildren(final NameNode nameNode) {
        this.source.deselectWithChildren(nameNode);
    }
    
    /**
     * A node with no recorded state counts as expanded, so its first toggle collapses it. Example:
     * the root is saved as true under key K; a toggle stores false in expandedByNode, under K in
     * expandedByKey and in defaultExpanded, so the next tree built with K, or with no key, starts
     * collapsed.
     */
    void toggleNode(final DefaultMutableTreeNode defaultMutableTreeNode) {
        Boolean b = this.expandedByNode.get(defaultMutableTreeNode);
        if (b == null) {
            b = true;
        }
        final Boolean value = !b;
        this.expandedByNode.put(defaultMutableTreeNode, value);
        if (defaultMutableTreeNode == this.rootNode) {
            if (this.stateKey != null) {
                GroupedTree.expandedByKey.put(this.stateKey, value);
            }
            GroupedTree.defaultExpanded = value;
        }
        this.rebuildChildren(defaultMutableTreeNode, value);
    }
    
    /**
     * For a NameNode user object the list is looked up directly. The root's NodeHolder fails the
     * cast and falls back to the top-level list. A missing or empty list leaves the existing
     * children untouched.
     */
    private void rebuildChildren(final DefaultMutableTreeNode defaultMutableTreeNode, final Boolean b) {
        final String[] flags = SymbolRegistry.flowMarkers();
        try {
            List<NameNode> list = null;
            try {
                final NameNode nameNode = (NameNode)defaultMutableTreeNode.getUserObject();
                list = this.childrenMap.get(nameNode);
            }
            catch (Exception ex) {
                list = this.childrenMap.get(this.rootGroup.getValue());
            }
            try {
                if (list == null || list.isEmpty()) {
                    return;
                }
            }
            catch (Exception ex2) {
                throw wrapException(ex2);
            }
            // Old children are dropped and rebuilt with the same state, and each new descendant
            // also gets that state in expandedByNode.
            defaultMutableTreeNode.removeAllChildren();
            for (final NameNode nameNode2 : list) {
                DefaultMutableTreeNode node = null;
                try {
                    node = this.buildNode(nameNode2, b);
                    if (flags != null) {
                        return;
                    }
                    if (node != null) {
                        defaultMutableTreeNode.add(node);
                    }
                }
                catch (Exception ex3) {
                    throw wrapException(ex3);
                }
            }
            ((DefaultTreeModel)this.treeModel).nodeStructureChanged(this.rootNode);
            for (final NameNode nameNode3 : this.source.getRoots()) {
                try {
                    this.selectNode(nameNode3);
                    if (flags != null) {
                        return;
                    }
                }
                catch (Exception ex4) {
                    throw wrapException(ex4);
                }
            }
            this.scrollPathToVisible(new TreePath(defaultMutableTreeNode.getPath()));
        }
        catch (Exception ex5) {}
    }
    
    /**
     * When b is false, a name the source does not report as resolved returns null and is dropped
     * together with its whole subtree, even if some descendants are resolved. Example: collapsed,
     * a resolved parent with one unresolved child becomes a single childless node. When b is true,
     * every name is kept.
     */
    private DefaultMutableTreeNode buildNode(final NameNode nameNode, final Boolean b) {
        final String[] flags = SymbolRegistry.flowMarkers();
        if (!b && !this.source.isResolved(nameNode)) {
            return null;
        }
        final DefaultMutableTreeNode defaultMutableTreeNode = new DefaultMutableTreeNode(nameNode);
        this.nodeByItem.put(nameNode, defaultMutableTreeNode);
        this.expandedByNode.put(defaultMutableTreeNode, b);
        for (final NameNode nameNode2 : this.childrenMap.get(nameNode)) {
            final DefaultMutableTreeNode buildNode = this.buildNode(nameNode2, b);
            if (flags != null) {
                return buildNode;
            }
            if (buildNode != null) {
                defaultMutableTreeNode.add(buildNode);
            }
            if (flags != null) {
                break;
            }
        }
        return defaultMutableTreeNode;
    }
    
    static FeatureSelection getSource(final GroupedTree groupedTree) {
        return groupedTree.source;
    }
    
    private static Exception wrapException(final Exception ex) {
        return ex;
    }
    
    static {
        expandedByKey = new HashMap<Object, Boolean>();
        GroupedTree.defaultExpanded = true;
    }
}
