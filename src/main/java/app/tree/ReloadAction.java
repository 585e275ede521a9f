package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ReloadAction extends AbstractAction {

	final SelectionDialog panel;

	ReloadAction(final SelectionDialog panel) {

		super();

		this.panel = panel;

		Strings.localize(this);
	}

	/** Reads the detail window's tree anew from the project. */
	ReloadAction(final DetailWindow window) {
		this.panel = null;
		Strings.localize(this);
		this.job = () -> {
			DetailWindow.getTreeView(window).expandAll();
			DetailWindow.getTableModel(window).fireTableDataChanged();
		};
	}

	/** Builds the explorer window's tree anew from the project, keeping what is open. */
	ReloadAction(final ExplorerWindow window) {
		this.panel = null;
		Strings.localize(this);
		this.job = () -> ExplorerWindow.reload(window);
	}

	/** Chooses the groups that the value window's filter keeps, and turns that filter on. */
	ReloadAction(final MainWindow4 window) {
		this.panel = null;
		Strings.localize(this, "Groups...");
		this.job = () -> MainWindow4.chooseFilter(window, 2);
	}

	/** What the action does for a window other than the selection dialog. */
	private Runnable job;

	@Override
	public void actionPerformed(final ActionEvent event) {
		if (job != null) {
			job.run();
			return;
		}
		SelectionDialog.resetViewOf(this.panel);
	}

}
