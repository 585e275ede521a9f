package app.tree;

/**
 * A top-level heading of the {@link CategoryTree}: it groups keys under its label.
 */
public class Category {
	private final String label;

	public Category(String label) {
		this.label = label;
	}

	/**
	 * The label is also the text shown for the heading.
	 */
	public String toString() {
		return label;
	}
}
