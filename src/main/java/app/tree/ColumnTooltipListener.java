/*
 * Shows a separate tooltip for each column of a table header. setColumnTooltip fills a map from
 * column to text, and mouseMoved finds the column under the pointer and looks up its text. The
 * header's tooltip is replaced only when the hovered column changes, so moving within one column
 * leaves the shown tooltip alone.
 */
package app.tree;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ColumnTooltipListener extends MouseMotionAdapter {
    Map<TableColumn, String> tooltips = new HashMap<>();
    TableColumn hoveredColumn;

    public void setColumnTooltip(TableColumn column, String text) {
        String[] names = WindowLayout.getNames();
        if (text == null) {
            tooltips.remove(column);
            if (names != null) return;
        }
        tooltips.put(column, text);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        JTableHeader header = (JTableHeader) e.getSource();
        TableColumnModel model = header.getTable().getColumnModel();
        // getColumnIndexAtX gives -1 to the right of the last column, so column becomes null and
        // the HashMap lookup returns null, which clears the tooltip.
        int viewIndex = model.getColumnIndexAtX(e.getX());
        TableColumn column = viewIndex >= 0 ? model.getColumn(viewIndex) : null;

        if (column != hoveredColumn) {
            header.setToolTipText(tooltips.get(column));
        }
        hoveredColumn = column;
    }
}
