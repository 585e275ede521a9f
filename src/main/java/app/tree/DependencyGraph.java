/*
 * Builds a graph keyed by name, creating each node on first mention so a name maps to one
 * GraphNode2.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

public class DependencyGraph {
    private Map<String, GraphNode2> nodes = new HashMap<>();

    void addEdge(String parent, String child) {
        GraphNode2 pNode = nodes.get(parent);
        if (pNode == null) {
            pNode = new GraphNode2(this, parent);
            nodes.put(parent, pNode);
        }

        GraphNode2 cNode = nodes.get(child);
        if (cNode == null) {
            cNode = new GraphNode2(this, child);
            nodes.put(child, cNode);
        }
        // The edge is stored on the child, pointing back to its parent.
        cNode.addDependent(pNode);
    }
}
