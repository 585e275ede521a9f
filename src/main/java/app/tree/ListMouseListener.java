package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A double click on the entry list window's list edits the series clicked; on the empty part it adds a new one. */
class ListMouseListener extends MouseAdapter {

	private final EntryListFrame frame;

	ListMouseListener(EntryListFrame frame, UnusedStub marker) {
		this.frame = frame;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() != 2 || EntryListFrame.isReadOnly(frame))
			return;
		int row = EntryListFrame.getList(frame).locationToIndex(e.getPoint());
		// locationToIndex gives the nearest row even for a click below the last one, so the bounds
		// check tells a row from empty space.
		if (row >= 0 && EntryListFrame.getList(frame).getCellBounds(row, row).contains(e.getPoint()))
			EntryListFrame.editSelected(frame);
		else
			EntryListFrame.getFirstAction(frame).actionPerformed(null);
	}
}
