package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Row menu entry that sets the pressed column's choice on the row's item, or on it and the items below it. */
class ApplyItem extends AbstractAction {
	private final Runnable job;

	ApplyItem(TableMouseHandler5 h, boolean below) {
		// The column and the selection are read when the entry is chosen, not when the menu is
		// built.
		this(below ? "ApplyBelow" : "Apply", () -> {
			SeriesItem choice = TreeTablePanel3.getTableModel(h.owner).getChoiceAt(TableMouseHandler5.getColumn(h));
			Item item = TableMouseHandler5.getSelected(h);
			// With no choice in the column or no selected item, nothing happens.
			if (choice == null || item == null)
				return;
			TreeTablePanel3.getTableModel(h.owner).applyState(choice.attributeFor(TreeTablePanel3.getProject(h.owner)), item, below);
		});
	}

	private ApplyItem(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
