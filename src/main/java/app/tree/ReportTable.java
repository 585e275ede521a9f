package app.tree;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A window listing items in a table, each row's first cell the item shown with its icon; a click
 * on a row selects the item in the tree the window was opened from.
 */
class ReportTable {
	private final JDialog window;
	private final BaseTree controller;

	ReportTable(Window owner, String title, Vector rows, Vector columnNames, BaseTree controller) {
		this.controller = controller;
		window = new JDialog(owner, title);
		// The cells are read-only, so the table only shows the rows.
		JTable table = new JTable(new DefaultTableModel(rows, columnNames)) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		table.getColumnModel().getColumn(0).setCellRenderer(new IconCellRenderer(this));
		table.addMouseListener(new RowClickListener(this, table, rows));
		window.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		// The window does not close itself; TableWindowCloseListener decides what a close does.
		window.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		window.addWindowListener(new TableWindowCloseListener(this));
		// The window is sized to the table before it is centred on the owner and shown.
		window.pack();
		window.setLocationRelativeTo(owner);
		window.setVisible(true);
	}

	static void closeWindow(ReportTable table) {
		table.window.dispose();
	}

	static BaseTree getController(ReportTable table) {
		return table.controller;
	}
}
