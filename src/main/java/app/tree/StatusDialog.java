package app.tree;

import java.awt.BorderLayout;
import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The window that shows the document's categories as a tree and lets the user choose one leaf
 * category, by a double click or the choose button; the choice is handed on when the window is
 * saved, and dropped when it is cancelled.
 */
public class StatusDialog {

	private final DocumentViewer owner;
	private final Consumer<TreeNode5> onChoose;
	private final String title;
	private final JFrame frame;
	private final JTree tree;
	private final Action defaultAction;
	private TreeNode5 chosen;
	private boolean open = true;

	public StatusDialog(DocumentViewer owner, Consumer<TreeNode5> onChoose, String title, GraphicsConfiguration gc) {
		this.owner = owner;
		this.onChoose = onChoose;
		this.title = title;
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(title);
		for (TreeNode5 category : owner.getPluginList()) {
			// Only top categories start branches; nodeFor adds the ones below them.
			if (category.getParent() == null) {
				root.add(nodeFor(category));
			}
		}
		tree = new JTree(root);
		// The root holds only the title and is hidden, so the top categories show as the first
		// rows.
		tree.setRootVisible(false);
		tree.addMouseListener(new TreeDoubleClickListener(this, null));
		defaultAction = new AbstractAction(Strings.get("Choose")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				save();
			}
		};
		frame = Strings.createFrame(title, gc);
		// The frame does not close by itself; closing goes through the listener added next.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new CloseConfirmListener18(this, null));
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		toolbar.add(Box.createHorizontalGlue());
		toolbar.add(defaultAction);
		frame.getContentPane().add(new JScrollPane(tree), BorderLayout.CENTER);
		frame.getContentPane().add(toolbar, BorderLayout.SOUTH);
		frame.setSize(WindowLayout.scaledSize(frame, 40));
		WindowLayout.center(frame);
		WindowStack.show(owner, frame);
	}

	private static DefaultMutableTreeNode nodeFor(TreeNode5 category) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(category);
		for (TreeNode5 child : category.getChildren()) {
			node.add(nodeFor(child));
		}
		return node;
	}

	/** The leaf category selected in the tree, or null. */
	private TreeNode5 selectedLeaf() {
		TreePath path = tree.getSelectionPath();
		TreeNode5 node = path == null ? null : toTreeNode(this, (DefaultMutableTreeNode) path.getLastPathComponent());
		// Categories with children can't be chosen; a selected branch gives null.
		return node != null && node.getChildren().isEmpty() ? node : null;
	}

	/** Hands the selected leaf category on and closes. */
	private void save() {
		// chosen is overwritten even when the window is already closed or no leaf is selected.
		chosen = selectedLeaf();
		// The open flag lets save or cancel act only once; save with no leaf selected keeps the
		// window open.
		if (!open || chosen == null) {
			return;
		}
		open = false;
		// The choice is handed on before the window is closed.
		onChoose.accept(chosen);
		WindowStack.closeTop(owner);
	}

	private void cancel() {
		if (!open) {
			return;
		}
		open = false;
		WindowStack.closeTop(owner);
	}

	static boolean hasChanges(StatusDialog dialog) {
		// Counts as changed whenever a leaf is selected, whether or not it was chosen before.
		return dialog.selectedLeaf() != null;
	}

	static void save(StatusDialog dialog) {
		dialog.save();
	}

	static void cancel(StatusDialog dialog) {
		dialog.cancel();
	}

	static String getTitle(StatusDialog dialog) {
		return dialog.title;
	}

	static JFrame getFrame(StatusDialog dialog) {
		return dialog.frame;
	}

	static JTree getTree(StatusDialog dialog) {
		return dialog.tree;
	}

	static Action getDefaultAction(StatusDialog dialog) {
		return dialog.defaultAction;
	}

	/** The category a node of the tree stands for, or null for the root. */
	static TreeNode5 toTreeNode(StatusDialog dialog, DefaultMutableTreeNode node) {
		Object value = node.getUserObject();
		// The root holds the title string, so it maps to null.
		return value instanceof TreeNode5 ? (TreeNode5) value : null;
	}
}
