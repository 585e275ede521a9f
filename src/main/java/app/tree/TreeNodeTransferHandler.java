/*
 * Lets one non-root JTree node be dragged and dropped elsewhere in the same tree as a move.
 * createTransferable stores the dragged node, its path, its parent and its index in instance
 * fields. canImport and importData read that state later, so a drag must begin through
 * createTransferable before a drop is handled. The node itself moves through the DefaultTreeModel,
 * which removes it from its old parent and inserts it under the drop target.
 */
package app.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class TreeNodeTransferHandler extends TransferHandler {
	private DefaultMutableTreeNode draggedNode;
	private TreePath sourcePath;
	/**
	 * The parent and index the node had before the drag, used to reject drops that would leave it
	 * where it was.
	 */
	private DefaultMutableTreeNode sourceParent;
	private int sourceIndex;

	private static final int[] MASKS = { 78, 51, 108, 99, 72, 51, 55 };

	private static final String[] texts;

	static {
		String[] decoded = new String[4];
		int count = unpack("", 'S', 122, decoded, 0);
		unpack("", '\u001c', 36, decoded, count);
		texts = decoded;
	}

	// Decodes length-prefixed entries of a packed string; the first entry's length is given separately.
	private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
		int length = firstLength;
		int start = 0;
		while (true) {
			char[] chars = packed.substring(start, start + length).toCharArray();
			int k = 0;
			do {
				chars[k] = (char) (chars[k] ^ (key ^ MASKS[k % 7]));
				k++;
			} while (k < chars.length);
			out[count++] = new String(chars).intern();
			start += length;
			if (start >= packed.length()) {
				return count;
			}
			length = packed.charAt(start);
			start++;
		}
	}

	@Override
	public int getSourceActions(JComponent aComponent) {
		// Only MOVE is offered, so no copy of a node is ever made.
		return TransferHandler.MOVE;
	}

	/**
	 * Defines what to transfer. Only a single selected non-root node can be dragged.
	 */
	@Override
	public Transferable createTransferable(JComponent aComponent) {
		TreePath[] paths = ((JTree) aComponent).getSelectionPaths();
		if (paths == null || paths.length != 1) {
			return null;
		}
		sourcePath = paths[0];
		// A path of length 1 is the root, which has no parent to be taken from, so the drag is
		// refused.
		if (sourcePath.getPathCount() < 2) {
			return null;
		}
		draggedNode = (DefaultMutableTreeNode) sourcePath.getLastPathComponent();
		sourceParent = (DefaultMutableTreeNode) draggedNode.getParent();
		sourceIndex = sourceParent.getIndex(draggedNode);
		// The string is never read on drop. It only supplies the stringFlavor that canImport
		// checks.
		return new StringSelection(texts[3]);
	}

	@Override
	public boolean canImport(TransferHandler.TransferSupport support) {
		if (!support.isDataFlavorSupported(DataFlavor.stringFlavor) || !support.isDrop()) {
			return false;
		}
		TreePath destination = ((JTree.DropLocation) support.getDropLocation()).getPath();
		return destination != null && !destination.equals(sourcePath);
	}

	@Override
	public boolean importData(TransferHandler.TransferSupport support) {
		if (!canImport(support)) {
			return false;
		}

		try {
			DefaultTreeModel model = (DefaultTreeModel) ((JTree) support.getComponent()).getModel();
			JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
			TreePath dest = dl.getPath();
			DebugLog.log(dest);
			if (dest == null) {
				dest = new TreePath(model.getRoot());
			}
			if (dest.equals(sourcePath)) {
				DebugLog.log(texts[1]);
				return false;
			}
			int index = dl.getChildIndex();
			DebugLog.log(index);
			DefaultMutableTreeNode targetParent = (DefaultMutableTreeNode) dest.getLastPathComponent();
			// This is true when targetParent is the dragged node or lies below it, and moving a
			// node under itself would make a cycle.
			if (targetParent.isNodeAncestor(draggedNode)) {
				DebugLog.log(texts[2]);
				return false;
			}
			// Example: a node at index 2 dropped at child index 2 or 3 of the same parent lands
			// just before or after itself, so nothing would change.
			if (targetParent == sourceParent && (index == sourceIndex || index == sourceIndex+1)) {
				DebugLog.log(texts[0]);
				return false;
			}

			// handle visual positioning by dropping between items
			DefaultMutableTreeNode insertBefore = null;
			// A drop onto a node rather than between nodes gives index -1, so insertBefore stays
			// null and the node is appended last.
			if (index >= 0 && index < targetParent.getChildCount()) {
				insertBefore = (DefaultMutableTreeNode) targetParent.getChildAt(index);
			}
			// Removing first shifts later siblings down, so the insert index is found again from
			// insertBefore. Example: moving index 1 to index 4 makes child 4 become child 3, and
			// the node goes in at 3.
			model.removeNodeFromParent(draggedNode);
			int insertIndex;
			if (insertBefore == null) {
				insertIndex = targetParent.getChildCount();
			} else {
				insertIndex = targetParent.getIndex(insertBefore);
			}
			model.insertNodeInto(draggedNode, targetParent, insertIndex);
			return true;
		} catch (Exception e) {
			// Any failure, such as a cast error, is logged and the drop reports false.
			DebugLog.log(e);
		}
		return false;
	}
}
