/*
 * Shows a details dialog when the user right-clicks a table row whose node kind is AZ. A right
 * press over a row records the row and model column, selects the clicked cell, then reads the
 * row's node from the owner's model, renders its linked slot through the owner's store, builds a
 * report with the owner's section, and shows it over the top window. Exceptions on that path are
 * printed, not rethrown.
 */
package app.tree;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class RightClickHandler extends MouseAdapter {
    final MainFrame6 owner;
    private static final String dialogTitle;
    
    /**
     * Row is the view row under the last right press; column is converted to a model index.
     */
    private int column;
    private int row;
    
    // Decodes the dialog title
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 117;
                    break;
                case 2:
                    mask = 92;
                    break;
                case 3:
                    mask = 40;
                    break;
                case 4:
                    mask = 114;
                    break;
                case 5:
                    mask = 105;
                    break;
                default:
                    mask = 76;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (5 ^ mask));
            ++index;
        } while (index < chars.length);
        dialogTitle = new String(chars).intern();
    }
    
    RightClickHandler(MainFrame6 owner) {
        this.owner = owner;
    }
    
    @Override
    public void mousePressed(MouseEvent event) {
        Point point = event.getPoint();
        
        // Other buttons return before any field changes, so row and column keep earlier values.
        if (!SwingUtilities.isRightMouseButton(event)) {
            return;
        }
        
        row = MainFrame6.getTable(owner).rowAtPoint(point);
        // rowAtPoint gives -1 below the last row; the field already holds it when this returns.
        if (row < 0) {
            return;
        }
        
        int viewColumn = MainFrame6.getTable(owner).columnAtPoint(point);
        column = MainFrame6.getTable(owner).convertColumnIndexToModel(viewColumn);
        // Passing false, false replaces the selection with just the clicked cell.
        MainFrame6.getTable(owner).changeSelection(row, viewColumn, false, false);
        
        Object treeNode = MainFrame6.getModel(owner).valueAt(row);
        try {
            TreeNodeData nodeData;
            // Other node types make the cast throw, which the catch prints; non-AZ nodes return
            // silently.
            if ((nodeData = (TreeNodeData)treeNode).kind != EntryKind.AZ) {
                return;
            }
            
            Slot slot = nodeData.getThreatLink();
            
            DocumentViewer ctx = MainFrame6.getStore(owner);
            
            String reportText = ReportBuilder.buildReport(ctx.getRenderer().render(slot),
                MainFrame6.getSection(owner));
            
            MessageDialogs.showDetailsDialog(WindowStack.topWindow(ctx),
                Strings.localize(RightClickHandler.dialogTitle), reportText, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
