package app.tree;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * The window of the link paths of a channel's entries: a row for each path, a column for
 * each section. A click on a column's header sorts by it; a click on a cell edits the
 * path's values in the section. OK keeps the edits, Cancel (or closing without saving)
 * puts the values back as they were; the callback hears 0 or 1.
 */
class HeaderPanel {
	private final DocumentViewer context;
	private final IndexCallback callback;
	private final String title;
	private final JFrame frame;
	private final SortableRowTableModel model;
	private final UndoHistory editor;
	private final JTable table;

	HeaderPanel(DocumentViewer context, Category4 channel, IndexCallback callback, String title,
			GraphicsConfiguration gc) {
		this.context = context;
		this.callback = callback;
		this.title = title;
		model = new SortableRowTableModel(context, channel);
		editor = new UndoHistory();
		// Edits go through the undo history, which tells hasChanges whether anything changed.
		model.setListener(editor);
		// Backups are taken before the window opens, so Cancel goes back to the values at opening
		// time.
		for (int row = 0; row < model.getRowCount(); row++)
			model.getRow(row).saveBackup();

		frame = Strings.createFrame(title, gc);
		// Closing is left to the close listener, so the window cannot close without passing
		// through it.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new CloseConfirmListener10(this, null));
		Container pane = frame.getContentPane();
		table = new TooltipTable(this, model);
		table.setDefaultRenderer(String.class, new ThresholdCellRenderer());
		// Columns cannot be moved, so each column's view index stays its model index.
		table.getTableHeader().setReorderingAllowed(false);
		table.getTableHeader().addMouseListener(new HeaderMouseListener2(this));
		table.addMouseListener(new RowEditHandler(this));
		pane.add(new JScrollPane(table), "Center");

		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		bar.add(Box.createHorizontalGlue());
		bar.add(new AbstractAction("OK") {
			@Override
			public void actionPerformed(ActionEvent e) {
				save(HeaderPanel.this);
			}
		});
		bar.add(new AbstractAction("Cancel") {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancel(HeaderPanel.this);
			}
		});
		pane.add(bar, "South");
		frame.pack();
		WindowLayout.apply(frame);
		WindowStack.show(context, frame);
	}

	/** Whether a path's values were edited. */
	boolean hasChanges() {
		return editor.canUndo();
	}

	private void close(int result) {
		// Takes the window off the document's stack and disposes it before the callback hears the
		// result.
		WindowStack.closeTop(context);
		frame.dispose();
		if (callback != null)
			callback.accept(result);
	}

	/** Keeps the edits: the document has changed when a value did. */
	static void save(HeaderPanel panel) {
		// The document is marked dirty only when a value was edited; saving always reports 0.
		if (panel.hasChanges())
			panel.context.markDirty();
		panel.close(0);
	}

	/** Puts every path's values back as they were when the window opened. */
	static void cancel(HeaderPanel panel) {
		// Every row is restored, edited or not; cancelling reports 1.
		for (int row = 0; row < panel.model.getRowCount(); row++)
			panel.model.getRow(row).restoreBackup();
		panel.close(1);
	}

	static String getTitle(HeaderPanel panel) {
		return panel.title;
	}

	static JFrame getFrame(HeaderPanel panel) {
		return panel.frame;
	}

	static DocumentViewer getContext(HeaderPanel panel) {
		return panel.context;
	}

	static JTable getTable(HeaderPanel panel) {
		return panel.table;
	}

	static SortableRowTableModel getModel(HeaderPanel panel) {
		return panel.model;
	}

	static SortableRowTableModel modelOf(HeaderPanel panel) {
		return panel.model;
	}

	/** What sorts the rows by a column. */
	static SortableRowTableModel getController(HeaderPanel panel) {
		return panel.model;
	}

	/** The undo history that groups each cell's edits. */
	static UndoHistory getEditor(HeaderPanel panel) {
		return panel.editor;
	}
}
