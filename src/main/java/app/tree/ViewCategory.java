package app.tree;

/** What a style window shows: the category whose outcomes it lists, and the two sections it compares. */
public class ViewCategory {

	private final TreeNode5 category;
	private final Section from;
	private final Section to;

	/**
	 * The references are kept as given; none is checked for null, and from and to are kept in the
	 * order passed.
	 */
	public ViewCategory(TreeNode5 category, Section from, Section to) {
		this.category = category;
		this.from = from;
		this.to = to;
	}

	public TreeNode5 getCategory() {
		return category;
	}

	public Section getFrom() {
		return from;
	}

	public Section getTo() {
		return to;
	}
}
