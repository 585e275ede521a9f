package app.tree;

/** A selector that holds when the flag of one of the signatures is set in the scope. */
public class SignatureSetFilter extends Selector {
	private final ItemSelection signatures;

	public SignatureSetFilter(ItemSelection signatures) {
		this.signatures = signatures;
	}

	@Override
	public void appendTo(int depth, StringBuilder sb) {
		appendIndent(depth, sb);
		sb.append("signature ").append(signatures).append('\n');
	}

	@Override
	public boolean matches(FlagScope scope) {
		// One set flag among the signatures is enough; an empty selection never matches.
		for (AssetNode a : signatures.getItems()) {
			if (scope.resolveFlag(a.getKey()))
				return true;
		}
		return false;
	}

	@Override
	public ItemSelection getBounds() {
		return new ItemSelection(signatures);
	}
}
