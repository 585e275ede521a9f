/*
 * Keeps a directed graph of weighted edges as a nested map from source to target to edge, and each
 * add or remove calls the owner's refreshAll. The lookups incomingOf and outgoingOf read two
 * lazily built indices whose content depends on the owner's current mode: explicit edges only (0),
 * edges derived from links and node flags (1), or explicit edges plus link-anchor edges (2). The
 * indices are rebuilt only after invalidate is called or the mode changes. writeTo writes the
 * explicit edges between registered nodes, and describePath finds a route by breadth-first search
 * over each node's neighbors and joins the names along it.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EdgeGraph {

    private final DocumentViewer owner;

    /** Explicit edges: edges[src][tgt] = edge. */
    private final Map<MindMapNode, Map<MindMapNode, WeightedSplit>> edges = new HashMap<>();

    /** Indices built on demand, per mode. */
    private int indexed = 0; // 0 = stale, 1 = built
    /**
     * Starts at -1, so the first rebuildIndex call always sees a mode change.
     */
    private int lastMode = -1;
    private Map<MindMapNode, Map<MindMapNode, WeightedSplit>> incomingIndex;  // target -> (source -> edge)
    private Map<MindMapNode, Map<MindMapNode, WeightedSplit>> outgoingIndex;  // source -> (target -> edge)

    private static final String[] STRINGS;

    // Decodes the string table.
    static {
        // The two decodeParts calls share this seven-slot array; the second one starts writing at
        // the count that the first one returns.
        String[] strings = new String[7];
        int count = 0;
        count = decodeParts("", 7, 30, strings, count);
        decodeParts("", 5, 37, strings, count);
        STRINGS = strings;
    }

    /**
     * The first part has the given length, and each later part's length is read from the single
     * char that follows the previous part; it returns the next free slot in out.
     */
    private static int decodeParts(String data, int partLength, int key, String[] out, int count) {
        int pos = 0;
        while (true) {
            out[count++] = decode(data.substring(pos, pos + partLength), key);
            pos += partLength;
            if (pos >= data.length()) {
                return count;
            }
            partLength = data.charAt(pos);
            pos++;
        }
    }

    /**
     * Each char is XORed with the key XOR a mask, and the mask is picked by the char's position
     * modulo 7; the result is interned.
     */
    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 12;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 71;
                    break;
                case 3:
                    mask = 5;
                    break;
                case 4:
                    mask = 112;
                    break;
                case 5:
                    mask = 118;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public EdgeGraph(DocumentViewer owner) {
        this.owner = owner;
    }

    /** Add or replace an edge. */
    void addEdge(WeightedSplit edge) {
        MindMapNode from = edge.getSource();
        MindMapNode to = edge.getTarget();
        // A second edge with the same source and target replaces the first.
        edges.computeIfAbsent(from, k -> new HashMap<>()).put(to, edge);
        owner.refreshAll();
    }

    void removeEdge(MindMapNode from, MindMapNode to) {
        Map<MindMapNode, WeightedSplit> out = edges.get(from);
        if (out == null) return;
        out.remove(to);
        owner.refreshAll();
    }

    /** Remove all edges involving a node (as source or target). */
    void removeNode(MindMapNode node) {
        // Drops the node's outgoing map, then scans every source's map to remove edges that point
        // at the node.
        edges.remove(node);
        for (Map<MindMapNode, WeightedSplit> out : edges.values()) {
            out.remove(node);
        }
        owner.refreshAll();
    }

    /** Get edge between two nodes, if any. */
    public WeightedSplit getEdge(MindMapNode from, MindMapNode to) {
        Map<MindMapNode, WeightedSplit> out = edges.get(from);
        // A null result means there is no edge, both when the source has no outgoing map and when
        // the target is absent.
        if (out == null) return null;
        return out.get(to);
    }

    /** Get all incoming connections to a node (source → edge). */
    Map<MindMapNode, WeightedSplit> incomingOf(MindMapNode target) {
        rebuildIndex();
        Map<MindMapNode, WeightedSplit> in = incomingIndex.get(target);
        // When a node has no entry, the method returns an immutable empty map rather than null.
        return in != null ? in : Collections.<MindMapNode, WeightedSplit>emptyMap();
    }

    /** Get all outgoing connections from a node (target → edge). */
    Map<MindMapNode, WeightedSplit> outgoingOf(MindMapNode source) {
        rebuildIndex();
        Map<MindMapNode, WeightedSplit> out = outgoingIndex.get(source);
        return out != null ? out : Collections.<MindMapNode, WeightedSplit>emptyMap();
    }

    public Analyzer createView() {
        return new Analyzer(owner);
    }

    /** Mark the index as stale. */
    public void invalidate() {
        indexed = 0;
    }

    /** Build bidirectional indices on demand. */
    void rebuildIndex() {
        // Rebuild when the mode changes.
        if (lastMode != owner.getStatus().getMode()) indexed = 0;
        // The mode is read again on every call, so switching modes between lookups replaces both
        // indices.
        lastMode = owner.getStatus().getMode();
        if (indexed >= 1) return;
        // The flag is set before any building starts, so the incomingOf calls made inside
        // indexReverseEdges return at once and read the half-built index instead of recursing into
        // a rebuild.
        indexed = 1;
        incomingIndex = new HashMap<>();
        outgoingIndex = new HashMap<>();

        // Any mode other than 0, 1 or 2 leaves both indices empty, so every lookup returns an
        // empty map.
        switch (owner.getStatus().getMode()) {
            case 0 ->
                indexAllEdges();
            case 1 ->
                indexDerivedEdges();
            case 2 ->
                indexReverseEdges();
            default -> {
            }
        }
    }

    /** Index the explicit edges only. */
    private void indexAllEdges() {
        for (Map<MindMapNode, WeightedSplit> out : edges.values()) {
            for (WeightedSplit edge : out.values()) {
                if (edge != null) indexEdge(edge);
            }
        }
    }

    /** Index the edges derived from the links and the node flags. */
    private void indexDerivedEdges() {
        // These edges are created fresh from the links, and the explicit edge map is not read in
        // this mode.
        for (TreeNode5 link : owner.getPluginList()) {
            indexEdge(WeightedSplit.create(link.getSource(), link.getTarget()));
        }
        // Tally node flags per link.
        Map<TreeNode5, Bounds2> neighbors = new HashMap<>();
        for (MindMapNode n : owner.getRegistry().getAllItems()) {
            Bounds2 nc = neighbors.computeIfAbsent(n.getLink(), k -> new Bounds2(null));
            if (n.isStart()) nc.start++;
            if (n.isEnd()) nc.end++;
            if (!n.isClosed()) nc.size++;
        }

        for (MindMapNode n : owner.getRegistry().getAllItems()) {
            TreeNode5 link = n.getLink();
            MindMapNode src = link.getSource();
            MindMapNode tgt = link.getTarget();
            // Ghost nodes add no derived edges, although they were still counted in the tally
            // above.
            if (n.isGhost()) continue;
            // A start node gets an edge out to its link's source, plus one out to the source of
            // each extra link.
            if (n.isStart()) {
                indexEdge(WeightedSplit.create(n, src));
                if (n.getExtraLinks() != null) {
                    for (TreeNode5 d : n.getExtraLinks()) {
                        indexEdge(WeightedSplit.create(n, d.getSource()));
                    }
                }
            }
            // An end node sits between its link's endpoints, with an edge in from the source and
            // out to the target, plus one out to the target of each extra link.
            if (n.isEnd()) {
                indexEdge(WeightedSplit.create(src, n));
                indexEdge(WeightedSplit.create(n, tgt));
                if (n.getExtraLinks() != null) {
                    for (TreeNode5 d : n.getExtraLinks()) {
                        indexEdge(WeightedSplit.create(n, d.getTarget()));
                    }
                }
            }
            // Every node that is not closed gets an edge in from its link's target.
            if (!n.isClosed()) {
                indexEdge(WeightedSplit.create(tgt, n));
            }
        }
    }

    /** Index explicit edges plus edges to and from each node's link anchor. */
    private void indexReverseEdges() {
        // Builds on the explicit edges already indexed, so the checks below see them.
        indexAllEdges();
        for (MindMapNode n : owner.getRegistry().getAllItems()) {
            MindMapNode source = n.getLink().getAnchor();
            // The check sees only the edges indexed so far, meaning explicit edges plus anchor
            // edges added for earlier nodes. The order in which the registry returns nodes can
            // therefore change the result.
            if (incomingOf(n).isEmpty()) {
                indexEdge(WeightedSplit.create(source, n));
            }
            if (n.isClosed()) {
                indexEdge(WeightedSplit.create(n, source));
                if (n.getExtraLinks() != null) {
                    for (TreeNode5 dep : n.getExtraLinks()) {
                        indexEdge(WeightedSplit.create(n, dep.getAnchor()));
                    }
                }
            }
        }
    }

    /**
     * Both indices are updated together, so incomingIndex[t][s] and outgoingIndex[s][t] always
     * hold the same edge. A later edge for the same pair overwrites the earlier one.
     */
    private void indexEdge(WeightedSplit edge) {
        if (edge == null) return;
        MindMapNode src = edge.getSource();
        MindMapNode tgt = edge.getTarget();
        outgoingIndex.computeIfAbsent(src, k -> new HashMap<>()).put(tgt, edge);
        incomingIndex.computeIfAbsent(tgt, k -> new HashMap<>()).put(src, edge);
    }

    /* ──── Serialization ──── */

    /** Serialize all edges, skipping nodes that are not registered. */
    void writeTo(CompactXmlWriter xml, boolean debug) {
        OutlineTree scope = owner.getRegistry();
        for (Map.Entry<MindMapNode, Map<MindMapNode, WeightedSplit>> sourceEntry : edges.entrySet()) {
            MindMapNode sourceNode = sourceEntry.getKey();
            // Sources that are not registered are skipped along with all of their edges.
            if (!scope.isRegistered(sourceNode)) continue;

            xml.beginObject(STRINGS[3]);
            xml.putString(STRINGS[1], sourceNode.formatName(debug));

            for (Map.Entry<MindMapNode, WeightedSplit> targetEntry : sourceEntry.getValue().entrySet()) {
                MindMapNode targetNode = targetEntry.getKey();
                // An edge is written only when both of its endpoints are registered.
                if (!scope.isRegistered(targetNode)) continue;
                final WeightedSplit weight = targetEntry.getValue();

                xml.beginObject(STRINGS[5]);
                xml.putString(STRINGS[4], targetNode.formatName(debug));
                String probability = weight.describeShort();
                // The probability attribute is left out when describeShort returns an empty
                // string.
                if (!probability.isEmpty()) xml.putString(STRINGS[6], probability);

                // The label element is written only in non-debug output.
                if (!debug) xml.objectElement(STRINGS[0], weight.getLabel());

                xml.endObject();
            }
            xml.endObject();
        }
    }

    /** Find a path between source and target via BFS. Returns the path as a list, or empty. */
    private List<MindMapNode> findPath(MindMapNode source, MindMapNode target) {
        // Maps each node reached to the node it was reached from, which is one step closer to
        // target.
        Map<MindMapNode, MindMapNode> parent = new HashMap<>();
        if (searchPath(source, target, parent)) {
            List<MindMapNode> path = new ArrayList<>();
            // Following parent links from source walks toward target and stops at target, which
            // has no parent entry. For example, with neighbors T–A–S, the result is [S, A, T].
            // When source equals target, the result is [source].
            MindMapNode current = parent.get(source);
            while (current != null) {
                path.add(current);
                current = parent.get(current);
            }
            path.add(0, source);
            return path;
        }
        return Collections.emptyList();
    }

    /** BFS from target along neighbor links until source is reached. Returns true if a path exists. */
    private boolean searchPath(MindMapNode source, MindMapNode target,
            Map<MindMapNode, MindMapNode> parent) {
        // The search runs backwards from target, so the parent chain starting at source leads
        // forward to target.
        List<MindMapNode> queue = new ArrayList<>();
        queue.add(target);
        Set<MindMapNode> visited = new HashSet<>();
        while (!queue.isEmpty()) {
            MindMapNode node = queue.remove(0);
            // Nodes are compared by reference, not with equals.
            if (node == source) return true;
            visited.add(node);
            // The search follows each node's own neighbor map, not the edge indices of this graph.
            for (MindMapNode next : node.getNeighbors().keySet()) {
                if (!visited.contains(next)) {
                    queue.add(next);
                    parent.put(next, node);
                }
            }
        }
        return false;
    }

    /**
     * Build a human-readable description of the path between source and target,
     * using names joined by the connector.
     */
    public String describe(MindMapNode source, MindMapNode target) {
        return describePath(source, target);
    }

    /**
     * Returns an empty string when no path exists. Otherwise it puts the connector string from the
     * table between consecutive node names.
     */
    public String describePath(MindMapNode source, MindMapNode target) {
        List<MindMapNode> path = findPath(source, target);
        if (path.isEmpty()) return "";

        StringBuilder sb = new StringBuilder();
        for (MindMapNode node : path) {
            if (sb.length() > 0) {
                sb.append(STRINGS[2]);
            }
            sb.append(node.getName());
        }
        return sb.toString();
    }
}
