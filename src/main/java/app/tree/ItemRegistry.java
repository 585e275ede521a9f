package app.tree;

/**
 * The registry of the program's columns (items) under the name that most of
 * the program uses: ColumnSet, whose lookups it inherits.
 */
public class ItemRegistry extends ColumnSet {
	/** The number of items, which their indexes stay below. */
	static int getItemCount() {
		// Valid indexes run from 0 to this count minus one.
		return count();
	}
}
