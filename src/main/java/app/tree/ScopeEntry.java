package app.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The scope of an attribute of a topic: the names of the sections it applies to, read from a comma list. */
class ScopeEntry {
	private final List<String> sections = new ArrayList<>();

	ScopeEntry(String scope) {
		// A missing scope gives no sections.
		if (scope == null)
			return;
		// Example: " a, ,b " gives a and b; blank names are dropped.
		for (String name : scope.split(",")) {
			if (!name.trim().isEmpty())
				sections.add(name.trim());
		}
	}

}
