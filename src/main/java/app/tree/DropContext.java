/*
 * Holds both ends of a drag-and-drop between Swing trees: the source tree and node, and the target
 * tree and node. Each end also caches the node's user object and its runtime class when it is set.
 * setDragSource and setDropTarget fill these fields, and the getters expose the trees and nodes.
 */
package app.tree;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class DropContext {
    private String name;
    private JTree tree;
    private DefaultMutableTreeNode node;
    private Object userObject;
    private Class userClass;

    private JTree dropTree;
    private DefaultMutableTreeNode dropNode;
    private Object dropUserObject;
    private Class dropUserClass;

    void setName(String name) {

        this.name = name;
    }

    void setDragSource(JTree tree, DefaultMutableTreeNode node) {
        int[] flags = BaseTree.getFlags();
        this.tree = tree;
        this.node = node;
        // A null node clears the cached object and class. A non-null node must carry a non-null
        // user object, because getClass is called on it.
        if (null == node) {
            this.userObject = null;
            this.userClass = null;
        } else {
            this.userObject = node.getUserObject();
            this.userClass = userObject.getClass();
        }
    }

    void setDropTarget(JTree tree, DefaultMutableTreeNode node) {
        int[] flags = BaseTree.getFlags();
        this.dropTree = tree;
        this.dropNode = node;
        if (null == node) {
            this.dropUserObject = null;
            this.dropUserClass = null;
        } else {
            this.dropUserObject = node.getUserObject();
            this.dropUserClass = dropUserObject.getClass();
        }
    }

    public JTree getTree() {
        return tree;
    }

    public DefaultMutableTreeNode getNode() {
        return node;
    }

    public JTree getDropTree() {
        return dropTree;
    }

    public DefaultMutableTreeNode getDropNode() {
        return dropNode;
    }
}
