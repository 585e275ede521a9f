/*
 * Handles presses on a table. It selects the pressed row and, for a left press in model column 0,
 * passes the event to one of two filters chosen by the owner's mode box. When that filter reports
 * a change, both owner table models are refreshed. As an IndexCallback, it refreshes its own
 * table's model only for index 0.
 */
package app.tree;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
*
*  Handles mouse events from the table.
*
*/
class TableRowMouseListener extends MouseAdapter implements IndexCallback {

  final HelpDialog owner;

  private final JTable table;

  private final AbstractTableModel model;

  private MouseEvent lastEvent;

  private int row;

  private int column;

  private int modelColumn;

  TableRowMouseListener(HelpDialog result, JTable table) {
    owner = result;
    this.table = table;
    model = (AbstractTableModel) table.getModel();
  }

  @Override
  public void mousePressed(MouseEvent event) {
    lastEvent = event;
    Point p = event.getPoint();
    row = table.rowAtPoint(p);
    // rowAtPoint gives -1 below the last row; the press is then ignored and the earlier row and
    // column fields stay as they were.
    if (row < 0) {
      return;
    }
    table.setRowSelectionInterval(row, row);

    column = table.columnAtPoint(p);
    // Converted so the test below means the first model column even after the user drags columns
    // around.
    modelColumn = table.convertColumnIndexToModel(column);

    if (modelColumn == 0) {
      handleLeftClick();
    }
  }

  private void handleLeftClick() {
    if (SwingUtilities.isLeftMouseButton(lastEvent)) {
      // Mode index 0 uses filter A; any other index uses filter B.
      if (owner.getModeBox().getSelectedIndex() == 0) {
        if (!owner.getFilterA().handleMouseSelection(lastEvent, table, row)) {
          return;
        }
        // Both models are refreshed only when the filter returned true.
        owner.getTableModel().fireTableDataChanged();
        owner.getSecondaryModel().fireTableDataChanged();
        return;
      }

      if (owner.getFilterB().handleMouseSelection(lastEvent, table, row)) {

        owner.getTableModel().fireTableDataChanged();
        owner.getSecondaryModel().fireTableDataChanged();
      }
    }
  }

  @Override
  public void accept(int row) {
    if (row != 0) {
      return;
    }

    model.fireTableDataChanged();
  }

}
