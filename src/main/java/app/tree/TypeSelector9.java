package app.tree;

/** A selector that holds when the selector of its first child element does not. */
public class TypeSelector9 extends Selector {
	private Selector inner;

	TypeSelector9(Node e) {
		for (Node child : e.getChildElements()) {
			// Takes the first child that yields a selector; later children are ignored.
			inner = Selector.createFromElement(child);
			if (inner != null)
				break;
		}
	}

	@Override
	public void appendTo(int depth, StringBuilder sb) {
		appendIndent(depth, sb);
		sb.append("not\n");
		if (inner != null)
			inner.appendTo(depth + 1, sb);
	}

	@Override
	public boolean matches(FlagScope scope) {
		// With no usable child it matches every scope.
		return inner == null || !inner.matches(scope);
	}
}
