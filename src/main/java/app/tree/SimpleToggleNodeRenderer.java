/*
 * Draws each tree row as the button held by its SimpleToggleNode user object, so the button's own
 * state decides how it looks, not the selected flag. Any other user object is shown as text on one
 * shared label.
 */
package app.tree;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

class SimpleToggleNodeRenderer implements TreeCellRenderer {
    private JLabel label;

    private SimpleToggleNodeRenderer() {
        label = new JLabel();
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        DefaultMutableTreeNode defaultMutableTreeNode = (DefaultMutableTreeNode) value;
        Object object = defaultMutableTreeNode.getUserObject();
        try {
            // If the user object is some other type, the cast fails and the catch falls back to
            // the label with that object's toString.
            SimpleToggleNode simpleToggleNode = (SimpleToggleNode) object;
            return simpleToggleNode.button;
        } catch (Exception exception) {
            label.setText(object.toString());
            return label;
        }
    }

    SimpleToggleNodeRenderer(SimpleToggleAccess access) {
        this();
    }
}
