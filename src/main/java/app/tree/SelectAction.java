/*
 * Marks or unmarks, through the selection dialog's context, each name node selected in its tree,
 * or selects every row of the topic window's tree. The select flag, fixed per instance, picks both
 * the label and the value passed to apply. Each changed node flags the dialog as changed and has
 * its part of the model refreshed, and the tree is repainted once afterwards.
 */
package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class SelectAction extends AbstractAction {

	/**
	 * Passed unchanged to the context's apply for every name node, so one instance always either
	 * marks or unmarks.
	 */
	private final boolean select;

	private static final String[] strings;

	final SelectionDialog panel;

	SelectAction(final SelectionDialog panel, final boolean select) {

		super();
		String[] marker = SymbolRegistry.getStrings();

		this.panel = panel;

		this.select = select;

		// Select uses strings[0] and unselect strings[1]; with a non-null key the select branch
		// also falls through, so strings[1] is applied over strings[0].
		if (select) {

			Strings.localize(this, strings[0]);
			if (marker == null) {
				return;
			}
		}

		Strings.localize(this, strings[1]);
	}

	/** In the topic window: selects all rows of the section shown. */
	SelectAction(final ContentParent window) {
		this.panel = null;
		this.select = true;
		Strings.localize(this, "Select all");
		this.job = () -> {
			final javax.swing.JTree tree = window.currentPanel().getTree();
			tree.setSelectionInterval(0, tree.getRowCount() - 1);
		};
	}

	/** What the action does for a window other than the selection dialog. */
	private Runnable job;

	@Override
	public void actionPerformed(final ActionEvent event) {
		if (job != null) {
			job.run();
			return;
		}
		String[] marker = SymbolRegistry.getStrings();

		final TreePath[] paths = SelectionDialog.getTree(this.panel).getSelectionPaths();

		if ((paths == null) || (paths.length == 0)) {
			return;
		}

		// The cast requires the dialog's tree to use a DefaultTreeModel; refreshNodeTree needs it
		// to signal the node's change.
		final DefaultTreeModel model = (DefaultTreeModel) SelectionDialog.getTree(this.panel)
				.getModel();

		for (final TreePath element : paths) {

			final DefaultMutableTreeNode node = (DefaultMutableTreeNode) element
					.getLastPathComponent();

			final Object userObject = node.getUserObject();

			if (marker != null)
				return;

			if (userObject instanceof NameNode) {

				final NameNode nameNode = (NameNode) userObject;

				// Only name nodes are changed; rows holding any other user object are passed over,
				// and do not set the changed flag.
				SelectionDialog.getContext(this.panel).apply(nameNode, this.select);
				SelectionDialog.setChanged(this.panel, true);
				TreeUtils.refreshNodeTree(model, node);
			}

			if (marker != null)
				break;
		}

		SelectionDialog.getTree(this.panel).repaint();
	}

	static {
		final String[] decoded = new String[2];
		// unpack decodes the first two characters into slot 0, then reads each next character as
		// the length of the following segment. For example, "ab" followed by a char of value 3 and
		// "cde" fills slots 0 and 1 and returns 2.
		unpack("", 2, 22, decoded, 0);
		strings = decoded;
	}

	/**
	 * Splits a packed string into length-prefixed segments, decodes each one
	 * into the target array and returns the next free index.
	 */
	private static int unpack(final String packed, final int firstLength, final int key,
			final String[] target, int index) {
		int segmentLength = firstLength;
		int position = 0;
		while (true) {
			target[index++] = decode(packed.substring(position, position + segmentLength), key);
			position += segmentLength;
			if (position >= packed.length()) {
				return index;
			}
			segmentLength = packed.charAt(position);
			position++;
		}
	}

	/** XOR-decodes an obfuscated string with the given key. */
	private static String decode(final String encoded, final int key) {
		final char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			final int mask;
			switch (i % 7) {
			case 0:
				mask = 48;
				break;
			case 1:
				mask = 53;
				break;
			case 2:
				mask = 95;
				break;
			case 3:
				mask = 44;
				break;
			case 4:
				mask = 115;
				break;
			case 5:
				mask = 19;
				break;
			default:
				mask = 81;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
