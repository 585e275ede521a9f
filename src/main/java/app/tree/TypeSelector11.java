package app.tree;

/** A selector that holds when none of the selectors of its child elements holds. */
public class TypeSelector11 extends AnyOfFilter {

	TypeSelector11(Node e) {
		super(e);
	}

	@Override
	public boolean matches(FlagScope scope) {
		// The plain negation of AnyOfFilter.matches for the same scope.
		return !super.matches(scope);
	}
}
