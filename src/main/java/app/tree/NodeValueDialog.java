package app.tree;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * A window with a value for each category of a project (rows) and each of its
 * sections (columns); the subclass gives the value of a cell.
 */
abstract class NodeValueDialog {
	protected final DocumentViewer source;
	private final List<MindMapNode> rows;
	private final List<Section> columns;

	/** Opens the window over the owner; the callback hears 0 when it closes. */
	NodeValueDialog(JFrame owner, DocumentViewer source, IndexCallback callback, String title, String subtitle) {
		// Rows and columns are read first, so the table model has them when the window is built.
		this(source);
		// The subtitle is added as "title - subtitle" only when it is not empty.
		JDialog dialog = new JDialog(owner, subtitle == null || subtitle.isEmpty() ? title : title + " - " + subtitle);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.getContentPane().add(new JScrollPane(new JTable(new ValueModel())), BorderLayout.CENTER);
		if (callback != null) {
			dialog.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosed(WindowEvent e) {
					// With DISPOSE_ON_CLOSE, closing the dialog disposes it, and that fires
					// windowClosed.
					callback.accept(0);
				}
			});
		}
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		dialog.setVisible(true);
	}

	/** The values without a window. */
	NodeValueDialog(DocumentViewer source) {
		this.source = source;
		this.rows = source.getRegistry().getAllItems();
		this.columns = source.getSearch().getGroups();
	}

	/** The value of the category in the section. */
	abstract Object getCellValue(Section pin, MindMapNode data);

	private class ValueModel extends AbstractTableModel {
		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			// Column 0 holds the category itself, so section columns are shifted by one.
			return columns.size() + 1;
		}

		@Override
		public String getColumnName(int column) {
			// Column 0 has an empty heading.
			return column == 0 ? "" : String.valueOf(columns.get(column - 1));
		}

		@Override
		public Object getValueAt(int row, int column) {
			MindMapNode node = rows.get(row);
			return column == 0 ? node : getCellValue(columns.get(column - 1), node);
		}
	}
}
