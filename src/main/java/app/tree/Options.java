package app.tree;

/**
 * A program made for a benchmark run: it asks every item for the given maturity level,
 * whatever the service level of the categories.
 */
public class Options extends TreeNode5 {

	private final Score level;

	public Options(DocumentViewer owner, Score level) {
		// The level's name serves as the program's name; its text is empty.
		super(owner, level.name(), "");
		this.level = level;
	}

	@Override
	public Score getTierRank() {
		return level;
	}
}
