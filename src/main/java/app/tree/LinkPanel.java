package app.tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * The panel of the relation editor: a tree of the relation names and the scope rules, where a
 * click on a name or rule puts it into the chosen set or takes it out (chosen ones show in bold).
 * With single selection a choice replaces the one made before.
 */
class LinkPanel extends JPanel {
	private final Set<Object> chosen;
	private final boolean singleSelect;
	private final LinkTree tree;
	private final DefaultTreeModel model;

	@SuppressWarnings("unchecked")
	LinkPanel(NameSet relations, Set<?> chosen, boolean singleSelect) {
		super(new BorderLayout());
		// The panel shares the caller's set and changes it in place; the unchecked cast needs it
		// to accept names and rules.
		this.chosen = (Set<Object>) chosen;
		this.singleSelect = singleSelect;
		// The hidden root holds two groups: relation names first, then scope rules.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(relations.getRegistry());
		DefaultMutableTreeNode names = new DefaultMutableTreeNode(relations.getRegistry().getRootNode());
		for (NameNode name : relations.getRegistry().getNodeList()) {
			names.add(new DefaultMutableTreeNode(name));
		}
		root.add(names);
		DefaultMutableTreeNode scopes = new DefaultMutableTreeNode(ScopeLoader.prefix);
		for (ScopeNode scope : ScopeLoader.getRoots()) {
			// Scope rules are copied with all their children, recursively.
			scopes.add(scopeNode(scope));
		}
		root.add(scopes);
		model = new DefaultTreeModel(root);
		tree = new LinkTree(model);
		// The root is hidden but handles are shown, so both groups can be opened.
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new DefaultTreeCellRenderer() {
			@Override
			public Component getTreeCellRendererComponent(JTree t, Object value, boolean selected,
					boolean expanded, boolean leaf, int row, boolean focus) {
				super.getTreeCellRendererComponent(t, value, selected, expanded, leaf, row, focus);
				Object item = ((DefaultMutableTreeNode) value).getUserObject();
				Font font = t.getFont();
				// Without a tree font the default style stays.
				if (font != null) {
					// Bold is decided on each paint from the shared set, so a toggle shows once
					// the tree repaints.
					setFont(font.deriveFont(LinkPanel.this.chosen.contains(item) ? Font.BOLD : Font.PLAIN));
				}
				return this;
			}
		});
		tree.addTreeSelectionListener(new TreeSelectionHandler2(this, null));
		add(tree, BorderLayout.CENTER);
	}

	private static DefaultMutableTreeNode scopeNode(ScopeNode scope) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(scope);
		for (ScopeNode child : scope.getChildren()) {
			node.add(scopeNode(child));
		}
		return node;
	}

	/** Puts a name or rule into the chosen set, or takes it out when it is there already. */
	void toggle(Object item) {
		// Group rows and the root are not choices and are ignored.
		if (!(item instanceof NameNode) && !(item instanceof ScopeNode)) {
			return;
		}
		// A click on a chosen item takes it out; with single selection this leaves nothing chosen.
		if (chosen.remove(item)) {
			return;
		}
		if (singleSelect) {
			// Single selection: the new choice replaces any other.
			chosen.clear();
		}
		chosen.add(item);
	}

	static LinkTree getTree(LinkPanel panel) {
		return panel.tree;
	}

	static DefaultTreeModel getModel(LinkPanel panel) {
		return panel.model;
	}

	/** The panel's tree: finding the node of a name or rule that was clicked also toggles its choice. */
	class LinkTree extends BaseTree {
		LinkTree(DefaultTreeModel model) {
			setModel(model);
		}

		@Override
		public DefaultMutableTreeNode findNode(Object item) {
			// Every lookup toggles the item, so calling findNode for any other purpose changes the
			// choice too.
			toggle(item);
			return super.findNode(item);
		}
	}
}
