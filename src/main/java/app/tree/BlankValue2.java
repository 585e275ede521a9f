/*
 * A Key built from an int whose string form is always empty.
 */
package app.tree;

final class BlankValue2 extends Key {
	BlankValue2(int name) {
		super(name);
	} // constructor(int)

	@Override
	public String toString() { return ""; }
} // class: BlankValue2
