/*
 * A single shared selector whose matches answers false for every scope; it prints itself as the
 * line "never" at the given indent.
 */
package app.tree;

/** The selector that never holds. */
public final class TypeSelector4 extends Selector {
	private static final TypeSelector4 INSTANCE = new TypeSelector4();

	private TypeSelector4() {
	}

	public static TypeSelector4 getInstance() {
		return INSTANCE;
	}

	@Override
	public void appendTo(int depth, StringBuilder sb) {
		appendIndent(depth, sb);
		sb.append("never\n");
	}

	@Override
	public boolean matches(FlagScope scope) {
		return false;
	}
}
