/*
 * Sends cell reads and writes straight to the table model captured at construction, so a later
 * model swap on the table goes unseen; indices reach the model unconverted.
 */
package app.tree;

import javax.swing.JTable;
import javax.swing.table.TableModel;

class TableModelAccessor implements TableCellAccessor {
    private final TableModel model;
    
    TableModelAccessor(JTable table) {
        model = table.getModel();
    }
    
    @Override
    public Object getValue(int row, int column) {
        return model.getValueAt(row, column);
    }
    
    @Override
    public void setValue(Object value, int row, int column) {
        model.setValueAt(value, row, column);
    }

}
