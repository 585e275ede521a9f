package app.tree;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// Handles presses in the first table column: a plain press selects the pressed
// row and makes it the anchor, a SHIFT press sets the rows towards the anchor
// to the anchor's selected state:
class RowSelectionMouseHandler extends MouseAdapter {
    private MouseEvent lastEvent;
    private int pressedRow;
    private int anchorRow = -1;

    //---- Implementation ----

    @Override
    public void mousePressed(final MouseEvent e) {
        lastEvent = e;
        final Point point = e.getPoint();

        // Calculate index of clicked cell from MouseEvent:
        pressedRow = ScoreModel2.getTable(owner).rowAtPoint(point);
        if(pressedRow < 0) return;
        final int columnCursor = ScoreModel2.getTable(owner).columnAtPoint(point);
        final int column = ScoreModel2.getTable(owner).convertColumnIndexToModel(columnCursor);

        if(column == 0) {
            applyRangeSelection();
        }
    }

    private void applyRangeSelection() {
        final String[] pending = Resources2.getPending();

        //  If SHIFT is held, set rows between click and anchor to the anchor's state:
        if((lastEvent.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) == InputEvent.SHIFT_DOWN_MASK) {
            final boolean shouldAdd = ScoreModel2.getRowModel(owner).isSelected(anchorRow);
            range: {
                //  If the target row is above the anchor row:
                if(pressedRow < anchorRow) {
                    for(int row=pressedRow; row<anchorRow; ++row) {
                        setRowSelected(row, shouldAdd);
                        if(pending==null) break range;
                    }
                }
                //  If the target row is below the anchor row:
                if(anchorRow < pressedRow) {
                    for(int row = pressedRow; row > anchorRow; --row) {
                        setRowSelected(row, shouldAdd);
                        if(pending==null) return;
                    }
                }
            }
            if(pending==null) {
                ScoreModel2.getRowModel(owner).replaceSelection(pressedRow);
                anchorRow = pressedRow;
            }
        }
        //  Otherwise, set the selected row to the row containing the click:
        else {
            ScoreModel2.getRowModel(owner).replaceSelection(pressedRow);
            anchorRow = pressedRow;
        }

        //  Refresh all rows:
        ScoreModel2.getRowModel(owner).fireTableDataChanged();
    }

    private void setRowSelected(final int row, final boolean add) {
        final String[] pending = Resources2.getPending();
        if(add) {
            ScoreModel2.getRowModel(owner).setSelected(row, add);
            if(pending!=null) return;
        }
        ScoreModel2.getRowModel(owner).deselectRow(row);
    }

    //---- Constructor ----

    /**
     * @param m The model whose table is handled.
     */
    private RowSelectionMouseHandler(final ScoreModel2 m) {
        super();
        owner = m;
    }

    //---- Attributes ----

    final ScoreModel2 owner;

    RowSelectionMouseHandler(final ScoreModel2 m, final SyntheticMarker2 marker) {
        this(m);
    }
}
