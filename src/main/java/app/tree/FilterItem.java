package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Mode menu entry of the relation window: the window measures and shows the values in the mode. */
class FilterItem extends AbstractAction {
	private final Runnable job;

	FilterItem(MainWindow7 window, Filter mode) {
		super(Strings.lookup(mode.name()));
		this.job = () -> MainWindow7.setModeOf(window, mode);
	}

	/** Shows only the row's item among the items of the catalog's top level; Reset brings the others back. */
	FilterItem(TableMouseHandler5 h) {
		super(Strings.lookup("Filter"));
		this.job = () -> {
			// The owner is cleared only when an item was selected and the others were hidden.
			if (showOnlyTopOf(TableMouseHandler5.getSelected(h)))
				h.owner.clear();
		};
	}

	/** Shows only the row's item among the items of the catalog's top level, in a page. */
	FilterItem(TableCellMouseHandler h) {
		super(Strings.lookup("Filter"));
		this.job = () -> {
			if (showOnlyTopOf(TableCellMouseHandler.getSelectedItem(h)))
				DocumentView.getTableModel(h.owner).refresh();
		};
	}

	/** Hides the catalog's top-level items but the one the item is under; false when no item is given. */
	private static boolean showOnlyTopOf(Item item) {
		if (item == null)
			return false;
		Item top = item;
		// An item with no parent is its own top.
		while (top.getParent() != null)
			top = top.getParent();
		for (Item root : DiagramRegistry.getDefaultCatalog().getNodes())
			root.setHidden(root != top);
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
