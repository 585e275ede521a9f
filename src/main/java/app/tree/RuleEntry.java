/*
 * Holds one rule: the condition that selects it, its postfix tokens, and the term names collected
 * from those tokens at construction.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

public class RuleEntry {
	final RuleCondition condition;
	final List<RuleToken> tokens;
	/**
	 * Term values in token order, with operators left out; getNames returns this same list.
	 */
	private final List<String> names = new ArrayList<>();

	RuleEntry(RuleCondition cond, List<RuleToken> tokens) {
		TreeNode4.getRegistry();
		this.condition = cond;
		this.tokens = tokens;
		for (RuleToken t : tokens) {
			if (t.kind == RuleToken.TERM) {
				this.names.add(t.value);
			}
		}
	}

	@Override
	public String toString() {
		String s = "";
		if (condition.forBasic) {
			s += "";
		}
		if (condition.forMedium) {
			s += "";
		}
		if (condition.forHigh) {
			s += "";
		}
		return s + label + tokens;
	}

	public List<String> getNames() {
		return names;
	}

	private static final String label = "";
}
