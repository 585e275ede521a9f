/*
 * Adds one new mind-map node under or beside the single selected tree entry. actionPerformed
 * checks the permission and the count limit, then records the selected parent in parentGroup or
 * parentNode. It creates an empty node and opens NodeEditDialog with this action as its callback.
 * accept later reads those three fields to insert the edited node into the tree model, expand the
 * parent and reselect. accept therefore relies on a prior actionPerformed run having set the
 * fields.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class AddNodeAction extends AbstractAction implements IndexCallback {
	private final boolean asChild;
	final ExplorerWindow panel;

	/**
	 * asChild picks the label text and whether the new node comes from MindMapNode.createRoot or
	 * MindMapNode.create.
	 */
	AddNodeAction(ExplorerWindow panel, boolean asChild) {
		this.panel = panel;
		this.asChild = asChild;
		if (asChild) {
			app.tree.Strings.applyLabel(this, null, app.tree.Strings.lookup(labels[4]), null);
		} else
			app.tree.Strings.applyLabel(this, null, app.tree.Strings.lookup(labels[5]), null);
		// The action stays disabled for a read-only panel.
		setEnabled(!ExplorerWindow.isReadOnly(panel));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!DocumentViewer.isAllowed(ExplorerWindow.getConfig(panel)))
			return;
		// A negative limit means no cap; with limit 5 and getProvider() returning 5, the action
		// does nothing.
		int limit = app.tree.Strings.getLimit(labels[1]);
		if (limit >= 0 && ExplorerWindow.getProject(panel).getProvider() >= limit)
			return;
		TreePath[] selectedPaths = ExplorerWindow.getTree(panel).getSelectionPaths();
		// A null selection, an empty one or several paths all end in the error message of the else
		// branch.
		if (selectedPaths != null && selectedPaths.length == 1) {
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) selectedPaths[0].getLastPathComponent();
			// Both parent fields are reset so that accept sees only this run's parent.
			parentGroup = null;
			parentNode = null;
			Object selection = selectedNode.getUserObject();
			if (selection instanceof NamedElement) {
				parentGroup = (NamedElement) selection;
			} else if (selection instanceof MindMapNode) {
				parentNode = (MindMapNode) selection;
			} else {
				MessageDialogs.showErrorMessageOn(ExplorerWindow.getFrame(panel), (String) getValue(labels[0]),
						app.tree.Strings.lookup(labels[2]));
				return;
			}
			// A node parent that is not editable ends the action silently, before any node is
			// created.
			if (parentNode != null && !parentNode.isEditable())
				return;
			if (asChild) {
				newNode = MindMapNode.createRoot(ExplorerWindow.getConfig(panel));
			} else {
				newNode = MindMapNode.create(ExplorerWindow.getConfig(panel));
			}
			// The dialog reports back through accept.
			new NodeEditDialog(newNode, this, ExplorerWindow.getTitle(panel), ExplorerWindow.getFrame(panel).getGraphicsConfiguration());
		} else
			MessageDialogs.showErrorMessageOn(ExplorerWindow.getFrame(panel), (String) getValue(labels[3]), app.tree.Strings.lookup(labels[6]));
	}

	private NamedElement parentGroup;
	private MindMapNode parentNode;
	private MindMapNode newNode;

	@Override
	public void accept(int resultIfAny) {
		// A result of 1 leaves the tree unchanged.
		if (resultIfAny == 1)
			return;
		String name = newNode.getLabel();
		// A null or empty label inserts nothing.
		if (name != null && !name.isEmpty()) {
			DefaultMutableTreeNode parentTreeNode = null;
			if (parentGroup != null) {
				parentTreeNode = ExplorerWindow.getTree(panel).findNode(parentGroup);
				DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(this.newNode);
				// The new node is appended as the last child, e.g. index 3 when the group already
				// has 3 children.
				int index = parentTreeNode.getChildCount();
				ExplorerWindow.getTreeModel(panel).insertNodeInto(newNode, parentTreeNode, index);
			} else if (parentNode != null) {
				if (parentNode.hasChildren()) {
					DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(this.newNode);
					parentTreeNode = ExplorerWindow.getTree(panel).findNode(parentNode);
					int index = parentTreeNode.getChildCount();
					ExplorerWindow.getTreeModel(panel).insertNodeInto(newNode, parentTreeNode, index);
				} else {
					DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(this.newNode);
					parentTreeNode = ExplorerWindow.getTree(panel).findNode(parentNode.getParentChain());
					int parentIndex = parentTreeNode.getIndex(ExplorerWindow.getTree(panel).findNode(parentNode));
					ExplorerWindow.getTreeModel(panel).insertNodeInto(newNode, parentTreeNode, parentIndex + 1);
				}
			}
			if (parentTreeNode != null)
				ExplorerWindow.getTree(panel).expandPath(new TreePath(parentTreeNode.getPath()));
			// panel.run() runs before the selection is reset and set again.
			panel.run();
			ExplorerWindow.getTree(panel).clearSelection();
			// A group parent is reselected; otherwise the new node itself is selected.
			if (parentGroup != null)
				ExplorerWindow.getTree(panel).selectItem(parentGroup);
			else
				ExplorerWindow.getTree(panel).selectItem(this.newNode);
		}
		return;
	}

	/**
	 * Seven entries, filled once by the two unpack calls below and read by index.
	 */
	private static final String[] labels;

	static {
		String[] decoded = new String[7];
		int count = unpack("", 4, 19, decoded, 0);
		// The second call starts at the index returned by the first, so the two packed sources
		// fill one array without overlap.
		unpack("", 9, 36, decoded, count);
		labels = decoded;
	}

	// Splits a packed string into length-prefixed chunks, decodes each and stores it from the given count on.
	private static int unpack(String packed, int length, int seed, String[] out, int count) {
		// The first chunk uses the given length; each later chunk's length is the char just before
		// it, e.g. a first length of 4 reads chars 0 to 3, takes the next length from char 4, and
		// starts the next chunk at 5.
		int position = 0;
		while (true) {
			out[count++] = decode(packed.substring(position, position + length), seed);
			position += length;
			if (position >= packed.length())
				return count;
			length = packed.charAt(position);
			position++;
		}
	}

	// Decodes an obfuscated string: each char is XORed with the seed and a seven-step key.
	private static String decode(String text, int seed) {
		char[] chars = text.toCharArray();
		int index = 0;
		do {
			int key;
			// The key repeats every seven chars, so char 8 uses the same key as char 1.
			switch (index % 7) {
			case 0:
				key = 35;
				break;
			case 1:
				key = 12;
				break;
			case 2:
				key = 21;
				break;
			case 3:
				key = 72;
				break;
			case 4:
				key = 18;
				break;
			case 5:
				key = 51;
				break;
			default:
				key = 76;
				break;
			}
			chars[index] = (char) (chars[index] ^ (seed ^ key));
		} while (++index < chars.length);
		// Interning returns the shared canonical instance of the result.
		return new String(chars).intern();
	}
}
