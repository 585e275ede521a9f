package app.tree;

/** The declaring class selector read from an element: the class names, comma separated. */
public class TypeSelector3 extends DeclaringClassFilter {

	TypeSelector3(Node e) {
		// Classes are read as ClassSetFilter reads them; DeclaringClassFilter decides the match.
		super(ClassSetFilter.readClasses(e));
	}
}
