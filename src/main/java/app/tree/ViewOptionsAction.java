package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Entry of the page view's view menu that chooses which columns the current page shows. */
class ViewOptionsAction extends AbstractAction {
	private final MainFrame4 frame;

	ViewOptionsAction(MainFrame4 frame) {
		Strings.localize(this, "Columns");
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		DocumentView page = MainFrame4.callGetCurrentPage(frame);
		// With no current page there is no table to choose columns for, so the entry does nothing.
		if (page != null) {
			ColumnVisibilityItem.choose(DocumentView.getTable(page));
		}
	}
}
