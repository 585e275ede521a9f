package app.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The type Tree positions.
 */
public class TreePositions {
	
	/**
	 * Decide and return the previous position for a selected tree element.
	 *
	 * @param node the selected node
	 * @return the tree position or null.
	 */
	public static TreePosition previousPosition(DefaultMutableTreeNode node) {
	    // get the parent and index
	    DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
	    // base case, if this node has no parent, there is no previous position
	    if (parentNode == null) {
	        return null;
	    }
	    int index = parentNode.getIndex(node);
	    // if this node is not the first child, then return the previous child index
	    if (index > 0) {
	        return new TreePosition(parentNode, index - 1);
	    }
	    // else this node is the first child, then return the position after the last child of the parent's previous sibling
	    DefaultMutableTreeNode previousSibling = parentNode.getPreviousSibling();
	    if (previousSibling == null) {
	        return null;
	    }
	    return new TreePosition(previousSibling, previousSibling.getChildCount());
	}

	/**
	 * Decide and return the next position for a selected tree element.
	 *
	 * @param node the node
	 * @return the next position.
	 */
	public static TreePosition nextPosition(DefaultMutableTreeNode node) {
	    // get the parent and index
	    DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
	    // base case, if this node has no parent, there is no next position
	    if (parentNode == null) {
	        return null;
	    }
	    int index = parentNode.getIndex(node);
	    // if this node is not the last child, then return the next child
	    if (index < parentNode.getChildCount() - 1) {
	        return new TreePosition(parentNode, index + 1);
	    }
	    // else this node is the last child, return the first position in the parent's next sibling
	    DefaultMutableTreeNode nextSibling = parentNode.getNextSibling();
	    if (nextSibling == null) {
	        return null;
	    }
	    return new TreePosition(nextSibling, 0);
	}
	
	
	/**
	 * Return the position right after the parent of a selected tree element.
	 *
	 * @param node, selected position in the tree
	 * @return the next position.
	 */
	public static TreePosition parentNextPosition(DefaultMutableTreeNode node) {
	    // get the parent and index
	    DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
	    // base case, if this node has no parent, there is no next position
	    if (parentNode == null) {
	        return null;
	    }
	    // get the parent's parent and its index
	    DefaultMutableTreeNode parentParentNode = (DefaultMutableTreeNode) parentNode.getParent();
	    // base case, if the parent has no parent, there is no next position
	    if (parentParentNode == null) {
	        return null;
	    }
	    // Otherwise take the position after the parent inside the parent's parent
	    int parentIndex = parentParentNode.getIndex(parentNode);
	    return new TreePosition(parentParentNode, parentIndex + 1);
	}

	
	/**
	 * Return the last position inside the previous sibling of a selected tree element (if it exists).
	 *
	 * @param node the selected element in the tree
	 * @return the previous position
	 */
	public static TreePosition previousSiblingLastPosition(DefaultMutableTreeNode node) {
	    // get the previous sibling
	    DefaultMutableTreeNode siblingNode = node.getPreviousSibling();
	    if (siblingNode == null) {
	        return null;
	    }
	    return new TreePosition(siblingNode, siblingNode.getChildCount());
	}

}
