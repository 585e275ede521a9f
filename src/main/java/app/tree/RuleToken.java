/*
 * Immutable token of a postfix rule expression: a TERM carries a name, while OP_AND and OP_OR
 * carry null and combine the two values before them.
 */
package app.tree;

class RuleToken {
	static final int TERM = 0;
	static final int OP_AND = 1;
	static final int OP_OR = 2;

	final int kind;
	final String value;

	RuleToken(int k, String v) {
		kind = k;
		value = v;
	}

	@Override
	public String toString() {
		if (kind == TERM) {
			return labels[2] + value;
		}
		if (kind == OP_AND) {
			return labels[1];
		}
		if (kind == OP_OR) {
			return labels[0];
		}
		return String.valueOf(kind);
	}

	private static final String[] labels = {
			"",
			"",
			""
	};
}
