/*
 * Handles clicks on the print dialog's table: every click resets the portfolio and refreshes the
 * table first, and a double click in column 1 calls PrintDialog.openFirst for row 0 or openSecond
 * for row 1, unless the dialog is busy.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

class TableMouseHandler2 extends MouseAdapter {

	final PortfolioModel refresher;

	final PrintDialog model;

	TableMouseHandler2(PrintDialog printDialog, PortfolioModel portfolio) {
		this.model = printDialog;
		this.refresher = portfolio;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		String[] ss = Resources2.getStrings();
		refresher.reset2();
		PrintDialog.tableOf(model).fireTableDataChanged();
		if (PrintDialog.isBusy(model)) {
			return;
		}
		if (e.getClickCount() < 2) {
			return;
		}
		JTable table = (JTable) e.getSource();
		int rowIndex = table.rowAtPoint(e.getPoint());
		if (table.columnAtPoint(e.getPoint()) != 1) {
			return;
		}
		if (rowIndex == 0) {
			PrintDialog.openFirst(model);
			if (ss != null)
				return;
		}
		if (rowIndex == 1)
			PrintDialog.openSecond(model);
	}
}
