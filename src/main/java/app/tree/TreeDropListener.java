/*
 * Handles drops onto a tree in one of two modes, chosen by the constructor. With a DragState it
 * moves the dragged node within the same tree model, shows an allowed or refused cursor while
 * hovering, and reruns the workspace after each accepted drop. With a DropContext it records the
 * row under the pointer and, on drop, passes the event to the DropHandler. Before that it refuses
 * drops from outside that tree, drops off any row, and drops onto the dragged node or its
 * descendants. Both constructors register the listener on the tree through a new DropTarget.
 */
package app.tree;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class TreeDropListener implements DropTargetListener {

	private final DocumentViewer project;
	private final DragState dragState;

	/**
	 * Leaves dropContext null, which selects the DragState mode in dragOver and drop.
	 */
	TreeDropListener(DocumentViewer project, DragState dragState) {
		this.project = project;
		this.dragState = dragState;
		new DropTarget(dragState.tree, this);
	}

	/** The window's drop context and handler, when it drops through them (null for the explorer window). */
	private DropContext dropContext;
	private JTree tree;
	private DropHandler dropHandler;

	/**
	 * project and dragState stay null, so only the context-mode paths can run.
	 */
	public TreeDropListener(DropContext dropContext, DropHandler dropHandler, JTree tree) {
		this.project = null;
		this.dragState = null;
		this.dropContext = dropContext;
		this.dropHandler = dropHandler;
		this.tree = tree;
		new DropTarget(tree, this);
	}

	@Override
	public void dragEnter(DropTargetDragEvent event) {
	}

	@Override
	public void dragExit(DropTargetEvent event) {
	}

	@Override
	public void dragOver(DropTargetDragEvent event) {
		if (dropContext != null) {
			dragOverContext(event);
			return;
		}
		Point location = event.getLocation();
		DropTargetContext dtc = event.getDropTargetContext();
		JTree tree = (JTree) dtc.getComponent();
		// Takes the closest row, so hovering below the last row targets that row.
		TreePath path = tree.getClosestPathForLocation(location.x, location.y);
		dragState.targetNode = (DefaultMutableTreeNode) path.getLastPathComponent();
		// The drag is accepted whatever isDropAllowed says. Only the cursor shows the verdict, and
		// drop checks it again.
		boolean ok = isDropAllowed(dragState);
		DragSourceContext dragContext = dragState.dragContext;
		if (dragContext != null) {
			if (ok) {
				if (event.getDropAction() == DnDConstants.ACTION_COPY) {
					dragContext.setCursor(DragSource.DefaultCopyDrop);
				} else {
					dragContext.setCursor(DragSource.DefaultMoveDrop);
				}
			} else {
				if (event.getDropAction() == DnDConstants.ACTION_COPY) {
					dragContext.setCursor(DragSource.DefaultCopyNoDrop);
				} else {
					dragContext.setCursor(DragSource.DefaultMoveNoDrop);
				}
			}
		}
		event.acceptDrag(event.getDropAction());
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent event) {
	}

	@Override
	public void drop(DropTargetDropEvent event) {
		if (dropContext != null) {
			dropOnContext(event);
			return;
		}
		var droppedNode = dragState.sourceNode;
		var targetNode = dragState.targetNode;
		if (!isDropAllowed(dragState)) {
			event.rejectDrop();
			return;
		}
		var tree = dragState.tree;
		var model = (DefaultTreeModel) tree.getModel();
		// Each branch removes the dragged node before inserting it, so getIndex on the target
		// reads positions after the removal.
		if (droppedNode.getUserObject() instanceof NamedElement) {
			if (targetNode.getUserObject() instanceof OutlineTree) {
				model.removeNodeFromParent(droppedNode);
				model.insertNodeInto(droppedNode, targetNode, targetNode.getChildCount());
				finishDrop(event);
			} else if (targetNode.getUserObject() instanceof NamedElement) {
				model.removeNodeFromParent(droppedNode);
				var ancestor = tree.findNode(project.getRegistry());
				// Inserting at the target's index puts the dropped element just before the target,
				// under the node found for the registry rather than under the target's own parent.
				model.insertNodeInto(droppedNode, ancestor, ancestor.getIndex(targetNode));
				finishDrop(event);
			} else {
				event.rejectDrop();
			}
		} else if (droppedNode.getUserObject() instanceof MindMapNode) {
			if (targetNode.getUserObject() instanceof NamedElement) {
				model.removeNodeFromParent(droppedNode);
				model.insertNodeInto(droppedNode, targetNode, targetNode.getChildCount());
				finishDrop(event);
			} else if (targetNode.getUserObject() instanceof MindMapNode) {
				var targetParent = (MindMapNode) targetNode.getUserObject();
				// A mind-map target that has children receives the node as its last child. A leaf
				// target gets it as a sibling placed just before it, under the node found for the
				// target's parent chain.
				if (targetParent.hasChildren()) {
					model.removeNodeFromParent(droppedNode);
					model.insertNodeInto(droppedNode, targetNode, targetNode.getChildCount());
				} else {
					model.removeNodeFromParent(droppedNode);
					var ancestor = tree.findNode(targetParent.getParentChain());
					model.insertNodeInto(droppedNode, ancestor, ancestor.getIndex(targetNode));
				}
				finishDrop(event);
			} else {
				event.rejectDrop();
			}
		} else
			event.rejectDrop();
	}

	/**
	 * Completes the drop before rerunning the workspace, so the drag source is told of success
	 * first.
	 */
	private void finishDrop(DropTargetDropEvent event) {
		event.dropComplete(true);
		dragState.workspace.run();
	}

	/**
	 * Refuses missing or identical nodes and non-editable targets; a mind-map target is judged by
	 * its root container. Only four pairs pass: an element onto an outline or an element, a
	 * mind-map node onto an element, and a mind-map node onto a mind-map node not marked in the
	 * drag state. After markSubtree, that last pair excludes the dragged subtree itself.
	 */
	private boolean isDropAllowed(DragState dragState) {
		var droppedNode = dragState.sourceNode;
		var targetNode = dragState.targetNode;
		if (droppedNode == null || targetNode == null) {
			return false;
		}
		if (droppedNode == targetNode)
			return false;
		var droppedItem = droppedNode.getUserObject();
		var targetItem = targetNode.getUserObject();
		if (targetItem instanceof NamedElement) {
			if (!((NamedElement) targetItem).isEditable())
				return false;
		}
		if (targetItem instanceof MindMapNode) {
			if (!((MindMapNode) targetItem).getRootContainer().isEditable())
				return false;
		}
		if (droppedItem instanceof NamedElement) {
			if (targetItem instanceof OutlineTree) {
				return true;
			}
			if (targetItem instanceof NamedElement) {
				return true;
			}
			return false;
		}
		if (droppedItem instanceof MindMapNode) {
			if (targetItem instanceof NamedElement) {
				return true;
			}
			if (targetItem instanceof MindMapNode) {
				return dragState.isUnvisited((MindMapNode) targetItem);
			}
			return false;
		}
		return false;
	}

    /**
     * Uses the exact row under the pointer. Between or below rows, the context's target is
     * cleared.
     */
    private void dragOverContext(DropTargetDragEvent e) {
        Point p = e.getLocation();
        TreePath path = tree.getPathForLocation(p.x, p.y);
        if (null == path) {
            dropContext.setDropTarget(null, null);
        } else {
            dropContext.setDropTarget(tree, (DefaultMutableTreeNode) path.getLastPathComponent());
        }
    }

    private void dropOnContext(DropTargetDropEvent e) {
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

        // Sets the target to the row actually dropped on, rather than relying on the last
        // dragOver.
        dropContext.setDropTarget(tree, (DefaultMutableTreeNode) path.getLastPathComponent());

        // reject when there is no target node
        if (dropContext.getDropNode() == null) {
            e.rejectDrop();
            return;
        }

        // don't drop on descendants
        if (dropContext.getDropNode().isNodeAncestor(dropContext.getNode())) {
            // isNodeAncestor also holds when the drop node is the dragged node itself, so that
            // drop is refused too.
            e.rejectDrop();
            return;
        }

        dropHandler.drop(dropContext, e);
    }
}
