package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.tree.DefaultTreeModel;

/**
 * A panel showing the names of a name set's registry as a tree, those of the set
 * checked; a click on a name takes it into the set or out of it, unless the panel
 * is read-only.
 */
class TextPanel extends JPanel {
	private final GroupedTree tree;

	TextPanel(NameSet names, boolean readOnly) {
		// Left-aligned, so the tree keeps its preferred size.
		super(new FlowLayout(FlowLayout.LEFT));
		setBackground(Color.WHITE);
		tree = new GroupedTree(names.getRegistry(), names.getStore());
		// A read-only panel has no selection listener, so clicks only select and never change the
		// set.
		if (!readOnly)
			tree.addTreeSelectionListener(new TreeSelectionHandler(this, null));
		add(tree);
	}

	static GroupedTree getTree(TextPanel panel) {
		return panel.tree;
	}

	static DefaultTreeModel getModel(TextPanel panel) {
		return (DefaultTreeModel) panel.tree.getModel();
	}
}
