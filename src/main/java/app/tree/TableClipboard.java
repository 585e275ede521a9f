package app.tree;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class TableClipboard {
    private static Object[][] copiedValues;
    private static Class[] copiedColumnClasses;
    private static final String[] messages;

    public static void copySelection(JTable table) {
        copyCells(table, new TableModelAccessor(table));
    }

    public static void copySelectedValues(JTable table) {
        copyCells(table, new TableModelAccessor(table));
    }

    public static void pasteSelection(JTable table) {
        pasteCells(table, new TableModelAccessor(table));
    }

    public static void copyCells(JTable table, TableCellAccessor accessor) {
        WindowLayout.getLayout();
        
        copiedValues = null;
        int[] selectedRows = table.getSelectedRows();
        if (selectedRows == null || selectedRows.length < 1) {
            return;
        }
        if (selectedRows[0] < 1) {
            return;
        }
        
        for (int i = 1; i < selectedRows.length; ++i) {
            if (selectedRows[i] != selectedRows[i - 1] + 1) {
                return;
            }
        }
        
        int[] selectedColumns = table.getSelectedColumns();
        if (selectedColumns == null || selectedColumns.length < 1) {
            return;
        }
        if (selectedColumns[0] < 1) {
            return;
        }
        
        for (int i = 1; i < selectedColumns.length; ++i) {
            if (selectedColumns[i] != selectedColumns[i - 1] + 1) {
                return;
            }
        }
        
        TableModel model = table.getModel();
        
        Class[] columnClasses = new Class[selectedColumns.length];
        for (int i = 0; i < selectedColumns.length; ++i) {
            int modelColumn = table.convertColumnIndexToModel(selectedColumns[i]);
            columnClasses[i] = model.getColumnClass(modelColumn);
        }
        
        Object[][] cellValues = new Object[selectedRows.length][selectedColumns.length];
        
        for (int i = 0; i < selectedRows.length; ++i) {
            int row = selectedRows[i];
            
            for (int j = 0; j < selectedColumns.length; ++j) {
                int column = selectedColumns[j];
                int modelColumn = table.convertColumnIndexToModel(column);
                
                if (modelColumn != column) {
                    DebugLog.log(messages[0]);
                }
                
                cellValues[i][j] = accessor.getValue(row, modelColumn);
            }
        }
        
        copiedColumnClasses = columnClasses;
        copiedValues = cellValues;
    }

    public static void pasteCells(JTable table, TableCellAccessor accessor) {
        WindowLayout.getLayout();
        
        if (copiedValues == null) {
            return;
        }
        
        int[] selectedRows = table.getSelectedRows();
        if (selectedRows == null || selectedRows.length < 1) {
            return;
        }
        
        int targetRowIndex = 0;
        int targetRow = selectedRows[targetRowIndex];
        
        int selectedRowCount = selectedRows.length;
        
        int[] selectedColumns = table.getSelectedColumns();
        if (selectedColumns == null || selectedColumns.length < 1) {
            return;
        }
        
        int targetColumnIndex = 0;
        int targetColumnViewIndex = selectedColumns[targetColumnIndex];
        
        int selectedColumnCount = selectedColumns.length;
        
        int copiedRowCount = copiedValues.length;
        int copiedColumnCount = copiedValues[0].length;
        
        // A single selected cell is expanded to the size of the copied block
        if (selectedRowCount == 1 && selectedColumnCount == 1) {
            selectedRows = new int[copiedRowCount];
            for (int i = 0; i < selectedRows.length; ++i) {
                selectedRows[i] = targetRow + i;
            }
            selectedRowCount = selectedRows.length;
            
            selectedColumns = new int[copiedColumnCount];
            for (int i = 0; i < selectedColumns.length; ++i) {
                selectedColumns[i] = targetColumnViewIndex + i;
            }
            selectedColumnCount = selectedColumns.length;
        }
        
        if (copiedRowCount == 1 && copiedColumnCount == 1) {
            pasteSingleValue(selectedRows, selectedColumns, table, accessor);
            
            ((AbstractTableModel)table.getModel()).fireTableDataChanged();
            return;
        }
        
        if (copiedRowCount == 1 && copiedColumnCount == selectedColumnCount) {
            pasteAcrossRows(selectedRows, selectedColumns, table, accessor);
            
            ((AbstractTableModel)table.getModel()).fireTableDataChanged();
            return;
        }
        
        if (copiedRowCount == selectedRowCount && copiedColumnCount == 1) {
            pasteAcrossColumns(selectedRows, selectedColumns, table, accessor);
            
            ((AbstractTableModel)table.getModel()).fireTableDataChanged();
            return;
        }
        
        if (copiedRowCount == selectedRowCount && copiedColumnCount == selectedColumnCount) {
            pasteGrid(selectedRows, selectedColumns, table, accessor);
        } else {
            MessageDialogs.showWarningOn(table, 
                Strings.localize(messages[2]), 
                String.format(messages[3], copiedRowCount, copiedColumnCount, 
                selectedRowCount, selectedColumnCount));
        }
        
        ((AbstractTableModel)table.getModel()).fireTableDataChanged();
    }
    
    private static void pasteSingleValue(int[] rows, int[] columns, 
        JTable table, TableCellAccessor accessor) {
        WindowLayout.getLayout();
        
        TableModel model = table.getModel();
        
        Object value = copiedValues[0][0];
        for (int column : columns) {
            int modelColumn = table.convertColumnIndexToModel(column);
            
            if (modelColumn != column) {
                DebugLog.log(messages[1]);
            }
            
            if (!columnClassMatches(0, model.getColumnClass(modelColumn))) {
                continue;
            }
            
            for (int row : rows) {
                accessor.setValue(value, row, modelColumn);
            }
        }
    }
    
    private static void pasteAcrossRows(int[] rows, int[] columns, 
        JTable table, TableCellAccessor accessor) {
        WindowLayout.getLayout();
        
        TableModel model = table.getModel();
        
        int copiedColumn = 0;
        for (int i = 0; i < columns.length; ++i) {
            int column = columns[i];
            int modelColumn = table.convertColumnIndexToModel(column);
            
            if (columnClassMatches(copiedColumn, model.getColumnClass(modelColumn))) {
                Object value = copiedValues[0][copiedColumn];
                for (int row : rows) {
                    accessor.setValue(value, row, modelColumn);
                }
            }
            ++copiedColumn;
        }
    }
    
    private static void pasteAcrossColumns(int[] rows, int[] columns, 
        JTable table, TableCellAccessor accessor) {
        WindowLayout.getLayout();
        
        TableModel model = table.getModel();

        for (int j = 0; j < columns.length; ++j) {
            int targetColumn = columns[j];
            int modelColumn = table.convertColumnIndexToModel(targetColumn);

            if (columnClassMatches(0, model.getColumnClass(modelColumn))) {
                for (int copiedRow = 0; copiedRow < rows.length; ++copiedRow) {
                    accessor.setValue(copiedValues[copiedRow][0],
                        rows[copiedRow], modelColumn);
                }
            }
        }
    }
    
    private static boolean columnClassMatches(int index, Class targetClass) {
        if (copiedColumnClasses == null || copiedColumnClasses.length == 0) {
            return false;
        }
        if (copiedValues == null || copiedValues.length == 0) {
            return false;
        }
        
        return (copiedColumnClasses[index] == targetClass);
    }
    
    private static void pasteGrid(int[] rows, int[] columns,
        JTable table, TableCellAccessor accessor) {
        WindowLayout.getLayout();
        
        TableModel model = table.getModel();

        for (int j = 0; j < columns.length; ++j) {
            int targetColumn = columns[j];
            int modelColumn = table.convertColumnIndexToModel(targetColumn);

            if (columnClassMatches(j, model.getColumnClass(modelColumn))) {
                for (int i = 0; i < rows.length; ++i) {
                    accessor.setValue(copiedValues[i][j], rows[i], modelColumn);
                }
            }
        }
    }
    
    // Decodes the message table from two length-prefixed encoded blocks
    static {
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int partLength = '\u0012';
        int offset = -1;
        int key = 23;
        boolean lastBlock = false;
        
        while (true) {
            ++offset;
            char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 77;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 35;
                        break;
                    case 3:
                        mask = 99;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 104;
                        break;
                    default:
                        mask = 27;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            
            offset += partLength;
            if (offset < encodedLength) {
                partLength = encoded.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            
            encoded = "";
            encodedLength = "".length();
            partLength = '\u0005';
            offset = -1;
            key = 14;
            lastBlock = true;
        }
        
        messages = decoded;
    }

}
