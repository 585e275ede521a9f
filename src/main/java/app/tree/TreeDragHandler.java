/*
 * Starts drags from a JTree and steers the drag cursor. The constructor registers this object as
 * the tree's drag gesture listener. When a gesture is recognized, the selected node and sourceId
 * are written into the shared DropContext and the drag begins with an EmptyTransferable. During
 * the drag, dragOver reads the drop tree and drop node from that same context to choose the
 * cursor, handing the choice to DropHandler once a drop is allowed.
 */
package app.tree;

import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.InputEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeDragHandler implements DragGestureListener, DragSourceListener {

    private final DropContext dragContext;
    private final String sourceId;
    private final DropHandler cursorSelector;
    private final JTree tree;

    public TreeDragHandler(DropContext dragContext, String sourceId, DropHandler cursorSelector, JTree tree) {
        this.dragContext = dragContext;
        this.sourceId = sourceId;
        this.cursorSelector = cursorSelector;
        this.tree = tree;

        DragSource ds = DragSource.getDefaultDragSource();
        DragGestureRecognizer dgr = ds.createDefaultDragGestureRecognizer(tree, DnDConstants.ACTION_COPY_OR_MOVE, this);
        dgr.setSourceActions(dgr.getSourceActions() & ~InputEvent.BUTTON3_MASK);
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent dge) {
        TreePath path = tree.getSelectionPath();
        // Without a selection there is nothing to drag, so no drag is started.
        if (path == null) {
            return;
        }

        dragContext.setName(sourceId);
        // The dragged node reaches the drop side through dragContext rather than through the
        // transferable.
        dragContext.setDragSource(tree, (DefaultMutableTreeNode) path.getLastPathComponent());

        EmptyTransferable t = new EmptyTransferable();
        // The drag starts with a no-drop cursor matching the action, copy unless it is a move;
        // dragOver replaces it once a target is known.
        Cursor cursor = DragSource.DefaultCopyNoDrop;
        if (dge.getDragAction() == DnDConstants.ACTION_MOVE) {
            cursor = DragSource.DefaultMoveNoDrop;
        }
        dge.startDrag(cursor, t, this);
    }

    @Override
    public void dragEnter(DragSourceDragEvent dsde) {
    }

    @Override
    public void dragOver(DragSourceDragEvent dsde) {
        try {
            DragSourceContext dsc = dsde.getDragSourceContext();

            if (dragContext.getDropTree() == null || dragContext.getDropNode() == null) {
                dsc.setCursor(DragSource.DefaultCopyNoDrop);
                return;
            }
            // isNodeAncestor is true when the dragged node is the drop node or one of its
            // ancestors, so dropping a node onto itself or into its own subtree keeps the no-drop
            // cursor.
            if (dragContext.getDropNode().isNodeAncestor(dragContext.getNode())) {
                dsc.setCursor(DragSource.DefaultCopyNoDrop);
                return;
            }

            Cursor cursor = cursorSelector.getDragCursor(dragContext, dsde.getUserAction());
            dsc.setCursor(cursor);
        } catch (Exception e) {
            DebugLog.passThrough(e);
        }
    }

    @Override
    public void dropActionChanged(DragSourceDragEvent dsde) {
    }

    @Override
    public void dragDropEnd(DragSourceDropEvent dsde) {
    }

    @Override
    public void dragExit(DragSourceEvent dse) {
    }
}
