/*
 * Re-expands the currently selected rows of a BaseTree whenever a change or item event arrives,
 * using the FilterField's mode and, if a check box was given, its ticked state as the recursive
 * flag. A given table then has its whole model marked changed so it redraws. The three
 * constructors differ only in which of table and check box stay null.
 */
package app.tree;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

public class TableSelectionListener implements ChangeListener, ItemListener {
  private final BaseTree baseTree;
  private final JTable table;
  private final FilterField options;
  private final JCheckBox checkBox;

  public TableSelectionListener(FilterField options, BaseTree baseTree) {
    this.baseTree = baseTree;
    this.table = null;
    this.options = options;
    this.checkBox = null;
  }

  public TableSelectionListener(FilterField options, BaseTree baseTree, JTable table) {
    this.baseTree = baseTree;
    this.table = table;
    this.options = options;
    this.checkBox = null;
  }

  public TableSelectionListener(
      FilterField options, BaseTree baseTree, JTable table, JCheckBox checkBox) {
    this.baseTree = baseTree;
    this.table = table;
    this.options = options;
    this.checkBox = checkBox;
  }

  @Override
  public void stateChanged(ChangeEvent e) {
    refresh();
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    refresh();
  }

  private void refresh() {
    int mode = options.getMode();
    boolean recursive = false;

    if (checkBox != null) {
      recursive = checkBox.isSelected();
    }

    baseTree.expandRows(mode, baseTree.getSelectionRows(), recursive);

    // The cast requires the table's model to be an AbstractTableModel.
    if (table != null) {
      ((AbstractTableModel) table.getModel()).fireTableDataChanged();
    }
  }
}
