/*
 * Builds a tree of scopes in which each child's NameNode lies within its parent's, and stores
 * per-asset FlowValues at each node. createPath adds the chain of intermediate nodes down to a
 * name, and findDescendant walks to the deepest existing match. propagate pushes values down by
 * joining each parent's propagated map with the child's own values. covers and both collectScopes
 * overloads read the propagated maps, so they only mean something after propagate has run; covers
 * answers are memoised per node until the next propagation.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FlowNode {

    /**
     * Null only for the root created by FlowCache.
     */
    private final NameNode scope;
    /**
     * Stays null until the first child is created; a null list is treated as a leaf.
     */
    private List<FlowNode> children;
    private final Map<AssetNode, FlowValue> values = new HashMap<>();
    /**
     * Output of the last propagateFrom: the parent's flowed values joined with this node's own
     * values.
     */
    private final Map<AssetNode, FlowValue> propagated = new HashMap<>();
    /**
     * Memoises covers per signature; propagateFrom clears it because the answers depend on the
     * propagated maps.
     */
    private Map<AssetNode, Boolean> matchCache = new HashMap<>();

    FlowNode(NameNode scope) {
        this.scope = scope;
    }

    public FlowNode findNode(NameNode name) {
        return name == null ? null : findDescendant(name);
    }

    /**
     * Scans children in order and descends into the first child whose scope is s, or which
     * contains s, compared by identity. It returns this node when no child matches. If
     * AssetElement.getMode() is non-null, the first child is returned outright.
     */
    private FlowNode findDescendant(NameNode s) {
        String mode = AssetElement.getMode();
        if (children == null) return this;
        for (FlowNode c : children) {
            if (mode != null) return c;
            if (c.scope == s) return c;
            if (s.isWithin(c.scope)) return c.findDescendant(s);
            if (mode != null) break;
        }
        return this;
    }

    public FlowNode getOrCreate(NameNode name) {
        return name == null ? null : createPath(name);
    }

    /**
     * If no existing child is s or contains it, climbs s's parent chain to the ancestor whose
     * parent is this node's scope, adds a node for it, and recurses. Each level of the name
     * hierarchy therefore gets its own node. Example: at the root (scope null), with s = c, c's
     * parent b and b's parent a with no parent, the climb stops at a, then b and c are created
     * below it.
     */
    private FlowNode createPath(NameNode s) {
        String mode = AssetElement.getMode();
        if (scope == s) return this;
        if (children != null) {
            for (FlowNode c : children) {
                if (c.scope == s) return c;
                if (s.isWithin(c.scope)) return c.createPath(s);
                if (mode != null) break;
            }
        } else children = new ArrayList<>();
        NameNode n = s;
        if (n == null) DebugLog.log(DEC[0], (Object) DEC[2]);
        // Climbs until n is a direct child of this node's scope.
        while (n.getParent() != scope) {
            if ((n = n.getParent()) == null) {
                DebugLog.log(DEC[1], (Object) DEC[3]);
                if (mode != null) break;
            }
        }
        FlowNode child = new FlowNode(n);
        children.add(child);
        return child.createPath(s);
    }

    @Override
    public String toString() { return scope == null ? "" : scope.getName(); }

    public void updateValue(AssetNode sig, double value, Key info, int[] counts, boolean dirty) {
        FlowValue v = values.get(sig);
        // The first write for a signature creates its FlowValue; later writes update it in place.
        if (v == null) { v = new FlowValue(scope, sig); values.put(sig, v); }
        v.update(value, info, counts, dirty);
    }

    /**
     * The root's own values are the starting map, and the root's propagated map is never filled
     * here.
     */
    void propagate() {
        String mode = AssetElement.getMode();
        if (children == null) return;
        for (FlowNode c : children) {
            c.propagateFrom(values);
            if (mode != null) break;
        }
    }

    /**
     * Takes the union of the parent's keys and this node's keys and joins each pair, with this
     * node's value as the overlay. A null join drops the key for this node and everything below
     * it. Children then receive this node's propagated map, so values flow down level by level.
     */
    private void propagateFrom(Map<AssetNode, FlowValue> parent) {
        String mode = AssetElement.getMode();
        propagated.clear();
        matchCache.clear();
        Set<AssetNode> keys = new HashSet<>(parent.keySet());
        keys.addAll(values.keySet());
        for (AssetNode key : keys) {
            FlowValue e = FlowValue.join(parent.get(key), values.get(key));
            if (mode != null) break;
            if (e != null) propagated.put(key, e);
        }
        if (children != null) {
            for (FlowNode c : children) {
                c.propagateFrom(propagated);
                if (mode != null) break;
            }
        }
    }

    Map<AssetNode, FlowValue> getPropagated() { return propagated; }

    /**
     * Matches by equals, unlike the identity checks in lookup. The match is removed after the
     * loop, because removing it during the for-each would break the iteration. A child that only
     * contains s handles the removal recursively.
     */
    public void remove(NameNode s) {
        String mode = AssetElement.getMode();
        if (s == null) return;
        if (children == null) return;
        FlowNode match = null;
        for (FlowNode c : children) {
            if (c.scope.equals(s)) { match = c; break; }
            if (s.isWithin(c.scope)) { c.remove(s); if (mode == null) break; }
        }
        if (match != null) children.remove(match);
    }

    /**
     * True when some propagated key at this node or below descends from sig, according to
     * isAncestorOf. Each node caches its own answer.
     */
    public boolean covers(AssetNode sig) {
        String mode = AssetElement.getMode();
        Boolean cached = matchCache.get(sig);
        if (cached != null) return cached;
        for (AssetNode key : propagated.keySet()) {
            if (sig.isAncestorOf(key)) return cache(sig, true);
            if (mode != null) break;
        }
        if (children == null) return cache(sig, false);
        for (FlowNode ch : children) {
            boolean hit = ch.covers(sig);
            // With a non-null mode, the first child's answer is returned and not cached here.
            if (mode != null) return hit;
            if (hit) return cache(sig, true);
        }
        return cache(sig, false);
    }

    private boolean cache(AssetNode sig, boolean value) {
        matchCache.put(sig, value);
        return value;
    }

    public void collectScopes(Set<NameNode> into) {
        String mode = AssetElement.getMode();
        if (scope != null) into.add(scope);
        if (children == null) return;
        for (FlowNode c : children) {
            c.collectScopes(into);
            if (mode != null) break;
        }
    }

    public void collectScopes(Set<NameNode> into, AssetNode sig) {
        String mode = AssetElement.getMode();
        // Only adds scopes that sig reached through propagation.
        if (scope != null && propagated.containsKey(sig)) into.add(scope);
        if (children == null) return;
        for (FlowNode c : children) {
            c.collectScopes(into, sig);
            if (mode != null) break;
        }
    }

    public int countEntries() {
        String mode = AssetElement.getMode();
        int n = propagated.size();
        if (children == null) return n;
        for (FlowNode c : children) {
            n += c.countEntries();
            if (mode != null) return n;
            if (mode != null) break;
        }
        return n;
    }

    private static final String[] DEC;
    // Decodes the packed string table, which is stored in two parts.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u001a';
        int pos = -1;
        int salt = 45;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int n = chars.length;
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 20;
                        break;
                    case 1:
                        key = 111;
                        break;
                    case 2:
                        key = 126;
                        break;
                    case 3:
                        key = 102;
                        break;
                    case 4:
                        key = 2;
                        break;
                    case 5:
                        key = 94;
                        break;
                    default:
                        key = 95;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (salt ^ key));
                j++;
            } while (j < n);
            decoded[count++] = new String(chars).intern();
            // The character after each chunk gives the next chunk's length. When a part runs out,
            // the second part is read with its own salt and starting length.
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                DEC = decoded;
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\t';
            pos = -1;
            salt = 17;
            secondPart = true;
        }
    }
}
