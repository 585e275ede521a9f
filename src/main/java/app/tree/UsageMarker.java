package app.tree;

import java.util.BitSet;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Determines which tree nodes that are marked by a given set of roots.
 */
public class UsageMarker extends Command implements Change {
    private final NodeTree analyzer;
    private final TreeNode5 program;
    private final Set<LabeledItem> roots;
    private EnumSet<Category3> accessFlags;
    private boolean usageOnly;
    // A bit set of the indexes of marked nodes.
    // A null value indicates that it has not been computed yet.
    private BitSet marked;

    public static UsageMarker create(TreeNode5 program, NodeTree analyzer) {
        if (VersionCheck.isVersionAtLeast(2021, 2))
            return new UsageMarker(program, new NodeTree());
        else
            return new LegacyUsageMarker(program, analyzer);
    }

    protected UsageMarker(TreeNode5 program, NodeTree analyzer) {
        this.program = program;
        this.analyzer = analyzer;
        roots = new HashSet<>();
        usageOnly = true;
    }

    public void setRoots(Set<LabeledItem> roots) {
        this.roots.clear();
        if (roots != null)
            this.roots.addAll(roots);
    }

    /**
     * Controls which marked nodes are reported by {@link #isMarked}.
     * With {@code true}, the default, every marked node is reported.
     * With {@code false}, only marked nodes the program can use are reported.
     */
    void setUsageOnly(boolean value) {
        usageOnly = value;
    }

    public TreeNode5 getProgram() {
        return program;
    }

    public Set<LabeledItem> getRootSet() {
        return roots;
    }

    private void ensureMarked() {
        if (marked != null) return;
        marked = new BitSet();
        List<Item> used = analyzer.getNodesFor(getEntryPoints());
        markAll(used);
    }

    private void markAll(List<Item> used) {
        for (Item n : used) {
            markRecursive(n, false);
        }
    }

    private boolean markRecursive(Item n, boolean matched) {
        matched = matched || matchesRoots(n);
        boolean isMarked = matched && matchesFlags(n);
        for (Item sub : n.getChildren())
            isMarked |= markRecursive(sub, matched);
        if (isMarked)
            marked.set(n.getIndex());
        return isMarked;
    }

    private boolean matchesRoots(Item n) {
        if (roots == null || roots.size() == 0) return true;
        if (program == null) return true;
        final ItemSelection2 list = n.resolveFor(program);
        return intersects(roots, list);
    }

    private boolean matchesFlags(Item n) {
        if (accessFlags == null) return true;
        return accessFlags.contains(n.getAccessFlag());
    }

    /**
     * Indicate whether a node is still marked after shrinking.
     *
     * @param node       the node to examine
     * @return true if the node is used and should be kept
     */
    public boolean isMarked(Item node) {
        ensureMarked();
        boolean marked = this.marked.get(node.getIndex());
        boolean kept = usageOnly || program.canUseProperty(node);
        return marked && kept;
    }

    /**
     * Indicate whether a node should still exist after shrinking.
     */
    public boolean isUsed(Item node) {
        ensureMarked();
        return this.marked.get(node.getIndex()) && program.canUseProperty(node);
    }

    private boolean intersects(Set<LabeledItem> set1, ItemSelection2 set2) {
        if (set1 == null || set1.isEmpty())
            return false;
        if (set2 == null || set2.isEmpty())
            return false;
        for (LabeledItem item : set2)
            if (set1.contains(item))
                return true;
        return false;
    }

    public DocumentViewer getEntryPoints() {
        return program.getOwner();
    }

    @Override
    public void execute() {
        marked = null;
    }

    /** Accepts the nodes the marker keeps, and nothing that is not a node. */
    @Override
    public boolean accepts(Object item) {
        return item instanceof Item && isMarked((Item) item);
    }
}
