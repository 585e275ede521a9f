package app.tree;

/**
 * The lock mark of a labelled item: the text that, given as the item's filter, unlocks it for editing.
 */
public class IconSpec {

	private final String spec;

	private IconSpec(String spec) {
		this.spec = spec;
	}

	/** The mark as a model file stores it; none for an empty name. */
	public static IconSpec fromName(String name) {
		// Null stands for no mark, so callers test for null rather than an empty spec.
		return name == null || name.isEmpty() ? null : new IconSpec(name);
	}

	/** The mark as the user types it, without surrounding blanks; none for an empty text. */
	public static IconSpec parse(String text) {
		return fromName(text == null ? null : text.trim());
	}

	public String toSpec() {
		return spec;
	}

	public boolean matches(String filter) {
		// A null filter never matches; blanks around the filter do not count.
		return filter != null && spec.equals(filter.trim());
	}
}
