/*
 * Swing action that links or unlinks nodes selected in the editor's tree, disabled when the editor
 * is read-only. With a single selected row it unlinks that row's node. With several rows it
 * gathers the MindMapNode and TreeNode5 values behind them and links every node of the first kind
 * to every node of the second. After linking it re-expands the tree.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

class SelectionLinkAction
	extends AbstractAction {
	final ProjectEditor
		owner;

	SelectionLinkAction(ProjectEditor owner) {
		this.owner = owner;
		Strings.setName(this, actionName);
		setEnabled(!ProjectEditor.isReadOnly(owner));
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		String[]
			strings = StringTable.getStrings();
		TreePath[]
			paths = ProjectEditor.getTree(owner).getSelectionPaths();
		if (paths != null) {
			if (paths.length != 0) {
				if (paths.length == 1) {
					ProjectEditor.unlinkNode(owner, (RowWrapper) (paths[0].getLastPathComponent()));
					if (strings != null) {
						return;
					}

				}

				linkSelectedNodes(paths);
				return;
			}

		}

	}

	/**
	 * Sets drop duplicate values, so each pair is linked once: two MindMapNodes and three
	 * TreeNode5 values give 2 × 3 = 6 link calls.
	 */
	private void linkSelectedNodes(TreePath[] paths) {
		Set<MindMapNode>
			categories = new HashSet<MindMapNode>();
		Set<TreeNode5>
			categories2 = new HashSet<TreeNode5>();
		String[]
			strings = StringTable.getStrings();
		for (TreePath path : paths) {
			Object
				item = (((RowWrapper) (path.getLastPathComponent())).getValue());
			boolean
				isLeftCategory = item instanceof MindMapNode;
			if (strings == null) {
				break;
			}

			if (isLeftCategory) {
				{
					categories.add((MindMapNode) item);
				}

			}

			else if (item instanceof TreeNode5) {
				{
					categories2.add((TreeNode5) item);
				}

			}

		}

		// When either set is empty no link is made and the tree is not re-expanded.
		if (!(categories.size() == 0)) {
			if (!(categories2.size() == 0)) {
				for (MindMapNode category : categories) {
					for (TreeNode5 category2 : categories2) {
						ProjectEditor.getDataModel(owner).link(category, category2);
						if (strings == null) {
							break;
						}

					}

					if (strings == null) {
						break;
					}

				}

				ProjectEditor.reExpandTree(owner);
			}

		}

	}

	private static final String
		actionName;

	// Decodes the action name.
	static {
		char[]
			charArray = "".toCharArray();
		int
			charOffset = 0;
		do {
			int key;
			switch (charOffset % 7) {
				case 0:
					key = 64;
					break;
				case 1:
					key = 87;
					break;
				case 2:
					key = 35;
					break;
				case 3:
					key = 4;
					break;
				case 4:
					key = 35;
					break;
				case 5:
					key = 81;
					break;
				default:
					key = 11;
					break;
			}

			// Each char is XORed with 3 and a key that cycles through seven values by its index.
			charArray[charOffset] ^= 3 ^ key;
			charOffset++;
		} while (charOffset < charArray.length);

		actionName = new String(charArray).intern();
	}

}
