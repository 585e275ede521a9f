package app.tree;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/** The status of a topic entry: the categories (such as CERT) named in its status attribute. */
public class Status {
	private final Set<Category3> categories = EnumSet.noneOf(Category3.class);

	public Status() {
	}

	/** Reads the category codes of a status text, separated by commas or blanks. */
	public Status(String codes) {
		if (codes == null)
			return;
		// Commas, semicolons and whitespace all separate codes, and a run of them counts as one
		// separator.
		for (String code : codes.split("[,;\\s]+")) {
			// A leading separator leaves an empty first part, skipped here; repeated codes
			// collapse in the set.
			if (!code.isEmpty())
				categories.add(Category3.of(code));
		}
	}

	/** The categories of the status, in their order. */
	public Set<Category3> getCategories() {
		// The EnumSet iterates in Category3 declaration order, not the order of the status text.
		return Collections.unmodifiableSet(categories);
	}

	/** Whether the status holds every one of the categories. */
	public boolean isCategorySelected(Category3... wanted) {
		// With no categories asked for this gives true, while hasAny gives false.
		for (Category3 c : wanted) {
			if (!categories.contains(c))
				return false;
		}
		return true;
	}

	/** Whether the status holds one of the categories. */
	public boolean hasAny(Category3... wanted) {
		for (Category3 c : wanted) {
			if (categories.contains(c))
				return true;
		}
		return false;
	}
}
