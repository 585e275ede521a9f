package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the relation editor of an EntryDialog's location field: the chosen names and scope
 * rules become the entry's relations and tags, and the field shows them.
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
		// A press on a read-only dialog, or in a viewer that disallows changes, is ignored.
		if (EntryDialog.isReadOnly(dialog) || !DocumentViewer.isAllowed(viewer))
			return;
		// The summaries from before and after the editor are compared; the field and the dirty
		// mark change only when they differ.
		String before = entry.summarize();
		new RelationEditorDialog(entry, false, EntryDialog.getDialog(dialog).getGraphicsConfiguration());
		if (!before.equals(entry.summarize())) {
			dialog.locationField.setText(entry.summarize());
			dialog.markDirty();
		}
	}
}
