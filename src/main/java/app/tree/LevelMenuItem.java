package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Cell menu entry that gives the row's item a level in the group of the pressed column. */
class LevelMenuItem extends AbstractAction {
	private final Runnable job;

	LevelMenuItem(TableMouseHandler3 h, Level level) {
		// The score is looked up by the level's constant name, such as "L3", and only when picked.
		this(level.asString(), () -> apply(h, Score.valueOf(level.name())));
	}

	private LevelMenuItem(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}

	/** Records the score of the row's item for the project in the pressed column's group. */
	static void apply(TableMouseHandler3 h, Score score) {
		TreeItem row = TableMouseHandler3.getValue(h);
		Item item = row == null ? null : row.getNode();
		Section group = TreeTablePanel2.getModel(h.owner).getGroupAt(TableMouseHandler3.getColumn(h));
		// Nothing is recorded without an item, without a group at the column, or on a read-only
		// panel.
		if (item == null || group == null || TreeTablePanel2.isReadOnly(h.owner))
			return;
		TreeTablePanel2.getContext(h.owner).getContext().setItemScore(item, TreeTablePanel2.getProject(h.owner), group, score);
		// The panel is refreshed only after a score is recorded.
		h.owner.refresh();
	}
}
