package app.tree;

/** The required field selector read from an element: the field names, comma separated. */
public class TypeSelector14 extends RequiredFieldFilter {

	TypeSelector14(Node e) {
		// Fields are read the FieldSetFilter way; RequiredFieldFilter decides the match.
		super(FieldSetFilter.readFields(e));
	}
}
