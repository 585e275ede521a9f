/*
 * Builds DefaultMutableTreeNode instances whose user object pairs a payload with an optional
 * display label. The tree shows the label, or the payload's toString when the label is null.
 */
package app.tree;

import javax.swing.tree.DefaultMutableTreeNode;

// both user object and contructor are private - use only factory
public class LabeledNode {
    private final Object userObject;
    private final String label;

    private LabeledNode(Object userObject, String label) {
        this.userObject = userObject;
        this.label = label;
    }

    public static DefaultMutableTreeNode create(Object userObject, String label) {
        return new DefaultMutableTreeNode(new LabeledNode(userObject, label));
    }

    public Object getUserObject() {
        return userObject;
    }

    @Override
    public String toString() {
        // If both the label and the payload are null, this call throws.
        return null == label ? userObject.toString() : label;
    }
}
