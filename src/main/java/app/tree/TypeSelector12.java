package app.tree;

/** The selector of the classes left out, read from an element: it holds when the root has none of them. */
public class TypeSelector12 extends ClassSetFilter {

	TypeSelector12(Node e) {
		super(ClassSetFilter.readClasses(e));
	}

	@Override
	public boolean matches(FlagScope scope) {
		// The plain negation of ClassSetFilter.matches for the same scope.
		return !super.matches(scope);
	}
}
