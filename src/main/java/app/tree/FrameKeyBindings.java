package app.tree;

import javax.swing.JTable;

/**
 * The keys of the tree-table window's table: Ctrl+C copies the selected rows as tab-separated
 * text, Ctrl+S keeps the changes and closes the window.
 */
class FrameKeyBindings {

	FrameKeyBindings(MainFrame3 frame) {
		JTable table = MainFrame3.getTable(frame);
		KeyBindings.bindCopy(table, new CopyListener(table));
		// A read-only window gets only the copy key. Ctrl+S is left unbound there.
		if (!MainFrame3.isReadOnly(frame)) {
			KeyBindings.bindSave(table, e -> MainFrame3.requestSave(frame));
		}
	}
}
