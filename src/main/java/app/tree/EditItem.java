package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Row menu entry that edits the items the row holds in the project, as a double click on its cell does. */
class EditItem extends AbstractAction {
	private final Runnable job;

	EditItem(TableMouseHandler3 h) {
		// The job reads the handler's row only when it runs, not when the menu is built.
		this("Edit", () -> edit(h));
	}

	private EditItem(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}

	/** Lets the user choose the row's items; only rows of the left topic of an editable panel change. */
	static void edit(TableMouseHandler3 h) {
		TreeItem row = TableMouseHandler3.getValue(h);
		// Nothing to edit without a row or on a special row.
		if (row == null || TableMouseHandler3.isSpecialRow(h))
			return;
		TreeTablePanel2 panel = h.owner;
		ItemSelection2 list = row.resolveFor(TreeTablePanel2.getProject(panel));
		// Only rows on the left topic of a writable panel may change; any other row opens the
		// dialog read-only.
		boolean editable = !TreeTablePanel2.isReadOnly(panel) && TreeTablePanel2.isInLeftOf(panel, row);
		ItemSelectionDialog dialog = new ItemSelectionDialog(row.toString(), TreeTablePanel2.getContext(panel), list.getItems(),
				!editable, Strings.fromEvent(TableMouseHandler3.getPressEvent(h)));
		// The choice is applied only when the row is editable and the user confirmed.
		if (editable && dialog.isConfirmed()) {
			list.replaceAll(dialog.getSelection());
			panel.refresh();
		}
	}
}
