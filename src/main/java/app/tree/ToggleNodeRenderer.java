/*
 * Draws each tree row as the toggle button held by its ToggleNode user object, so the button's own
 * selected state shows instead of the row highlight. A row whose user object is anything else is
 * drawn as its toString on one reused label.
 */
package app.tree;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class ToggleNodeRenderer implements TreeCellRenderer {
    private JLabel label;
    final ToggleOwner owner;

    /**
     * Private, so other classes build it through the constructor that takes a ToggleOwnerAccess.
     */
    private ToggleNodeRenderer(ToggleOwner toggleOwner) {
        owner = toggleOwner;
        label = new JLabel();
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode) value;
        Object object = defaultMutableTreeNode.getUserObject();
        try {
            // A user object of another type fails this cast, and the catch shows it as label text.
            ToggleNode toggleNode = (ToggleNode) object;
            return toggleNode.button;
        } catch (Exception exception) {
            label.setText(object.toString());
            return label;
        }
    }

    ToggleNodeRenderer(ToggleOwner toggleOwner, ToggleOwnerAccess access) {
        this(toggleOwner);
    }
}
