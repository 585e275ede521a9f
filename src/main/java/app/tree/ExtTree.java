/*
 * Lets a JTable show a tree column by acting as the cell renderer for every row. The renderer
 * method records the row, setBounds keeps the component one row high, and paint offsets drawing so
 * only that tree row shows in the cell. Mouse selection is kept in a BitSet of row indices with an
 * anchor for shift ranges. applySelection copies that set to both the table and this tree.
 */
package app.tree;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.BitSet;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

public class ExtTree extends BaseTree implements TableCellRenderer {


    private int rowHeight;
    /**
     * Chosen row indices; each set bit becomes a selected row in the table and in this tree.
     */
    private BitSet selectedRows = new BitSet();
    private int renderRow;
    /**
     * Start of shift ranges. It is -1 until the first click or selectRow, so a first shift-click
     * selects only its own row.
     */
    private int anchorRow = -1;

    public ExtTree(DocumentViewer documentViewer, DefaultMutableTreeNode rootNode) {
        super(documentViewer, rootNode);
    }

    /** Shows the tree down to the level, as the rows a table first lists. */
    public void setSelectionDepth(int depth) {
        expandToDepth(depth);
    }


    public boolean handleMouseSelection(MouseEvent event, JTable table, int row) {
        int[] debugFlags = BaseTree.getFlags();

        // A single click only changes the selection and returns false. Any other click count
        // selects the row alone, toggles its expansion and returns true.
        if (event.getClickCount() == 1) {
            if (event.isControlDown()) {
                if (selectedRows.get(row)) {
                    selectedRows.clear(row);
                    if (debugFlags == null) {
                        ///// deselect the row in table and tree
                        applySelection(table, selectedRows);
                        anchorRow = row;
                        return false;
                    }
                }
                selectedRows.set(row);
                if (debugFlags == null) {
                    ///// select the row in table and tree
                    applySelection(table, selectedRows);
                    anchorRow = row;
                    return false;
                }
            }

            if (event.isShiftDown()) {
                selectedRows.clear();
                if (anchorRow < 0) {
                    selectedRows.set(row);
                    if (debugFlags == null) {
                        ///// select the initial row
                        applySelection(table, selectedRows);
                        anchorRow = row;
                        return false;
                    }
                }
                if (anchorRow < row) {
                    // The range includes both ends: with anchor 2 and a click on row 5, flip(2, 6)
                    // on the cleared set selects rows 2 to 5.
                    selectedRows.flip(anchorRow, row + 1);
                    if (debugFlags == null) {
                        ///// select a range of rows
                        applySelection(table, selectedRows);
                        anchorRow = row;
                        return false;
                    }
                }
                // Click at or above the anchor: with anchor 5 and a click on row 2, flip(2, 6)
                // selects rows 2 to 5.
                selectedRows.flip(row, anchorRow + 1);
                if (debugFlags != null) {
                    selectedRows.clear();
                    selectedRows.set(row);
                }
            } else {
                selectedRows.clear();
                selectedRows.set(row);
            }

            ///// apply the selection to table and tree
            applySelection(table, selectedRows);
            anchorRow = row;
            return false;
        }

        selectedRows.clear();
        selectedRows.set(row);
        applySelection(table, selectedRows);

        if (isExpanded(row)) {
            collapseRow(row);
            if (debugFlags == null) {
                ///// collapse the row
                return true;
            }
        }
        expandRow(row);
        return true;
    }


    public void selectRow(JTable table, int row) {
        ///// clear current selection and select the row
        selectedRows.clear();
        selectedRows.set(row);
        applySelection(table, selectedRows);
        anchorRow = row;
    }


    /**
     * The same index serves as table row and tree row, so the table must list the tree's visible
     * rows in the same order.
     */
    private void applySelection(JTable table, BitSet sel) {
        int[] debugFlags = BaseTree.getFlags();

        ///// clear previous selections
        table.clearSelection();
        clearSelection();

        int i = -1;
        do {
            i = sel.nextSetBit(i + 1);
            if (i < 0) {
                break;
            }
            ///// select row in table and tree
            table.addRowSelectionInterval(i, i);
            addSelectionRow(i);
        } while (debugFlags == null);

        table.repaint();
    }


    @Override
    public void setRowHeight(int rowHeight) {
        // Kept so setBounds and paint can size and offset a single row.
        this.rowHeight = rowHeight;
        super.setRowHeight(rowHeight);
    }


    @Override
    public void setBounds(int x, int y, int width, int height) {
        // Whatever the table passes, y becomes 0 and the height one row.
        super.setBounds(x, 0, width, rowHeight);
    }


    @Override
    public void paint(Graphics g) {
        ///// paint the background for the row
        g.setColor(Strings.STRIPE_COLORS[renderRow & 1]);
        Rectangle bounds = getBounds();
        g.fillRect(0, 0, bounds.width, bounds.height);
        // Shifts the whole tree up so the recorded row lands in the cell: row 3 with height 16
        // moves drawing up 48 pixels.
        g.translate(0, -renderRow * rowHeight);
        super.paint(g);
    }


    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Only the row is stored; this one component serves every cell, and paint reads renderRow
        // to choose what is drawn.
        renderRow = row;
        return this;
    }
}
