package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Menu entry of a page that shows the key, the path and the date of the row's item. */
class ActionPropertiesItem extends AbstractAction {
	private final Runnable job;

	ActionPropertiesItem(TableCellMouseHandler h) {
		this("Properties", () -> {
			Item item = TableCellMouseHandler.getSelectedItem(h);
			// Without a selected row, nothing is shown.
			if (item == null)
				return;
			StringBuilder path = new StringBuilder();
			// Titles are joined from the path's first step on: "Root / Docs / Spec".
			for (Item step : item.getPath())
				path.append(path.length() == 0 ? "" : " / ").append(step.getTitle());
			// The message has three lines: the key, the path and the date.
			MessageDialogs.showInfoOn(h.owner, item.getTitle(), item.getKey() + "\n" + path + "\n" + item.getDate());
		});
	}

	private ActionPropertiesItem(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
