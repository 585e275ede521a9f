package app.tree;

/** The range selector read from an element: the range text, over the highest precision. */
public class TypeSelector7 extends RangeFilter {

	TypeSelector7(Node e) {
		// Only the range text is passed; the first two arguments stay null.
		super(null, null, new Context2(e.getNodeName()));
	}
}
