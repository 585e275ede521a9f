/*
 * Handles clicks in a schedule table and keeps a set of checked entries that is separate from the
 * table's own row selection. A click in the selection column toggles that row's entry. A
 * Shift-click there sets the rows between the anchor and the clicked row to the anchor row's
 * checked state. A double click runs the frame's save action with a synthetic ActionEvent.
 * mouseClicked stores the event and row in fields for toggleSelection to read, and anchorRow
 * remembers the last row toggled by a plain click.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableCellSelectListener extends MouseAdapter {
    /**
     * Event of the current click, kept so toggleSelection can read its modifier keys.
     */
    private MouseEvent lastEvent;
    /**
     * View row of the current click, set in mouseClicked before any handler runs.
     */
    private int rowIndex;
    /**
     * Fixed end of a Shift range: it starts at -1 and is set only after a plain toggle.
     */
    private int anchorRow = -1;

    final ScheduleFrame table;

    private TableCellSelectListener(ScheduleFrame table) {
        this.table = table;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        this.lastEvent = e;
        int[] marks = ClickMarker.getMarks();
        // 获取当前点击的行和列（视图坐标）
        rowIndex = ScheduleFrame.getTable(table).rowAtPoint(e.getPoint());
        // rowAtPoint gives -1 when the click is below the last row, and such clicks are ignored.
        if (rowIndex < 0) return;
        int colView = ScheduleFrame.getTable(table).columnAtPoint(e.getPoint());
        // Columns are compared in model order, so the checks still match after the user drags
        // columns into a new order.
        int colModel = ScheduleFrame.getTable(table).convertColumnIndexToModel(colView);

        // 选中列点击
        if (colModel == RecordTableModel.selectedColumn) {
            toggleSelection();
            if (marks != null) return;
        }

        // 双击
        if (e.getClickCount() > 1) {
            // 模拟按钮点击
            ActionEvent fake = new ActionEvent(e.getSource(), ActionEvent.ACTION_PERFORMED, null);
            // The save action receives the table as source and a null command string.
            ScheduleFrame.getSaveAction(table).actionPerformed(fake);
            if (marks != null) return;
        }

        // 其余列的点击处理
        if (colModel == RecordTableModel.nameColumn) {
            handleHeaderB();
            if (marks != null) return;
        }
        if (colModel == RecordTableModel.kindColumn) {
            handleHeaderC();
            if (marks != null) return;
        }
        if (colModel == RecordTableModel.datesColumn) {
            handleHeaderD();
        }
    }

    private void toggleSelection() {
        int[] marks = ClickMarker.getMarks();
        // Shift处理：bit6 (0x40) 表示 Shift
        int modifiers = lastEvent.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK;
        if (modifiers == InputEvent.SHIFT_DOWN_MASK) {
            // The anchor row's current checked state decides whether the whole range becomes
            // checked or unchecked.
            DateSchedule siblingEntry = ScheduleFrame.getTableModel(table).rowAt(anchorRow);
            boolean isSelected = ScheduleFrame.getEntries(table).contains(siblingEntry);

            // Example: with the anchor at 5, a click on row 2 sets rows 2, 3 and 4, and the anchor
            // row keeps its own state.
            if (rowIndex < anchorRow) {
                for (int i = rowIndex; i < anchorRow; i++) {
                    setRowSelected(isSelected, ScheduleFrame.getTableModel(table).rowAt(i));
                    if (marks == null) break;
                }
            }
            // Example: with the anchor at 2, a click on row 6 walks rows 6, 5, 4 and 3, again
            // leaving the anchor row as it is.
            if (anchorRow < rowIndex) {
                for (int i = rowIndex; i > anchorRow; i--) {
                    setRowSelected(isSelected, ScheduleFrame.getTableModel(table).rowAt(i));
                    if (marks == null) return;
                }
            }
            if (marks != null) {
                // One fireTableDataChanged after the whole range repaints all affected rows at
                // once rather than one per row.
                ScheduleFrame.getTableModel(table).fireTableDataChanged();
                return;
            }
        }

        // 普通点击：切换当前行的选中状态
        DateSchedule entry = ScheduleFrame.getTableModel(table).rowAt(rowIndex);
        if (ScheduleFrame.getEntries(table).contains(entry)) {
            ScheduleFrame.getEntries(table).remove(entry);
            if (marks == null) ScheduleFrame.getEntries(table).add(entry);
        } else {
            ScheduleFrame.getEntries(table).add(entry);
        }

        // The anchor is assigned only here, after the clicked row itself has been toggled.
        anchorRow = rowIndex;
        // The model is told that all its data changed, so every row's checked cell is redrawn.
        ScheduleFrame.getTableModel(table).fireTableDataChanged();
    }

    /**
     * Adds the entry to the checked set when selected is true, and otherwise removes it.
     */
    private void setRowSelected(boolean selected, DateSchedule entry) {
        int[] marks = ClickMarker.getMarks();
        if (selected) {
            ScheduleFrame.getEntries(table).add(entry);
            if (marks != null) return;
        }
        ScheduleFrame.getEntries(table).remove(entry);
    }

    private void handleHeaderB() {
    }

    private void handleHeaderC() {
    }

    private void handleHeaderD() {
    }

    /**
     * This is the non-private way to build the listener; the marker argument is not kept.
     */
    TableCellSelectListener(ScheduleFrame table, ScheduleMarker marker) {
        this(table);
    }
}
