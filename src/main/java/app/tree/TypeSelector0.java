package app.tree;

/** The class selector read from an element: the class names, comma separated. */
public class TypeSelector0 extends ClassSetFilter {

	TypeSelector0(Node e) {
		// Reads the element only; ClassSetFilter does all of the matching.
		super(ClassSetFilter.readClasses(e));
	}
}
