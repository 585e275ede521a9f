/*
 * A cell menu entry that asks for a level and applies it to the row's item through LevelMenuItem.
 */
package app.tree;

import java.awt.event.ActionEvent;
import javax.swing.JOptionPane;

import javax.swing.AbstractAction;

/** Cell menu entry that asks for the level to give the row's item. */
class CustomLevelItem extends AbstractAction {
	private final Runnable job;

	CustomLevelItem(TableMouseHandler3 h) {
		this("OtherLevel", () -> {
			Object level = JOptionPane.showInputDialog(TreeTablePanel2.getTable(h.owner), Strings.lookup("Level"),
					Strings.lookup("OtherLevel"), JOptionPane.QUESTION_MESSAGE, null, Level.values(), Level.NA);
			// Null means the dialog was cancelled; a chosen Level maps to the Score of the same
			// name.
			if (level != null)
				LevelMenuItem.apply(h, Score.valueOf(((Level) level).name()));
		});
	}

	private CustomLevelItem(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
