/*
 * Moves each selected tree node to the position that TreePositions.parentNextPosition gives for
 * it, handling the selection from last to first. A successful move calls panel.run() and records
 * the node's new path in movedPaths, which becomes the added selection at the end.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class MoveNodeAction extends AbstractAction {
	final ExplorerWindow panel;
	/**
	 * Cleared at the start of each action.
	 */
	List<TreePath> movedPaths = new ArrayList<TreePath>();

	MoveNodeAction(ExplorerWindow panel) {
		this.panel = panel;
		app.tree.Strings.applyName(this, actionName);
		setEnabled(!ExplorerWindow.isReadOnly(panel));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		movedPaths.clear();
		List<DefaultMutableTreeNode> selectedNodes = ExplorerWindow.getSelectedNodesOf(panel);
		// This reverses the list returned by getSelectedNodesOf in place.
		Collections.reverse(selectedNodes);
		boolean moved = false;
		for (DefaultMutableTreeNode node : selectedNodes) {
			// moved keeps only the last node's result.
			if ((moved = moveNode(node)))
				panel.run();
		}
		for (TreePath path : movedPaths)
			ExplorerWindow.getTree(panel).addSelectionPath(path);
	}

	private boolean moveNode(DefaultMutableTreeNode target) {
		try {
			TreePosition destination = TreePositions.parentNextPosition(target);
			if (!isMovable(destination))
				return false;
			DefaultTreeModel model = (DefaultTreeModel) ExplorerWindow.getTree(panel).getModel();
			model.removeNodeFromParent(target);
			model.insertNodeInto(target, destination.node, destination.index);
			movedPaths.add(new TreePath(target.getPath()));
			return true;
		} catch (Exception failure) {
			return false;
		}
	}

	private boolean isMovable(TreePosition destination) {
		// A missing destination, or one whose user object is neither a NamedElement nor a
		// MindMapNode, blocks the move.
		if (destination == null)
			return false;
		Object moved = destination.node.getUserObject();
		return moved instanceof NamedElement || moved instanceof MindMapNode;
	}

	private static final String actionName;

	static {
		actionName = decode("", 95);
	}

	// Decodes an obfuscated string: each char is XORed with the seed and a seven-step key.
	private static String decode(String text, int seed) {
		char[] chars = text.toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 7) {
			case 0:
				key = 105;
				break;
			case 1:
				key = 40;
				break;
			case 2:
				key = 53;
				break;
			case 3:
				key = 93;
				break;
			case 4:
				key = 60;
				break;
			case 5:
				key = 91;
				break;
			default:
				key = 39;
				break;
			}
			chars[index] = (char) (chars[index] ^ (seed ^ key));
		} while (++index < chars.length);
		return new String(chars).intern();
	}
}
