package app.tree;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Set;

import javax.swing.AbstractAction;

final class ExpandAction extends AbstractAction {
	final MatchWindow window;

	ExpandAction(final MatchWindow window) {

		super();

		this.window = window;

		Strings.localize(this, label);

		this.setEnabled(!MatchWindow.isEditable(window));
	}

	/** Opens every row of the tag list window's tree. */
	ExpandAction(final TreeListWindow owner) {
		this.window = null;
		Strings.localize(this, label);
		this.job = () -> {
			final BaseTree tree = TreeListWindow.accessTree(owner);
			for (int row = 0; row < tree.getRowCount(); row++)
				tree.expandRow(row);
		};
	}

	/** Unfolds (or folds) the node the graph's menu was opened on. */
	ExpandAction(final GraphMouseHandler2 owner, final boolean expand) {
		this.window = null;
		Strings.localize(this, label);
		this.job = () -> {
			final MindMapNode node = GraphMouseHandler2.getPressedNode(owner);
			if (node == null)
				return;
			node.setFolded(!expand);
			ZoomView2.refresh(owner.view);
		};
	}

	/** Opens every row of the given tree of the assignment browser, or of both its trees for null. */
	ExpandAction(final AssignmentBrowser owner, final BaseTree tree) {
		this.window = null;
		Strings.localize(this, label);
		this.job = () -> {
			for (final BaseTree t : tree != null ? new BaseTree[] { tree }
					: new BaseTree[] { AssignmentBrowser.getClassTree(owner), AssignmentBrowser.getTypeTree(owner) })
				for (int row = 0; row < t.getRowCount(); row++)
					t.expandRow(row);
		};
	}

	/** Opens every row of the tree the item tree's menu was opened on. */
	ExpandAction(final TreePopupListener owner) {
		this.window = null;
		Strings.localize(this, label);
		this.job = () -> {
			for (int row = 0; row < owner.tree.getRowCount(); row++)
				owner.tree.expandRow(row);
		};
	}

	/** What the action does for a window other than the match window. */
	private Runnable job;

	@Override
	public void actionPerformed(final ActionEvent event) {
		if (job != null) {
			job.run();
			return;
		}

		final String marker = Children.randomKey();

		MatchWindow.refreshLeftSelection(window);
		MatchWindow.refreshRightSelection(window);

		for (final Slot slot : (Set<Slot>) MatchWindow.getLeftSelection(window)) {

			final Iterator iterator = MatchWindow.getRightSelection(window).iterator();
			while (true) {
				if (!iterator.hasNext()) {
					if (marker != null) {
						return;
					}
					break;
				}
				final ScopeNode scope = (ScopeNode) iterator.next();
				MatchWindow.addMappingOf(window, slot.getNode(), slot.getLevel(), scope);
				if (marker != null) {
					break;
				}
			}
		}
	}

	static {
		label = decode("", 112);
	}

	/** XOR-decodes an obfuscated string with the given key. */
	private static String decode(final String encoded, final int key) {
		final char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			final int mask;
			switch (i % 7) {
			case 0:
				mask = 42;
				break;
			case 1:
				mask = 67;
				break;
			case 2:
				mask = 120;
				break;
			case 3:
				mask = 38;
				break;
			case 4:
				mask = 121;
				break;
			case 5:
				mask = 58;
				break;
			default:
				mask = 3;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}

	private static final String label;
}
