package app.tree;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

/**
 * Richtet die Reaktionen der Tabellen-Zeilen ein
 */
class RowClickHandler2 extends MouseAdapter {
	/**
	 * Angeklickte Zeile
	 */
	private int row;

	/**
	 * Angeklickte Spalte
	 */
	private int col;

	/**
	 * Daten-Spalte
	 */
	private int dataColumn;

	final ProjectEditor owner;

	private RowClickHandler2(ProjectEditor owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		final Point p = e.getPoint();
		row = ProjectEditor.getTable(owner).rowAtPoint(p);
		if (row < 0)
			return;
		col = ProjectEditor.getTable(owner).columnAtPoint(p);
		dataColumn = ProjectEditor.getTable(owner).convertColumnIndexToModel(col);

		if (e.getButton() == MouseEvent.BUTTON1) {
			handleLeftClick(e);
		}

		if (e.getButton() == MouseEvent.BUTTON3)
			handleRightClick();
	}

	/**
	 * Bearbeitet das Links-Klicken
	 */
	private void handleLeftClick(MouseEvent e) {
		if (dataColumn == 0) {

			if (ProjectEditor.getTree(owner).handleMouseSelection(e, ProjectEditor.getTable(owner), row))
				ProjectEditor.getTableModel(owner).fireTableDataChanged();

			return;
		}

		if (e.getClickCount() > 1)
			handleRightClick();
	}

	/**
	 * Bearbeitet das Rechts-Klicken
	 */
	private void handleRightClick() {
		// Pruefen, ob eine Wert-Spalte angeklick worden ist
		if (dataColumn < 1)
			return;

		ProjectEditor.getTable(owner).changeSelection(row, col, false, false);

		// Pruefen, ob es sich um einen Sachverhalt handelt
		final RowWrapper wrapper = ProjectEditor.getTableModel(owner).getNodeForRow(row);
		if (wrapper.getKind() != 2)
			return;

		// Pruefen, ob eine leere Zeile angeklickt worden ist
		final MindMapNode item = (MindMapNode) wrapper.getValue();
		if (item == null || item.hasChildren())
			return;

		// Pruefen, ob eine undefinierte Spalte angeklickt worden ist
		final Column column = ProjectEditor.getTableModel(owner).getColumnAt(dataColumn);
		if (column == null)
			return;

		// Bisherige Wahrheit ermitteln
		final Setting currentTruth = ProjectEditor.getDataModel(owner).getSlotValue(item, column);

		// Wert-Bearbeitungsdialog anzeigen
		final ValueEditDialog dialog = new ValueEditDialog(ProjectEditor.getFrame(owner), item, column, currentTruth);

		dialog.show(resultCode -> {
			if (resultCode != JOptionPane.OK_OPTION)
				return;

			// Den editierten Inhalt in die Zelle setzen
			ProjectEditor.getDataModel(owner).setSlotValue(item, column, dialog.getValue());
			owner.run();
			ProjectEditor.getTable(owner).changeSelection(row, col, false, false);
		});
	}
}
