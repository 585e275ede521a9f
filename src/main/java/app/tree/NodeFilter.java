/*
 * Provides a filter whose accepts answers false for every key, null included.
 */
package app.tree;

public class NodeFilter {

	public boolean accepts(WeightedSplit key) {
		return false;
	}

}
