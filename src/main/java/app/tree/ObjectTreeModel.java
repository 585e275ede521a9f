/*
 * Presents a BaseNode hierarchy, rooted at a RootNode2 built from this model and a DocumentViewer,
 * as a Swing TreeModel. Child lookups delegate to each node's getChildren list, and an item is a
 * leaf when that list is empty. refresh stamps a new modification time and tells every registered
 * listener that the structure under the root changed. getPath fills the object-to-path map lazily,
 * the first time it finds the map empty. The package-private maps and getFilter are not read
 * within this class.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ObjectTreeModel implements TreeModel {
    private final BaseNode rootNode;
    private final NodeFilter filter;
    /**
     * Filled lazily by getPath and never cleared here, so its entries remain after refresh.
     */
    final Map<Object, TreePath> pathsByObject = new HashMap<>();
    private long modifiedTime;

    final Map<NamedElement, ClassNode> byNodeStates = new HashMap<>();
    final Map<NamedElement, List<MethodNode>> childrenByNode = new HashMap<>();
    final Map<MindMapNode, MethodNode> byHandle = new HashMap<>();
    final Map<MindMapNode, List<BaseNode>> byGroup = new HashMap<>();
    final Map<MindMapNode, List<InheritedNode>> groupListeners = new HashMap<>();
    final Map<WeightedSplit, InheritedNode> byMove = new HashMap<>();
    final Map<Slot, EmptyNode2> byKey = new HashMap<>();

    private List<TreeModelListener> treeListeners = new ArrayList<>();

    /**
     * Two strings, used as the log messages of valueForPathChanged and of registerPaths for input
     * that is not a BaseNode.
     */
    private static final String[] decodedStrings;

    static {
        final String[] result = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '!';
        int offset = -1;
        while (true) {
            offset++;
            char[] c = packed.substring(offset, offset + chunkLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0: key = 110; break;
                    case 1: key = 76; break;
                    case 2: key = 122; break;
                    case 3: key = 57; break;
                    case 4: key = 59; break;
                    case 5: key = 67; break;
                    default: key = 64; break;
                }
                // Each character is XORed with 13 ^ key, where key cycles through seven values by
                // position.
                c[i] = (char) (c[i] ^ (13 ^ key));
                i++;
            } while (i < c.length);
            result[count++] = new String(c).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        decodedStrings = result;
    }

    public ObjectTreeModel(DocumentViewer view, NodeFilter filter) {
        // A null filter is replaced by a plain NodeFilter, so getFilter never returns null.
        if (filter == null) {
            this.filter = new NodeFilter();
        } else {
            this.filter = filter;
        }
        rootNode = new RootNode2(this, view);
        modifiedTime = Clock.now();
    }

    public void refresh() {
        modifiedTime = Clock.now();
        fireStructureChanged(rootNode);
    }

    protected long getModifiedTime() {
        return modifiedTime;
    }

    @Override
    public Object getChild(Object parent, int index) {
        // Casts without checking, so any parent that is not a BaseNode throws ClassCastException.
        BaseNode node = (BaseNode) parent;
        return node.getChildren().get(index);
    }

    @Override
    public int getChildCount(Object parent) {
        BaseNode node = (BaseNode) parent;
        return node.getChildren().size();
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        // Reports -1 for every parent and child pair.
        return -1;
    }

    @Override
    public Object getRoot() {
        return rootNode;
    }

    @Override
    public boolean isLeaf(Object node) {
        return getChildCount(node) == 0;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        // Edits from the view are not applied; the call only logs at INFO.
        Log.logAndRefreshMenu(LogLevel.INFO, decodedStrings[0]);
    }

    /**
     * Returns null for objects that have no registered path.
     */
    public TreePath getPath(Object object) {
        if (pathsByObject.isEmpty()) {
            // Only the root is registered, because registerPaths does not visit children; after
            // that the map is no longer empty and is never refilled.
            registerPaths(rootNode);
        }
        return pathsByObject.get(object);
    }

    private void registerPaths(Object node) {
        if (node instanceof BaseNode mainNode) {
            Object value = mainNode.getValue();
            Object[] childAtPath = mainNode.getPath();
            // Nodes with no path are skipped, leaving the map empty, so the next getPath call
            // tries again.
            if ((childAtPath == null) || (childAtPath.length == 0)) {
                return;
            }
            pathsByObject.put(value, new TreePath(childAtPath));
        } else {
            DebugLog.log(decodedStrings[1], node.getClass());
            return;
        }
    }

    @Override
    public void addTreeModelListener(TreeModelListener listener) {
        treeListeners.add(listener);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener listener) {
        treeListeners.remove(listener);
    }

    private void fireStructureChanged(Object treeOrRoot) {
        // The event path holds only the given node, so listeners reload everything beneath it.
        TreeModelEvent e = new TreeModelEvent(this, new Object[] { treeOrRoot });
        for (TreeModelListener listener : treeListeners) {
            listener.treeStructureChanged(e);
        }
    }

    NodeFilter getFilter() {
        return filter;
    }
}
