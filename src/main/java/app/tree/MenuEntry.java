package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Cell menu entry that takes away the level the row's item has in the pressed column's group. */
class MenuEntry extends AbstractAction {
	private final Runnable job;

	MenuEntry(TableMouseHandler3 h) {
		// Clearing applies Score.NS through LevelMenuItem.apply, each time the entry is chosen.
		this("ClearLevel", () -> LevelMenuItem.apply(h, Score.NS));
	}

	private MenuEntry(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
