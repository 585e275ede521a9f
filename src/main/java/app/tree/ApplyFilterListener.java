package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listens to a mouse click for selecting items
 */
class ApplyFilterListener extends MouseAdapter {
	final DocumentViewer config;
	final GraphicsConfiguration graphicsConfig;
	final EntryEditDialog4 owner;

	ApplyFilterListener(EntryEditDialog4 owner, DocumentViewer config,
			GraphicsConfiguration graphicsConfig) {
		this.owner = owner;
		this.config = config;
		this.graphicsConfig = graphicsConfig;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Show a selector to pick items
		final ItemSelectionDialog itemList =
				new ItemSelectionDialog(EntryEditDialog4.getNameField(owner).getText(), config,
						EntryEditDialog4.getOriginalLinks(
								owner),
						EntryEditDialog4.isReadOnly(owner), graphicsConfig);

		// If the edit mode is enabled and the dialog has been closed with
		// "OK", the selection is taken
		if (!EntryEditDialog4.isReadOnly(owner) && itemList.isConfirmed()) {
			EntryEditDialog4.getOriginalLinks(owner).clear();
			EntryEditDialog4.getOriginalLinks(owner).addAll(itemList.getSelection());
		}

		// Show the description of the current selection
		EntryEditDialog4.getPathField(owner)
				.setText(ItemSelection2.describe(config, EntryEditDialog4.getOriginalLinks(owner)));

	}
}
