package app.tree;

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
		for (String code : codes.split("[,;\\s]+")) {
			if (!code.isEmpty())
				categories.add(Category3.of(code));
		}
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
