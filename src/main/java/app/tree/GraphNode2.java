/*
 * Holds one named node of a DependencyGraph and the nodes depending on it; adding the same
 * dependent twice keeps one entry.
 */
package app.tree;

import java.util.HashSet;
import java.util.Set;

class GraphNode2 {
    String name;
    private final Set<GraphNode2> dependents;
    final DependencyGraph graph;

    GraphNode2(DependencyGraph graph, String name) {
        this.graph = graph;
        this.dependents = new HashSet<>();
        this.name = name;
    }

    void addDependent(GraphNode2 dep) {
        dependents.add(dep);
    }
}
