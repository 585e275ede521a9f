/*
 * Holds one tree drag in progress: the window and tree it belongs to, the dragged and hovered
 * nodes, the drag source context, and a set of mind-map nodes marked as refused drop targets.
 */
package app.tree;

import java.awt.dnd.DragSourceContext;
import java.util.HashSet;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

class DragState {
	
	final ExplorerWindow workspace;
	final BaseTree tree;
	DefaultMutableTreeNode sourceNode = null;
	DefaultMutableTreeNode targetNode = null;
	DragSourceContext dragContext = null;
	private Set<MindMapNode> visited = new HashSet<>();

	DragState(ExplorerWindow workspace, BaseTree tree) {
		this.workspace = workspace;
		this.tree = tree;
	}
	
	public void clearVisited() {
		visited.clear();
		
	}

	/**
	 * Adds the node and, recursively, each descendant, so the stack depth grows by one per tree
	 * level.
	 */
	public void markSubtree(MindMapNode node) {
		visited.add(node);
		for (MindMapNode child : node.getChildren()) {
			markSubtree(child);
		}
	}
	
	boolean isUnvisited(MindMapNode node) {
		return ! visited.contains(node);
	}
	
}
