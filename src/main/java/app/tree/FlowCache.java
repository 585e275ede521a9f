/*
 * Keeps a tree of FlowNode scopes under a scopeless root, plus a lookup map from NameNode to node.
 * The update, remove and invalidate calls change the tree and clear the built flag. The next
 * collectScopes call then rebuilds: it pushes values down the tree with propagate and starts an
 * empty lookup map. getNode checks that map before walking the tree and stores whatever the walk
 * returns.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class FlowCache {

    private final FlowNode root;

    /**
     * True once build has propagated, until a later update, remove or invalidate clears it; while
     * it is true, build does nothing.
     */
    private boolean dirty = false;
    /**
     * Filled lazily by getNode and replaced with an empty map on each rebuild, so lookups cached
     * before the rebuild are dropped.
     */
    private Map<NameNode, FlowNode> nodes;

    FlowCache() { root = new FlowNode(null); }

    void build() {
        if (dirty) return;
        DebugLog.log(DEC);
        dirty = true;
        root.propagate();
        nodes = new HashMap<>();
    }

    public FlowNode getNode(NameNode s) {
        FlowNode n = nodes.get(s);
        if (n != null) return n;
        // findNode returns the deepest existing node whose scope contains s, or null for a null s;
        // either result is cached.
        n = root.findNode(s);
        nodes.put(s, n);
        return n;
    }

    public void update(NameNode s, AssetNode a, double v, Key i, int[] t, boolean prop) {
        // The write goes to the deepest node that already exists for s, since findNode never
        // creates nodes; invalidate is what builds the path.
        root.findNode(s).updateValue(a, v, i, t, prop);
        dirty = false;
    }

    void remove(NameNode s) {
        root.remove(s);
        dirty = false;
    }

    public void invalidate(NameNode s) {
        // Creates any missing nodes on the path down to s; the returned node is not used.
        root.getOrCreate(s);
        dirty = false;
    }

    public void collectScopes(Set<NameNode> into) {
        // Rebuilds only if a write happened since the last build, so the propagated maps read by
        // the signature overload are current.
        build();
        root.collectScopes(into);
    }

    public void collectScopes(Set<NameNode> into, AssetNode sig) {
        build();
        root.collectScopes(into, sig);
    }

    /**
     * Sums propagated map sizes without building, so it reflects the state of the last build.
     */
    public int countEntries() { return root.countEntries(); }

    private static final String DEC;
    // Decodes the packed message string.
    static {
        char[] chars = "".toCharArray();
        int n = chars.length;
        int j = 0;
        do {
            int key;
            switch (j % 7) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 80;
                    break;
                case 4:
                    key = 2;
                    break;
                case 5:
                    key = 116;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[j] = (char) (chars[j] ^ (117 ^ key));
            j++;
        } while (j < n);
        DEC = new String(chars).intern();
    }
}
