package app.tree;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class TableMouseHandler4 extends MouseAdapter
{
    private int row;
    private final JPopupMenu popupMenu = new JPopupMenu();
    private final JPopupMenu treePopupMenu;
    private int anchorRow = -1;
    private MouseEvent lastEvent;
    final TableWindow table;
    private static final String[] labels;
    
    TableMouseHandler4(final TableWindow table) {
        super();
        this.table = table;
        this.popupMenu.add(new RowMenuAction(this));
        (this.treePopupMenu = new JPopupMenu()).add(new CellMenuAction(this));
    }
    
    @Override
    public void mousePressed(final MouseEvent event) {
        final String marker = GuardToken.current();
        this.lastEvent = event;
        final Point point = event.getPoint();
        this.row = TableWindow.getTable(this.table).rowAtPoint(point);
        if (this.row < 0) {
            return;
        }
        final int column = TableWindow.getTable(this.table).columnAtPoint(point);
        final int columnIndex = TableWindow.getTable(this.table).convertColumnIndexToModel(column);
        if (columnIndex == Columns.SELECT) {
            this.selectRange();
            if (marker == null) {
                return;
            }
        }
        if (columnIndex == Columns.TREE) {
            if (SwingUtilities.isLeftMouseButton(event)) {
                this.toggleExpanded();
                if (marker == null) {
                    return;
                }
            }
            if (!SwingUtilities.isRightMouseButton(event)) {
                return;
            }
            this.showPopup();
            if (marker == null) {
                return;
            }
        }
        if (columnIndex == Columns.TOGGLE) {
            this.toggleRowSelection();
            if (marker == null) {
                return;
            }
        }
        if (columnIndex == Columns.NOTES) {
            this.copyRow();
            if (marker == null) {
                return;
            }
        }
        if (columnIndex == Columns.VALUE && (event.getClickCount() > 1 || SwingUtilities.isRightMouseButton(event))) {
            this.editValue();
            if (marker == null) {
                return;
            }
        }
        if (columnIndex > Columns.VALUE && (event.getClickCount() > 1 || SwingUtilities.isRightMouseButton(event))) {
            this.editCell(columnIndex);
        }
    }
    
    private void editValue() {
        if (TableWindow.isReadOnly(this.table)) {
            return;
        }
        if (TableWindow.isFullAccess(this.table)) {
            return;
        }
        final Slot value = TableWindow.getTableModel(this.table).getSlotAt(this.row);
        if (value == null) {
            return;
        }
        final MindMapNode node = value.getNode();
        final AssetNode level = value.getLevel();
        if (level.isHidden()) {
            return;
        }
        if (TableWindow.isShowAll(this.table) && !value.isReachable()) {
            return;
        }
        final EditValueDialog component = new EditValueDialog(TableWindow.getContext(this.table), value);
        final String format = String.format(TableMouseHandler4.labels[5], node.getLabel(), level.toString());
        if (JOptionPane.showConfirmDialog(TableWindow.getFrame(this.table), component, format, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, AppEdition.getIcon()) != JOptionPane.OK_OPTION) {
            return;
        }
        final Magnitude result = component.getResult();
        TableWindow.getTableModel(this.table).setValueAt(result, this.row, Columns.VALUE);
    }
    
    private void editCell(final int columnIndex) {
        if (TableWindow.isReadOnly(this.table)) {
            return;
        }
        if (TableWindow.isFullAccess(this.table)) {
            return;
        }
        final Slot value = TableWindow.getTableModel(this.table).getSlotAt(this.row);
        if (value == null) {
            return;
        }
        if (value.getLevel().isHidden()) {
            return;
        }
        if (TableWindow.isShowAll(this.table) && !value.isReachable()) {
            return;
        }
        final MindMapNode node = value.getNode();
        final AssetNode level = value.getLevel();
        final Column columnAt = TableWindow.getTableModel(this.table).getColumnAt(columnIndex);
        final ColumnEditDialog component = new ColumnEditDialog(TableWindow.getContext(this.table), value, columnAt);
        final String format = String.format(TableMouseHandler4.labels[2], node.getLabel(), columnAt.getName(), level.toString());
        if (JOptionPane.showConfirmDialog(TableWindow.getFrame(this.table), component, format, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, AppEdition.getIcon()) != JOptionPane.OK_OPTION) {
            return;
        }
        final Bounds result = component.getResult();
        TableWindow.getTableModel(this.table).setValueAt(result, this.row, columnIndex);
    }
    
    private void toggleRowSelection() {
        if (TableWindow.isReadOnly(this.table)) {
            return;
        }
        TableWindow.getTableModel(this.table).toggleSlot(this.row);
    }
    
    private void copyRow() {
        try {
            final Slot slot = TableWindow.getTableModel(this.table).getSlotAt(this.row);
            final ArrayList<String> list = new ArrayList<String>();
            list.add(Strings.translate(TableMouseHandler4.labels[0]) + TableMouseHandler4.labels[1] + slot.getNode());
            list.add(Strings.translate(TableMouseHandler4.labels[4]) + TableMouseHandler4.labels[3] + slot.getLevel());
            final String storedText = slot.getStoredText();
            boolean b = true;
            if (TableWindow.isReadOnly(this.table)) {
                b = false;
            }
            slot.setStoredText(Actions.formatClipboard(list, storedText, b, Strings.describe(this.lastEvent)));
            TableWindow.getTableModel(this.table).fireTableDataChanged();
        }
        catch (Exception ex) {
        }
    }
    
    private void selectRange() {
        final String marker = GuardToken.current();
        if (TableWindow.isReadOnly(this.table)) {
            return;
        }
        if ((this.lastEvent.getModifiersEx() & 0x40) == 0x40) {
            final Object valueAt = TableWindow.getTableModel(this.table).getValueAt(this.anchorRow);
            final boolean contains = TableWindow.getSelection(this.table).contains(valueAt);
            if (this.row < this.anchorRow) {
                for (int i = this.row; i < this.anchorRow; ++i) {
                    this.setSelected(contains, TableWindow.getTableModel(this.table).getValueAt(i));
                    if (marker != null) {
                        break;
                    }
                }
            }
            if (this.anchorRow < this.row) {
                for (int j = this.row; j > this.anchorRow; --j) {
                    this.setSelected(contains, TableWindow.getTableModel(this.table).getValueAt(j));
                    if (marker != null) {
                        return;
                    }
                }
            }
            if (marker == null) {
                TableWindow.getTableModel(this.table).fireTableDataChanged();
                return;
            }
        }
        final Object valueAt2 = TableWindow.getTableModel(this.table).getValueAt(this.row);
        if (TableWindow.getSelection(this.table).contains(valueAt2)) {
            TableWindow.getSelection(this.table).remove(valueAt2);
            if (marker != null) {
                TableWindow.getSelection(this.table).add(valueAt2);
            }
        }
        else {
            TableWindow.getSelection(this.table).add(valueAt2);
        }
        this.anchorRow = this.row;
        TableWindow.getTableModel(this.table).fireTableDataChanged();
    }
    
    private void setSelected(final boolean b, final Object o) {
        final String marker = GuardToken.current();
        if (b) {
            TableWindow.getSelection(this.table).add(o);
            if (marker == null) {
                return;
            }
        }
        TableWindow.getSelection(this.table).remove(o);
    }
    
    private void toggleExpanded() {
        if (TableWindow.getList(this.table).handleMouseSelection(this.lastEvent, TableWindow.getTable(this.table), this.row)) {
            TableWindow.getTableModel(this.table).fireTableDataChanged();
        }
    }
    
    private void showPopup() {
        final String marker = GuardToken.current();
        if (TableWindow.getList(this.table).getPathForRow(this.row) == null) {
            return;
        }
        TableWindow.getList(this.table).selectRow(TableWindow.getTable(this.table), this.row);
        if (TableWindow.getTableModel(this.table).getSlotAt(this.row) != null) {
            this.treePopupMenu.show(TableWindow.getTable(this.table), this.lastEvent.getX(), this.lastEvent.getY());
            if (marker == null) {
                return;
            }
        }
        this.popupMenu.show(TableWindow.getTable(this.table), this.lastEvent.getX(), this.lastEvent.getY());
    }
    
    private void copySlot(final Slot slot) {
        final String marker = GuardToken.current();
        final MindMapNode node = slot.getNode();
        final AssetNode level = slot.getLevel();
        records:
        for (final Slot slot2 : (Collection<Slot>) TableWindow.callLookupRecords(this.table, node)) {
            if (slot2.getLevel() == level) {
                slot.setCostOrNull(slot2.getCost());
                final Iterator<Column> iterator2 = ItemRegistry.getItems().iterator();
                while (iterator2.hasNext()) {
                    final Column column = iterator2.next();
                    slot.setAmountChecked(column, slot2.getAmount(column));
                    if (marker != null) {
                        continue records;
                    }
                }
            }
            if (marker != null) {
                break;
            }
        }
    }
    
    static int getRow(final TableMouseHandler4 tableMouseHandler4) {
        return tableMouseHandler4.row;
    }
    
    static void copySlot(final TableMouseHandler4 tableMouseHandler4, final Slot slot) {
        tableMouseHandler4.copySlot(slot);
    }
    
    private static Exception wrapException(final Exception ex) {
        return ex;
    }
    
    // Decodes the label strings in chunks with a rotating XOR key.
    static {
        final String[] decoded = new String[6];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0005';
        int position = -1;
        outer:
        while (true) {
            int key = 75;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int mode = stage;
                int modeCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyCopy = key;
                int split;
                if (charCount <= 1) {
                    split = 0;
                } else {
                    split = 1;
                }
                while (true) {
                    if (split != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy2 = keyCopy;
                        limit = limitCopy;
                        if (limitCopy <= charIndex) {
                            String value = new String(buffer).intern();
                            int limitCopy2 = limit;
                            switch (mode) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    labels = decoded;
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0006';
                                    position = -1;
                                    break;
                            }
                            key = 3;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        split = 0;
                        continue;
                    }
                    int currentKey = keyCopy;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] targetArray = target;
                        int slot = targetIndex;
                        int keyValue = currentKey;
                        char original = target[targetIndex];
                        int mask;
                        switch (charIndex % 7) {
                            case 0:
                                mask = 36;
                                break;
                            case 1:
                                mask = 57;
                                break;
                            case 2:
                                mask = 79;
                                break;
                            case 3:
                                mask = 97;
                                break;
                            case 4:
                                mask = 11;
                                break;
                            case 5:
                                mask = 78;
                                break;
                            default:
                                mask = 58;
                                break;
                        }
                        targetArray[slot] = (char) (original ^ (keyValue ^ mask));
                        charIndex++;
                        if (keyCopy != 0) {
                            split = 1;
                            break;
                        }
                        currentKey = keyCopy;
                        target = buffer;
                        targetIndex = keyCopy;
                    }
                }
            }
        }
    }
}
