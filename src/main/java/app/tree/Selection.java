package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The items picked in a graph panel, handed from one panel to another as a whole. */
public class Selection {

	private final List<Object> items;

	public Selection(Collection<?> items) {
		// A copy, so later changes to the passed collection do not show here. getItems returns
		// this list itself.
		this.items = new ArrayList<Object>(items);
	}

	public List<Object> getItems() {
		return items;
	}
}
