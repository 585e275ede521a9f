/*
 * Opens an editing window over the document's change context. Construction begins a session,
 * records the change count and resets each series' values, then builds one TableContext per plugin
 * scope. The tables appear either as tabs or all together in a one-row grid, and refreshLayout
 * rebuilds that choice. Undo and redo act on the context's history and then refresh every table.
 * Saving commits the changes and reports 0 to the callback, while cancelling rolls them back and
 * reports 1. Only the first of these runs, and it closes the window through the window stack.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * The window that shows the items of a settings topic in a table for each category of the
 * document, one table at a time in tabs or all of them side by side in a grid. The changes made
 * in it are kept when it is saved and dropped when it is closed without saving.
 */
public class GridContext implements UndoAction.Owner, RedoAction.Owner {

	private final DocumentViewer owner;
	private final IndexCallback callback;
	private final String title;
	private final JFrame frame;
	private final UndoHistory session;
	private final Action leftButton;
	private final Action rightButton;
	private final Map<TreeNode5, TableContext> tables = new LinkedHashMap<TreeNode5, TableContext>();
	private final JPanel contentPanel = new JPanel(new BorderLayout());
	private final JTabbedPane tabs = new JTabbedPane();
	private final JCheckBox sideBySide = new JCheckBox("Side by side");
	private final long startCount;
	private boolean open = true;
	private boolean laying;

	public GridContext(DocumentViewer owner, Topic settings, List<Card> items, IndexCallback callback, String title,
			GraphicsConfiguration configuration) {
		this.owner = owner;
		this.callback = callback;
		this.title = title;
		this.session = owner.getContext().getHistory();
		// begin() opens the session that save commits and cancel rolls back. The count taken right
		// after it is the baseline that hasChanges compares against.
		owner.getContext().begin();
		this.startCount = owner.getContext().getChangeCount();
		// Each series starts from reset values, which save commits and cancel clears.
		for (SeriesItem choice : owner.getTimer().getItems()) {
			choice.resetValues();
		}
		this.frame = Strings.createFrame(title, configuration);
		// The close button alone leaves the frame open. Window events go to the
		// GridActivationListener added next.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new GridActivationListener(this, null));
		NodeFilter4 folders = new NodeFilter4(this);
		for (TreeNode5 scope : owner.getPluginList()) {
			// The LinkedHashMap keeps the plugin list's order for both tabs and grid. All tables
			// share one NodeFilter4.
			TableContext table = new TableContext(this, owner, scope, settings, folders);
			tables.put(scope, table);
			// The items the cards were recorded for start selected.
			for (Card card : items) {
				// Every table is seeded, so an item recorded by any card starts selected in each
				// category.
				for (TreeItem item : card.getHistory()) {
					TableContext.getSelectedSet(table).add(item);
				}
			}
		}
		PanelRefreshListener refresher = new PanelRefreshListener(this);
		tabs.addChangeListener(refresher);
		sideBySide.addItemListener(refresher);
		leftButton = new UndoAction(this);
		rightButton = new RedoAction(this);
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		toolbar.add(leftButton);
		toolbar.add(rightButton);
		toolbar.add(sideBySide);
		toolbar.add(Box.createHorizontalGlue());
		JButton apply = new JButton(Strings.get("Apply"));
		apply.addActionListener(new ApplyAllAction(this));
		toolbar.add(apply);
		Container content = frame.getContentPane();
		content.add(toolbar, BorderLayout.NORTH);
		content.add(contentPanel, BorderLayout.CENTER);
		refreshLayout(this);
		frame.setSize(WindowLayout.scaledSize(frame, 80));
		WindowLayout.center(frame);
		WindowStack.show(owner, frame);
	}

	/** The panel the tables are laid out in. */
	JPanel getContentPanel() {
		return contentPanel;
	}

	@Override
	public void undoByAction(ActionEvent e) {
		session.undo();
		refreshTables();
	}

	@Override
	public void redoByAction(ActionEvent e) {
		session.redo();
		refreshTables();
	}

	private void refreshTables() {
		for (TableContext table : tables.values()) {
			table.refresh();
		}
	}

	/**
	 * A table can report a change even when the context's count still equals startCount; either
	 * case gives true.
	 */
	private boolean hasChanges() {
		if (owner.getContext().getChangeCount() != startCount) {
			return true;
		}
		for (TableContext table : tables.values()) {
			if (table.isChanged()) {
				return true;
			}
		}
		return false;
	}

	/** Keeps the changes and closes. */
	private void save() {
		// The open flag makes save and cancel single-shot and exclusive of each other. A second
		// call, or cancel after save, returns at once.
		if (!open) {
			return;
		}
		open = false;
		// The commit happens before the callback runs, so the callback sees the committed state.
		owner.getContext().commit();
		for (SeriesItem choice : owner.getTimer().getItems()) {
			choice.commitValues();
		}
		owner.markDirty();
		if (callback != null) {
			callback.accept(0);
		}
		WindowStack.closeTop(owner);
	}

	/** Drops the changes and closes. */
	private void cancel() {
		if (!open) {
			return;
		}
		open = false;
		// Rolls back everything since begin(). The callback gets 1 here where save passes 0.
		owner.getContext().rollback();
		for (SeriesItem choice : owner.getTimer().getItems()) {
			choice.clearValues();
		}
		if (callback != null) {
			callback.accept(1);
		}
		WindowStack.closeTop(owner);
	}

	/** Shows the tables side by side in a grid, or the one of the chosen tab. */
	static void refreshLayout(GridContext grid) {
		// Re-entrant calls during a rebuild return at once. The tab changes below fire the change
		// listener registered in the constructor.
		if (grid.laying) {
			return;
		}
		grid.laying = true;
		try {
			grid.contentPanel.removeAll();
			if (grid.sideBySide.isSelected()) {
				JPanel all = new JPanel(new GridLayout(1, 0));
				for (TableContext table : grid.tables.values()) {
					// A component has only one parent, so adding a table here takes it out of the
					// tab pane. This is why the tabs may need rebuilding later.
					all.add(table);
				}
				grid.contentPanel.add(all, BorderLayout.CENTER);
			} else {
				// Tabs are rebuilt only when their count differs from the number of tables, for
				// example 0 tabs left by the grid against 3 tables.
				if (grid.tabs.getTabCount() != grid.tables.size()) {
					grid.tabs.removeAll();
					for (Map.Entry<TreeNode5, TableContext> e : grid.tables.entrySet()) {
						grid.tabs.addTab(e.getKey().getName(), e.getValue());
					}
				}
				grid.contentPanel.add(grid.tabs, BorderLayout.CENTER);
				// Only the selected tab's table is refreshed. The result is null when there are no
				// tabs.
				TableContext shown = (TableContext) grid.tabs.getSelectedComponent();
				if (shown != null) {
					shown.refresh();
				}
			}
			grid.contentPanel.revalidate();
			grid.contentPanel.repaint();
		} finally {
			// Clearing the flag in finally keeps a failing refresh from blocking later layouts.
			grid.laying = false;
		}
	}

	/**
	 * These static accessors give the window's helper classes its private state. getTables returns
	 * the live map.
	 */
	static Map<TreeNode5, TableContext> getTables(GridContext grid) {
		return grid.tables;
	}

	static boolean isModified(GridContext grid) {
		return grid.hasChanges();
	}

	static void saveAndClose(GridContext grid) {
		grid.save();
	}

	static void dismiss(GridContext grid) {
		grid.cancel();
	}

	static String getTitle(GridContext grid) {
		return grid.title;
	}

	static JFrame getFrame(GridContext grid) {
		return grid.frame;
	}

	static UndoHistory getSession(GridContext grid) {
		return grid.session;
	}

	static Action getLeftButton(GridContext grid) {
		return grid.leftButton;
	}

	static Action getRightButton(GridContext grid) {
		return grid.rightButton;
	}
}
