package app.tree;

import java.util.Collections;
import java.util.List;

/** An item that holds one value and no items below it. */
public class ScalarItem extends Item {

	public ScalarItem(String name) {
		super(name);
	}

	@Override
	public List<Item> getChildren() {
		// Always the same empty, unmodifiable list; adding to it fails.
		return Collections.emptyList();
	}
}
