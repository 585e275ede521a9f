/*
 * Renders a JTree as a table cell by painting only the row that the table asks for, so the tree's
 * rows line up with the table's rows. It keeps its own multi-row selection in a BitSet.
 * handleRowClick and selectRow update that set, and applySelection copies it into both the table's
 * and the tree's selection by row index. Layout and repaint requests to the tree are dropped, so
 * redrawing goes through the table.
 */
package app.tree;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.BitSet;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

public class RowTree extends JTree implements TableCellRenderer {

    /**
     * Kept in step with the tree's row height so that paint can move the wanted row into view.
     */
    private int rowHeight;
    private BitSet selectedRows = new BitSet();
    private int renderRow;
    /**
     * Row that shift-click ranges start from; -1 until the first click or selectRow.
     */
    private int anchorRow = -1;

    public RowTree(DefaultMutableTreeNode root) {
        super(root);
    }

    /**
     * A single click returns false after updating the selection; any other click count selects
     * only that row, toggles its expansion and returns true.
     */
    public boolean handleRowClick(MouseEvent event, JTable table, int row) {

        int[] marker = BaseTree.getFlags();

        if (event.getClickCount() == 1) {

            // Ctrl toggles the clicked row and keeps the rest of the selection.
            if (event.isControlDown()) {
                if (this.selectedRows.get(row)) {
                    this.selectedRows.clear(row);

                    if (marker == null) {

                        this.applySelection(table, this.selectedRows);

                        this.anchorRow = row;
                        return false;
                    }
                }
                this.selectedRows.set(row);

                if (marker == null) {

                    this.applySelection(table, this.selectedRows);

                    this.anchorRow = row;
                    return false;
                }
            }

            if (event.isShiftDown()) {
                // The set is cleared first, so flip sets exactly the range. Example: anchor 2 and
                // shift-click on 5 gives flip(2, 6), selecting rows 2 to 5; with anchor 4 and a
                // click on 1, flip(1, 5) selects rows 1 to 4.
                this.selectedRows.clear();

                if (this.anchorRow < 0) {
                    this.selectedRows.set(row);

                    if (marker == null) {

                        this.applySelection(table, this.selectedRows);

                        this.anchorRow = row;
                        return false;
                    }
                }

                if (this.anchorRow < row) {
                    this.selectedRows.flip(this.anchorRow, row + 1);

                    if (marker == null) {

                        this.applySelection(table, this.selectedRows);

                        this.anchorRow = row;
                        return false;
                    }

                }
                this.selectedRows.flip(row, this.anchorRow + 1);

                if (marker != null) {
                    this.selectedRows.clear();
                    this.selectedRows.set(row);
                }

            } else {
                this.selectedRows.clear();
                this.selectedRows.set(row);
            }

            this.applySelection(table, this.selectedRows);

            // The anchor moves to the clicked row even after a shift-click, so the next shift
            // range starts from here.
            this.anchorRow = row;
            return false;
        }

        this.selectedRows.clear();
        this.selectedRows.set(row);

        this.applySelection(table, this.selectedRows);

        if (this.isExpanded(row)) {
            this.collapseRow(row);

            if (marker == null) {
                return true;
            }
        }

        this.expandRow(row);
        return true;
    }

    public void selectRow(JTable table, int row) {

        this.selectedRows.clear();
        this.selectedRows.set(row);

        this.applySelection(table, this.selectedRows);

        this.anchorRow = row;
    }

    /**
     * Table rows and tree rows are assumed to share indices; each set bit is added to both
     * selections.
     */
    private void applySelection(JTable table, BitSet mask) {

        table.clearSelection();

        int[] marker = BaseTree.getFlags();

        this.clearSelection();

        int index = -1;
        do {
            index = mask.nextSetBit(index + 1);
            if (index < 0) {
                break;
            }

            table.addRowSelectionInterval(index, index);
            this.addSelectionRow(index);
        } while (marker == null);
        // The table is repainted because this component's own repaint methods do nothing.
        table.repaint();
    }

    @Override
    public void setRowHeight(int height) {
        this.rowHeight = height;
        super.setRowHeight(height);
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        // Whatever the table asks for, the component is placed at y 0 and exactly one row high.
        super.setBounds(x, 0, width, this.rowHeight);
    }

    @Override
    public void paint(Graphics canvas) {

        // The background alternates by row parity: even rows use colors[0] and odd rows colors[1].
        canvas.setColor(Strings.colors[this.renderRow & 1]);

        Rectangle clip = this.getBounds();
        canvas.fillRect(0, 0, clip.width, clip.height);
        // Shifts the tree up so the wanted row lands in the visible strip. Example: a row height
        // of 20 and renderRow 3 move it by -60, so tree row 3, drawn at y 60 to 80, appears at 0
        // to 20.
        canvas.translate(0, -(this.renderRow * this.rowHeight));

        super.paint(canvas);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean selected, boolean hasFocus, int row, int column) {

        // Only the row is recorded; value, selection and focus are ignored because paint draws the
        // tree's own row.
        this.renderRow = row;

        return this;
    }

    /**
     * As with Swing's default cell renderers, layout and repaint requests are dropped, because the
     * table paints this component through its renderer pane.
     */
    @Override
    public void invalidate() {

    }

    @Override
    public void validate() {

    }

    @Override
    public void revalidate() {

    }

    @Override
    public void repaint(long time, int x, int y, int width, int height) {

    }

    @Override
    public void repaint(Rectangle bounds) {

    }

    @Override
    public void repaint() {

    }
}
