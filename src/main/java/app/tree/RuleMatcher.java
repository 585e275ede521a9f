/*
 * Base for rule matchers: keeps rule entries grouped by key along with a set of excluded titles,
 * and reduces a postfix token list to a coverage level. Each TERM is found as a node in the
 * evaluator's rule. Its concept is resolved to a score through the concept tree and wrapped by a
 * TagFormat view. OR and AND combine the top two stack values.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public abstract class RuleMatcher {
	final String ruleName;
	final String category;
	/**
	 * Entries under one key keep insertion order, which FileRuleMatcher.evaluate uses for
	 * precedence.
	 */
	private final Map<String, List<RuleEntry>> rulesByKey = new HashMap<>();
	private final Set<String> exclusions = new HashSet<>();

	public RuleMatcher(String ruleName, Topic topic) {
		this.ruleName = ruleName;
		this.category = topic.getName();
	}

	public abstract CoverageLevel evaluate(TreeNode4 clause, AbstractEvaluator result, Section ctx);

	void addRule(String key, RuleCondition condition, List<RuleToken> tokens) {
		if (key == null) {
			return;
		}
		List<RuleEntry> entries = rulesByKey.get(key);
		if (entries == null) {
			entries = new ArrayList<>();
			rulesByKey.put(key, entries);
		}
		entries.add(new RuleEntry(condition, tokens));
	}

	public List<RuleEntry> getRules(String key) {
		return rulesByKey.get(key);
	}

	public String getCategory() {
		return category;
	}

	public String getName() {
		return ruleName;
	}

	// Evaluates the postfix token list with a stack.
	CoverageLevel evaluateTokens(TreeNode4 clause, List<RuleToken> tokens, AbstractEvaluator result, Section ctx) {
		// Tokens must leave at least one value, or peek throws EmptyStackException. An unknown
		// term shows a warning and counts as NO instead of aborting.
		Stack<CoverageLevel> stack = new Stack<>();
		TreeNode4.getRegistry();
		TagFormat tagFormat = TagFormat.create(result);
		for (RuleToken tok : tokens) {
			switch (tok.kind) {
			case RuleToken.TERM:
				TreeNode4 target = result.getRule().findNode(tok.value);
				if (target == null) {
					MessageDialogs.showWarning(messages[1], Strings.format(messages[0], tok.value));
					stack.push(CoverageLevel.NO);
					break;
				}
				stack.push(tagFormat.createView(resolveLevel(result, target.getConcept(), ctx), result.getSource()));
				break;
			case RuleToken.OP_OR:
				// Each operator pops two values, so it needs two earlier results.
				stack.push(CoverageLevel.or(stack.pop(), stack.pop()));
				break;
			case RuleToken.OP_AND:
				stack.push(CoverageLevel.and(stack.pop(), stack.pop()));
				break;
			default:
				DebugLog.log(messages[2], tok);
			}
		}
		return stack.peek();
	}

	private Score resolveLevel(AbstractEvaluator result, TreeNode4 concept, Section ctx) {
		Strings[] guard = TreeNode4.getRegistry();
		// Concepts outside the evaluator give NA. Excluded concepts and childless ones use their
		// own looked-up score without descending.
		if (!result.includes(concept)) {
			return Score.NA;
		}
		if (isExcluded(concept)) {
			return concept.lookup(result, ctx).getScore();
		}
		List<TreeNode4> children = concept.selectChildren(true, false, false, false);
		if (children.isEmpty()) {
			return concept.lookup(result, ctx).getScore();
		}
		// Otherwise the result is the highest recursive score among included, non-excluded
		// children. NA children are ignored, and if none remain the result is NA; for example,
		// children scoring NA, A and B give max(A, B).
		Score highest = null;
		for (TreeNode4 k : children) {
			if (guard == null) {
				return highest;
			}
			if (!result.includes(k) && guard != null
					|| isExcluded(k) && guard != null) {
				continue;
			}
			Score level = resolveLevel(result, k, ctx);
			if (level != Score.NA) {
				highest = Score.max(highest, level);
			}
			if (guard == null) {
				break;
			}
		}
		return highest == null ? Score.NA : highest;
	}

	protected void addExclusion(String title) {
		exclusions.add(title);
	}

	private boolean isExcluded(TreeNode4 concept) {
		return exclusions.contains(concept.getTitle());
	}

	public abstract List<String> listNames(TreeNode4 cm, AbstractEvaluator result);

	private static final String[] messages = {
			"",
			"",
			""
	};
}
