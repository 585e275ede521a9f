/*
 * Holds one node of a report tree keyed by a TreeItem, with an optional value and a child list.
 * Equality and hashing use the key alone.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

class ReportNode {
    final TreeItem key;
    int depth;
    Object value;
    List<ReportNode> children;

    private ReportNode(TreeItem key) {
        this.key = key;
        this.children = new ArrayList<>();
    }

    /**
     * Recurses so each level is one deeper than its parent: a root set to 0 gives its
     * grandchildren depth 2.
     */
    private void setDepth(int newDepth) {
        this.depth = newDepth;
        if (children != null) {
            for (ReportNode child : children) {
                child.setDepth(newDepth + 1);
            }
        }
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        ReportNode other = (ReportNode) obj;
        return key.equals(other.key);
    }

    ReportNode(TreeItem key, NodeMarker2 marker) {
        this(key);
    }

    static void setDepthOf(ReportNode node, int depth) {
        node.setDepth(depth);
    }
}
