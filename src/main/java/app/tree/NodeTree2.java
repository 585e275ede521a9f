/*
 * Builds a JTree from a depth-first series of calls. addBranch adds a node under the current
 * insertion point and descends into it, addLeaf adds a child without descending, and moveUp
 * returns to the parent, so each addBranch needs a matching moveUp. Items passed as checked go
 * into a separate set, and only those can be toggled into or out of the caller's selection set,
 * which the tree keeps by reference.
 */
package app.tree;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class NodeTree2 extends JTree {
    private final DefaultMutableTreeNode root;
    /**
     * Insertion point for the next add; it starts at the root.
     */
    private DefaultMutableTreeNode current;
    private final Set selection;
    private final Set<Object> marked = new HashSet();

    public NodeTree2(Object root, Set selection) {
        this.root = new DefaultMutableTreeNode(root);
        this.selection = selection;
        ((DefaultTreeModel)this.treeModel).setRoot(this.root);
        this.setCellRenderer(new TreeNodeRenderer5(this));
        this.current = this.root;
    }

    public void addLeaf(Object item, boolean isChecked) {
        if (isChecked) {
            this.marked.add(item);
        }

        DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
        this.current.add(node);
    }

    public void addBranch(Object item, boolean isChecked) {
        if (isChecked) {
            this.marked.add(item);
        }

        DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);
        this.current.add(node);
        this.current = node;
    }

    /**
     * At the root, getParent returns null, so the next add would throw.
     */
    public void moveUp() {
        this.current = (DefaultMutableTreeNode)this.current.getParent();
    }

    public void toggleSelection(Object item) {
        int mode = MessageDialogs.getDisplayMode();
        // Unchecked items are ignored, so only items added with isChecked true can enter or leave
        // the selection.
        if (!this.marked.contains(item)) {
            return;
        }

        if (this.selection.contains(item)) {
            this.selection.remove(item);
            if (mode != 0) {
                return;
            }
        } else {
            this.selection.add(item);
        }
    }

    static Set<Object> markedOf(NodeTree2 tree) {
        return tree.marked;
    }

    static Set selectionOf(NodeTree2 tree) {
        return tree.selection;
    }
}
