package app.tree;

/** The field selector read from an element: the field names, comma separated. */
public class TypeSelector13 extends FieldSetFilter {

	TypeSelector13(Node e) {
		// Names are read by FieldSetFilter.readFields; matching is FieldSetFilter's own.
		super(FieldSetFilter.readFields(e));
	}
}
