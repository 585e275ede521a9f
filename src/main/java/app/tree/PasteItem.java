/*
 * Each public constructor builds a job that actionPerformed runs on each click, labelled "Paste"
 * through the private constructor; a job pastes only while its owner is not read-only.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Menu entry of a page that pastes the clipboard's values into the selected cells. */
class PasteItem extends AbstractAction {
	private final Runnable job;

	PasteItem(TableCellMouseHandler h) {
		this("Paste", () -> {
			if (!DocumentView.isReadOnly(h.owner))
				TableClipboard.pasteSelection(DocumentView.getTable(h.owner));
		});
	}

	PasteItem(RowContextMenuAdapter h, StyleSource panel) {
		this("Paste", () -> {
			if (!StyleSource.isReadOnly(panel)) {
				TableClipboard.pasteSelection(StyleSource.getTable(panel));
				// Marked dirty only inside the read-only check, so a skipped paste leaves the
				// panel's flag as it was.
				StyleSource.setDirty(panel, true);
			}
		});
	}

	private PasteItem(String key, Runnable job) {
		Strings.localize(this, key);
		this.job = job;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
