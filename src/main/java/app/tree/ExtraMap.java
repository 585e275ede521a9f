package app.tree;

import java.util.LinkedHashMap;
import java.util.Map;

/** The extra values of a topic's definition: each extra element gives a name and its text. */
public class ExtraMap {
	static final String EXTRA = "extra";
	static final String NAME = "name";

	private final Map<String, String> values = new LinkedHashMap<>();

	/** Reads the extra elements of a definition; a later one replaces an earlier of the same name. */
	public void load(Node node) {
		// A definition without a node leaves the values as they were.
		if (node == null)
			return;
		for (Node extra : node.getElementsByName(EXTRA)) {
			String name = extra.getAttr(NAME);
			// Extra elements without a name attribute are skipped.
			if (name != null)
				values.put(name, extra.getNodeName());
		}
	}

}
