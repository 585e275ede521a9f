/*
 * A single shared selector whose matches answers true for every scope; it prints itself as the
 * line "always" at the given indent.
 */
package app.tree;

/** The selector that always holds. */
public final class TypeSelector8 extends Selector {
	private static final TypeSelector8 INSTANCE = new TypeSelector8();

	private TypeSelector8() {
	}

	public static TypeSelector8 getInstance() {
		return INSTANCE;
	}

	@Override
	public void appendTo(int depth, StringBuilder sb) {
		appendIndent(depth, sb);
		sb.append("always\n");
	}

	@Override
	public boolean matches(FlagScope scope) {
		return true;
	}
}
