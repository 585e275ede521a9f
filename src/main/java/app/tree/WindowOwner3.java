package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the name picker of an EntryDialog's location field: the chosen names become the
 * entry's relations, and the field shows them.
 */
class WindowOwner3 extends MouseAdapter {
	private final EntryDialog dialog;
	private final Resource entry;
	private final DocumentViewer viewer;

	WindowOwner3(EntryDialog dialog, Resource entry, DocumentViewer viewer) {
		this.dialog = dialog;
		this.entry = entry;
		this.viewer = viewer;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		boolean readOnly = EntryDialog.isReadOnly(dialog) || !DocumentViewer.isAllowed(viewer);
		NameSet before = new NameSet(entry.getRelations());
		new EditDialog(entry.getRelations(), readOnly,
				EntryDialog.getDialog(dialog).getGraphicsConfiguration());
		if (!before.equals(entry.getRelations())) {
			dialog.locationField.setText(entry.summarize());
			dialog.markDirty();
		}
	}
}
