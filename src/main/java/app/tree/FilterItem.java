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
			Item item = TableMouseHandler5.getSelected(h);
			if (item == null)
				return;
			Item top = item;
			while (top.getParent() != null)
				top = top.getParent();
			for (Item root : DiagramRegistry.getDefaultCatalog().getNodes())
				root.setHidden(root != top);
			h.owner.clear();
		};
	}

	/** Shows only the row's item among the items of the catalog's top level, in a page. */
	FilterItem(TableCellMouseHandler h) {
		super(Strings.lookup("Filter"));
		this.job = () -> {
			Item item = TableCellMouseHandler.getSelectedItem(h);
			if (item == null)
				return;
			Item top = item;
			while (top.getParent() != null)
				top = top.getParent();
			for (Item root : DiagramRegistry.getDefaultCatalog().getNodes())
				root.setHidden(root != top);
			DocumentView.getTableModel(h.owner).refresh();
		};
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}
}
