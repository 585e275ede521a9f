package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeMouseListener2 extends MouseAdapter {

    private final BaseTree tree;
    private final JPopupMenu popupMenu;

    private MindMapNode selectedItem;
    private final String label;

    TreeMouseListener2(BaseTree tree, String label) {
        this.tree = tree;
        this.label = label;

        popupMenu = new JPopupMenu();
        popupMenu.add(new OwnerRefreshAction(this));
        popupMenu.add(new ApplySelectionAction(this));
        popupMenu.add(new ItemChartAction(this));
    }

    @Override
    public void mousePressed(MouseEvent e) {
        Strings[] guard = TreeNode5.getFlags();
        try {
            // Get the coordinates of the mouse click.
            int x = e.getX();
            int y = e.getY();

            // Get the row that was clicked on.
            int row = tree.getRowForLocation(x, y);

            // Get the path to the row.
            TreePath path = tree.getPathForRow(row);

            // If the path is null, then the user has not clicked on a row.
            if (path == null) {
                return;
            }

            // If the user has ctrl-clicked on the row, then add the row to the
            // selection.
            // Otherwise, set the selection to the row that was clicked on.

            if (e.isControlDown()) {
                tree.addSelectionPath(path);
            } else {
                tree.setSelectionPath(path);
            }

            // Get the node that was selected.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
                .getLastPathComponent();

            // If the right mouse button was clicked, then show the popup menu.

            if (e.getButton() == MouseEvent.BUTTON3) {
                selectedItem = (MindMapNode) node.getUserObject();
                popupMenu.show(tree, x, y);
            }
        } catch (Exception ex) {
        }
    }

    static MindMapNode getSelectedItem(TreeMouseListener2 listener) {
        return listener.selectedItem;
    }

    static String getLabel(TreeMouseListener2 listener) {
        return listener.label;
    }

    static BaseTree getTree(TreeMouseListener2 listener) {
        return listener.tree;
    }
}
