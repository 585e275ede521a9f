/*
 * Walks the items of the evaluator's rule set and averages their scores for one section through a
 * ScoreTracker. score hands each top-level TreeNode4 to accumulate. accumulate skips unselectable
 * nodes and nodes that the key's resolver answers NO for. Otherwise it records the node's own
 * looked-up value at L5 when no child applies, scores the applicable children of a depth 0 node,
 * or follows a resolved target at depth 2. collectApplicable picks those children through the
 * matcher registered under the rule set's name.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RuleScorer2 {
  private final AbstractEvaluator context;
  private final Topic ruleSet;
  private final TreeNode5 keyNode;
  private final DocumentViewer settings;

  public RuleScorer2(AbstractEvaluator context) {
    this.context = context;
    this.settings = context.getModel();
    this.keyNode = context.getKey();
    this.ruleSet = context.getRule();
  }

  /**
   * The result is whatever the tracker averages from the values that accumulate recorded while
   * walking the items for this group.
   */
  public double score(Section group) {
    ScoreTracker tracker = new ScoreTracker(settings);
    Strings[] guard = TreeNode4.getBindings();
    Iterator iterator = ruleSet.getItems().iterator();

    while (iterator.hasNext()) {
      TreeNode4 root = (TreeNode4) iterator.next();
      this.accumulate(group, tracker, root);
      // When getBindings returns null, only the first item is scored.
      if (guard == null) {
        break;
      }
    }

    return tracker.average();
  }

  private void accumulate(Section group, ScoreTracker tracker, TreeNode4 node) {
    Strings[] guard = TreeNode4.getBindings();
    if (!node.isSelectable()) {
      return;
    } else {
      Answer answer = this.keyNode.getResolver().resolve(node);
      if (answer == Answer.NO) {
        return;
      } else {
        List<TreeNode4> matched = this.collectApplicable(node, group);
        // A node with no applicable child is scored as a leaf: its own looked-up value is recorded
        // at L5, and while bindings are present nothing further is done for it.
        if (matched.isEmpty()) {
          CellValue4 score = node.lookup(this.context, group);
          tracker.accumulate(score, Score.L5);
          if (guard != null) {
            return;
          }
        }

        // A depth 0 node is scored through its matched children, in order.
        if (node.getDepth() == 0) {
          Iterator iterator = matched.iterator();

          while (iterator.hasNext()) {
            TreeNode4 child = (TreeNode4) iterator.next();
            this.accumulate(group, tracker, child);
            if (guard == null) {
              return;
            }

            if (guard == null) {
              break;
            }
          }

          if (guard != null) {
            return;
          }
        }

        // A depth 2 node gets a target resolved from the key, group and evaluator, and that target
        // is scored like any other node.
        if (node.getDepth() == 2) {
          TreeNode4 target = node.resolveTarget(this.keyNode, group, this.context);
          this.accumulate(group, tracker, target);
        }

      }
    }
  }

  /**
   * Returns an empty list when the node has no block or no matcher is registered for the rule
   * set's name.
   */
  private List<TreeNode4> collectApplicable(TreeNode4 node, Section group) {
    List<TreeNode4> result = new ArrayList();
    Strings[] guard = TreeNode4.getBindings();
    TopicNode block = node.getBlock();
    if (block == null) {
      return result;
    } else {
      RuleMatcher matcher = ResolverRegistry.find(this.ruleSet.getName(), null);
      if (matcher == null) {
        return result;
      } else {
        Iterator iterator = node.getChildren().iterator();

        while (iterator.hasNext()) {
          TreeNode4 child = (TreeNode4) iterator.next();
          // While bindings are present, a child is kept only if it is selectable, has a non-empty
          // rule list for its text, and evaluates to a coverage other than NO_RULE.
          if (child.isSelectable() || guard == null) {
            String label = child.getText();
            List<?> rules = matcher.getRules(label);
            if (rules != null && (!rules.isEmpty() || guard == null)) {
              CoverageLevel coverage = matcher.evaluate(child, this.context, group);
              if (coverage != CoverageLevel.NO_RULE || guard == null) {
                result.add(child);
                if (guard == null) {
                  break;
                }
              }
            }
          }
        }

        return result;
      }
    }
  }
}
