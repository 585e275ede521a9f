package app.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Window listing the project's items in a tree table, one column for each rule, where the values
 * the items hold are edited: in the value dialog, or a level up and down with the zoom keys. The
 * items' states are kept when the window opens; closing it saves the edits or puts them back.
 */
public class DocumentTable {
	private final DocumentViewer session;
	private final IndexCallback callback;
	private final String title;
	private final JFrame frame;
	private final boolean readOnly;
	private final ObjectTreeModel treeModel;
	private final SelectableTreeRenderer tree;
	private final FlatTreeTableModel model;
	private final JTable table;
	private boolean changed;
	private boolean done;

	public DocumentTable(DocumentViewer session, IndexCallback callback, String title, GraphicsConfiguration config) {
		this.session = session;
		this.callback = callback;
		this.title = title;
		// A read-only window gets no edit handlers, and isReady stays false.
		this.readOnly = !DocumentViewer.isAllowed(session);
		// The state saved here is what cancel restores.
		session.getRegistry().save();

		frame = Strings.createFrame(title, config);
		// The close box does nothing by itself. The listener below decides between save and
		// cancel.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new CloseConfirmListener19(this, null));

		treeModel = new ObjectTreeModel(session, null);
		tree = new SelectableTreeRenderer(treeModel);
		tree.expandToRowCount();
		model = new FlatTreeTableModel(session, tree);
		// The model paints the background of the tree's rows.
		tree.setBackgroundPainter(model);
		table = new JTable(model);
		// Table and tree share the row height. The tree is drawn as the table's cell renderer, and
		// its rows must line up with the table's rows.
		int h = Theme.getRowHeight();
		table.setRowHeight(h);
		tree.setRowHeight(h);
		table.setGridColor(Color.LIGHT_GRAY);
		table.setCellSelectionEnabled(true);
		TableColumnModel columnModel = table.getColumnModel();
		JTableHeader header = new TooltipTableHeader(columnModel, model.columnTitles);
		header.setReorderingAllowed(false);
		header.addMouseListener(new RefreshOnClickListener(this));
		table.setTableHeader(header);
		table.setDefaultRenderer(JTree.class, tree);
		TreeHistoryNavigator history = new TreeHistoryNavigator(tree, table);
		tree.addTreeSelectionListener(history);
		table.addKeyListener(history);
		if (!readOnly) {
			table.addMouseListener(new CellClickHandler(this, null));
			table.addKeyListener(new TableKeyNavigator(this, null));
		}
		for (int i = 0; i < columnModel.getColumnCount(); i++) {
			TableColumn column = columnModel.getColumn(i);
			// Reordering is off, so model column 0 is the tree column. It is made wide, and every
			// rule column is narrow.
			column.setPreferredWidth(table.convertColumnIndexToModel(i) == 0 ? 400 : 50);
		}

		Container content = frame.getContentPane();
		content.add(new JScrollPane(table), BorderLayout.CENTER);
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(Box.createHorizontalGlue());
		toolBar.add(session.getRefresher());
		toolBar.add(Box.createHorizontalStrut(10));
		toolBar.add(new AbstractAction("Close") {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// Sends a window-closing event, so the button takes the same path through the
				// listener as the close box.
				frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
			}
		});
		content.add(toolBar, BorderLayout.SOUTH);
		WindowLayout.layoutFrame(frame);
		WindowStack.show(session, frame);
	}

	/** Whether the window holds edits to save. */
	public boolean isReady() {
		return !readOnly && changed;
	}

	/** Shows the values anew after an edit, which the window then holds. */
	public void refresh() {
		changed = true;
		model.fireTableDataChanged();
	}

	private void save() {
		// The done flag makes save and cancel together run at most once. Whichever comes first
		// wins.
		if (done) {
			return;
		}
		done = true;
		// The edits are already in the project. Saving only marks it changed and refreshes. The
		// callback receives 0 here and 1 on cancel.
		session.markDirty();
		session.clearCaches();
		if (callback != null) {
			callback.accept(0);
		}
		WindowStack.closeTop(session);
	}

	private void cancel() {
		if (done) {
			return;
		}
		done = true;
		// Puts back the state saved when the window opened.
		session.getRegistry().restore();
		if (callback != null) {
			callback.accept(1);
		}
		WindowStack.closeTop(session);
	}

	static JTable getTable(DocumentTable window) {
		return window.table;
	}

	static JTable getView(DocumentTable window) {
		return window.table;
	}

	static FlatTreeTableModel getModel(DocumentTable window) {
		return window.model;
	}

	static SelectableTreeRenderer getTree(DocumentTable window) {
		return window.tree;
	}

	static ObjectTreeModel getRefresher(DocumentTable window) {
		return window.treeModel;
	}

	/** The component the value dialog opens over. */
	static Component getContext(DocumentTable window) {
		return window.frame;
	}

	/** Ends the edit of a cell, so that a click on the tree column sees the values it left. */
	static void prepareEdit(DocumentTable window) {
		if (window.table.isEditing()) {
			// Stopping the edit commits the editor's value to the model before the click is
			// handled.
			window.table.getCellEditor().stopCellEditing();
		}
	}

	static String getTitle(DocumentTable window) {
		return window.title;
	}

	static JFrame getFrame(DocumentTable window) {
		return window.frame;
	}

	static void save(DocumentTable window) {
		window.save();
	}

	static void cancel(DocumentTable window) {
		window.cancel();
	}
}
