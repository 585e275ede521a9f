package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** An entry of the graph's "save" menu: keeps the view shown under its name, in place of the one there. */
class LinkMenuItem extends AbstractAction {

	/** What the entry does where it sits. */
	private final Runnable job;

	/**
	 * The key is both the caption and the name the view is stored under.
	 */
	LinkMenuItem(NodeContextMenu menu, String key, AccessMarker4 marker) {
		super(key);
		// The model is read when picked, so the view as it stands then is kept.
		job = () -> NodeContextMenu.nodeSourceOf(menu).putEntry(key, NodeContextMenu.graphPanelOf(menu).getModel());
	}

	/** Copies the key of a page row's item, the name links to it are written with. */
	LinkMenuItem(TableCellMouseHandler h) {
		super(Strings.lookup("Link"));
		job = () -> {
			Item item = TableCellMouseHandler.getSelectedItem(h);
			// Without a selected item nothing is copied.
			if (item != null)
				java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new java.awt.datatransfer.StringSelection(item.getKey()), null);
		};
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
