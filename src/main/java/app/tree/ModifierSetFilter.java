package app.tree;

import java.util.BitSet;

/** A selector that holds when the security level of the scope's root is one of the set ones (by ordinal). */
public class ModifierSetFilter extends Selector {
	private final BitSet modifiers;

	public ModifierSetFilter(BitSet modifiers) {
		this.modifiers = modifiers;
	}

	@Override
	public void appendTo(int depth, StringBuilder sb) {
		appendIndent(depth, sb);
		sb.append("modifier ").append(modifiers).append('\n');
	}

	@Override
	public boolean matches(FlagScope scope) {
		TreeNode5 root = scope.getRoot();
		EntryType level = root == null ? null : root.getSecurityLevel();
		// No root or no security level never matches. Otherwise the bit at the level's ordinal
		// decides, so reordering EntryType changes what a stored set means.
		return level != null && modifiers.get(level.ordinal());
	}
}
