/*
 * Resolves named nodes through the owner's source and records, per node, membership in two sets
 * and a fixed-rate value, on top of the rule evaluator it extends.
 */
package app.tree;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class NodeRegistry extends RuleEvaluator {
    final Benchmark owner;
    private final TreeNode5 source;

    private final Set<TreeNode4> markers = new HashSet<>();
    private final Set<TreeNode4> hanging = new HashSet<>();
    private final Map<TreeNode4, CellValue4> nodeInfo = new HashMap<>();

    NodeRegistry(Benchmark owner, ShrinkBase context) {
        super(context);
        this.owner = owner;
        this.source = context.getStore();
    }

    void register(String res, boolean flag, boolean negated, int value) {
        TreeNode4 treeNode = Benchmark.getSource(owner).findNode(res);
        // A node is marked when the flag is off or the value is negative; registering the same
        // name again replaces its stored value.
        if (!flag || value < 0) {
            markers.add(treeNode);
        }
        if (!negated) {
            hanging.add(treeNode);
        }
        nodeInfo.put(treeNode, new FixedRateHolder(value));
    }
}
