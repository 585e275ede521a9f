package app.tree;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.AbstractTableModel;

/**
 * A window with a table of values: one row for each section of the document and one column
 * for each of its columns; the subclass gives the value of each cell. Made without an owner
 * frame, the panel only gives its values.
 */
abstract class BasePanel2 {

	protected final DocumentViewer viewer;
	private final IndexCallback callback;
	private final JFrame frame;

	BasePanel2(DocumentViewer viewer) {
		// Without an owner frame no window is made; only getValueFor is of use.
		this(viewer, null, null, null, null);
	}

	BasePanel2(DocumentViewer viewer, IndexCallback callback, String title, JFrame owner, String label) {
		this.viewer = viewer;
		this.callback = callback;
		if (owner == null) {
			frame = null;
			return;
		}
		frame = Strings.createFrame(title, owner.getGraphicsConfiguration());
		// Closing is left to FilterWindowCloseListener rather than disposing the window at once.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new FilterWindowCloseListener(this));
		if (label != null)
			frame.getContentPane().add(new JLabel(label), BorderLayout.NORTH);
		frame.getContentPane().add(new JScrollPane(new JTable(new Values())), BorderLayout.CENTER);
		// Packed before it is placed, so it is centred on the owner by its final size.
		frame.pack();
		frame.setLocationRelativeTo(owner);
		frame.setVisible(true);
	}

	/** The value of the cell of the section and the column. */
	abstract Object getValueFor(Section section, Column column);

	/** Closes the window and tells the callback. */
	static void closeWindow(BasePanel2 panel) {
		if (panel.frame != null)
			panel.frame.dispose();
		// The callback gets 0 on every close.
		if (panel.callback != null)
			panel.callback.accept(0);
	}

	/** The table: the section's name, then a value for each column. */
	private final class Values extends AbstractTableModel {

		private final List<Section> sections = viewer.getSearch().getSections();
		private final List<Column> columns = viewer.getColumns();

		@Override
		public int getRowCount() {
			return sections.size();
		}

		@Override
		public int getColumnCount() {
			// One more than the columns, for the section name in column 0, so column c shows
			// column c - 1.
			return columns.size() + 1;
		}

		@Override
		public String getColumnName(int col) {
			return col == 0 ? "" : columns.get(col - 1).getName();
		}

		@Override
		public Object getValueAt(int row, int col) {
			Section section = sections.get(row);
			return col == 0 ? section.getName() : getValueFor(section, columns.get(col - 1));
		}
	}
}
