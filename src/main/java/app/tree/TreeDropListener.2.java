package app.tree;

import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeDropListener implements DropTargetListener {
    private final DropContext dropContext;
    private final JTree tree;
    private final DropHandler dropHandler;

    public TreeDropListener(DropContext dropContext, DropHandler dropHandler, JTree tree) {
        this.dropContext = dropContext;
        this.dropHandler = dropHandler;
        this.tree = tree;
        new DropTarget(tree, this);
    }

    @Override
    public void dragEnter(DropTargetDragEvent e) {
    }

    @Override
    public void dragOver(DropTargetDragEvent e) {
        int[] flags = BaseTree.getFlags();
        Point p = e.getLocation();
        TreePath path = tree.getPathForLocation(p.x, p.y);
        if (null == path) {
            dropContext.setDropTarget(null, null);
        } else {
            dropContext.setDropTarget(tree, (DefaultMutableTreeNode) path.getLastPathComponent());
        }
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent e) {
    }

    @Override
    public void dragExit(DropTargetEvent e) {
    }

    @Override
    public void drop(DropTargetDropEvent e) {
        // reject unless this tree is the current drop target
        if (dropContext.getDropTree() != tree) {
            e.rejectDrop();
            return;
        }

        Point p = e.getLocation();
        TreePath path = tree.getPathForLocation(p.x, p.y);
        if (null == path) {
            e.rejectDrop();
            return;
        }

        dropContext.setDropTarget(tree, (DefaultMutableTreeNode) path.getLastPathComponent());

        // reject when there is no target node
        if (dropContext.getDropNode() == null) {
            e.rejectDrop();
            return;
        }

        // don't drop on descendants
        if (dropContext.getDropNode().isNodeAncestor(dropContext.getNode())) {
            e.rejectDrop();
            return;
        }

        dropHandler.handleDrop(dropContext, e);
    }
}
