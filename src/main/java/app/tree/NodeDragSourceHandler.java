/*
 * Starts drag operations for nodes of the JTree held in a shared DragState. The constructor
 * registers a default gesture recognizer on that tree with this handler as its listener. When a
 * gesture is recognized, the selected non-root node, if it holds a MindMapNode whose root
 * container is draggable, is recorded in the DragState, and the drag starts with a
 * NodeTransferable that carries the selected path. While the drag passes over drop targets,
 * dragOver stores the drag source context in the shared state once; the other drag callbacks do
 * nothing.
 */
package app.tree;

import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.InputEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class NodeDragSourceHandler implements DragSourceListener, DragGestureListener {

    private JTree tree;
    private DragSource dragSource;

    private final DragState owner;

    NodeDragSourceHandler(DragState owner, int actions) {
        this.owner = owner;
        this.tree = owner.tree;

        this.dragSource = DragSource.getDefaultDragSource();
        DragGestureRecognizer dgr = dragSource.createDefaultDragGestureRecognizer(this.tree,
                actions, this); 

        dgr.setSourceActions(dgr.getSourceActions() & ~InputEvent.BUTTON3_MASK);
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent dge) {

        TreePath tp = tree.getSelectionPath();

        // A path count above 1 leaves the tree's root node out of dragging.
        if ((tp != null) && (tp.getPathCount() > 1)) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
            owner.sourceNode = node;
            // Visited marks are cleared before the subtree is marked, so marks from an earlier
            // drag do not carry over.
            owner.clearVisited();
            Object userObject = node.getUserObject();

            if (userObject instanceof MindMapNode) {
                MindMapNode mn = (MindMapNode) userObject;
                NamedElement rootFolder = mn.getRootContainer();

                if (rootFolder.isDraggable()) {
                    owner.markSubtree(mn);

                    // The target and context from any earlier drag are reset; dragOver fills the
                    // context again.
                    owner.targetNode = null;
                    owner.dragContext = null;

                    // The drag starts with a no-drop cursor: the move variant for a move action
                    // and the copy variant for anything else.
                    Cursor cursor = DragSource.DefaultCopyNoDrop;
                    int action = dge.getDragAction();
                    if (action == DnDConstants.ACTION_MOVE) {
                        cursor = DragSource.DefaultMoveNoDrop;
                    }
                    dragSource.startDrag(dge, cursor, new NodeTransferable(tp), this);
                }
            }

        }
    }

    @Override
    public void dragEnter(DragSourceDragEvent dsde) { }

    @Override
    public void dragOver(DragSourceDragEvent dsde) {
        // Only the first context is kept; later dragOver events leave it unchanged.
        if (owner.dragContext == null) {
            owner.dragContext = dsde.getDragSourceContext();
        }
    }

    @Override
    public void dropActionChanged(DragSourceDragEvent dsde) {
    }

    @Override
    public void dragExit(DragSourceEvent dse) {
    }

    @Override
    public void dragDropEnd(DragSourceDropEvent dsde) {
    }

}
