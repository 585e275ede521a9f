package app.tree;

import javax.swing.JFrame;

/** The items of a profile window that go into its chart: those the project's default category takes. */
class SelectionOptions implements Query {

	/**
	 * Null until setOwner is called.
	 */
	private final DocumentViewer session;
	private JFrame owner;

	SelectionOptions(DocumentViewer session) {
		this.session = session;
	}

	/** The window the chart is made for. */
	void setOwner(JFrame owner) {
		this.owner = owner;
	}

	JFrame getOwner() {
		return owner;
	}

	@Override
	public boolean matches(TreeNode4 item) {
		// The default node is looked up again on each call, not kept.
		return TreeItem.isPresent(item, session.getPlugins().getDefaultNode());
	}
}
