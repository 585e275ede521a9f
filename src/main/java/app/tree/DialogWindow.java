package app.tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The dialog of resource indexes: a tree table of the program, the project and its categories
 * with the index file each weighs against ({@link TreeTableModel3}). A double click on a row's
 * file chooses another one ({@link CellMouseListener}); closing asks whether to keep the changes
 * ({@link DialogCloseListener}), and dismissing puts the indexes back as they were.
 */
class DialogWindow {

	private final DocumentViewer project;
	private final JDialog dialog;
	private final RowTree tree;
	private final TreeTableModel3 model;
	private final JTable table;
	private final boolean readOnly;
	private boolean modified;

	/**
	 * The indexes as the dialog opened, kept so that dismiss can put them back.
	 */
	private final ResourceIndex projectIndex;
	/**
	 * Holds only the categories present at opening; dismiss restores just these.
	 */
	private final Map<TreeNode5, ResourceIndex> categoryIndexes = new HashMap<TreeNode5, ResourceIndex>();

	DialogWindow(DocumentViewer project, Window owner, String title, boolean readOnly, DialogWindowFactory factory) {
		this.project = project;
		this.readOnly = readOnly;
		projectIndex = project.getTarget();

		DefaultMutableTreeNode root = new DefaultMutableTreeNode(DiagramRegistry.getLabel());
		DefaultMutableTreeNode projectNode = new DefaultMutableTreeNode(project);
		root.add(projectNode);
		for (TreeNode5 category : project.getAllPlugins()) {
			// Each category's own index is recorded before anything can change it.
			categoryIndexes.put(category, category.getOwnScope());
			projectNode.add(new DefaultMutableTreeNode(category));
		}
		tree = new RowTree(root);
		// The root stays visible, so the program row shows above the project.
		tree.setRootVisible(true);
		model = new TreeTableModel3(project, tree);
		table = new JTable(model);
		// Columns whose class is JTree are drawn by the tree, which gives the table its tree
		// column.
		table.setDefaultRenderer(JTree.class, tree);
		table.addMouseListener(new CellMouseListener(this, factory));

		dialog = new JDialog(owner, title);
		// The close button does nothing by itself; DialogCloseListener decides whether to keep or
		// to dismiss.
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new DialogCloseListener(this, factory));
		dialog.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
	}

	void show() {
		dialog.setVisible(true);
	}

	boolean isModified() {
		return modified;
	}

	static void setModified(DialogWindow window, boolean modified) {
		window.modified = modified;
	}

	static boolean isReadOnly(DialogWindow window) {
		return window.readOnly;
	}

	static String getTitle(DialogWindow window) {
		return window.dialog.getTitle();
	}

	static JDialog getFrame(DialogWindow window) {
		return window.dialog;
	}

	static Component getWindow(DialogWindow window) {
		return window.dialog;
	}

	static JTable getTable(DialogWindow window) {
		return window.table;
	}

	static RowTree getToggler(DialogWindow window) {
		return window.tree;
	}

	static TreeTableModel3 getModel(DialogWindow window) {
		return window.model;
	}

	static DocumentViewer getSettings(DialogWindow window) {
		return window.project;
	}

	/** Keeps the chosen indexes and closes. */
	static void saveAndClose(DialogWindow window) {
		// Clearing the flag first means a later dismiss restores nothing.
		window.modified = false;
		window.dialog.dispose();
	}

	/** Puts back the indexes the dialog was opened with and closes. */
	static void dismiss(DialogWindow window) {
		// Indexes are written back only when something changed. Otherwise the dialog just closes.
		if (window.modified) {
			window.project.setTarget(window.projectIndex);
			// Every category captured at opening gets its original index, changed or not.
			for (Map.Entry<TreeNode5, ResourceIndex> e : window.categoryIndexes.entrySet())
				e.getKey().setScope(e.getValue());
			window.modified = false;
		}
		window.dialog.dispose();
	}
}
