package app.tree;

import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

/**
 * The find dialog of a tree-table: Ctrl+F on its scroll pane (or the action) opens it; the text is
 * looked for in the labels of the tree rows, forward or backward from the selected row, and the
 * row found is selected in the tree and in the table, and scrolled into view.
 */
public class TreeTableFinder implements ActionListener {

	private final JTable table;
	private final int treeColumn;
	private final JTree tree;
	private final JDialog dialog;
	private final JTextField textField = new JTextField(20);

	/** True to look forward (down the rows), false to look backward. */
	private boolean applyFlag = true;

	public TreeTableFinder(JScrollPane pane, JTable table, int treeColumn, JTree tree, String title, Window owner) {
		this.table = table;
		this.treeColumn = treeColumn;
		this.tree = tree;
		dialog = new JDialog(owner, title);
		dialog.getContentPane().setLayout(new FlowLayout());
		dialog.getContentPane().add(textField);
		JButton back = new JButton("\u25b2");
		back.addMouseListener(new FilterApplyAdapter(this, false));
		JButton forward = new JButton("\u25bc");
		forward.addMouseListener(new FilterApplyAdapter(this, true));
		dialog.getContentPane().add(back);
		dialog.getContentPane().add(forward);
		dialog.pack();
		dialog.setLocationRelativeTo(owner);
		// Enter always searches forward, whatever direction the last button chose.
		textField.addActionListener(e -> {
			applyFlag = true;
			applyText(textField.getText().trim());
		});
		// The focus listener gets the finder itself, so it can reach the dialog and field through
		// the static getters below.
		textField.addFocusListener(new FocusHideListener(this));
		KeyStroke find = KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK);
		// Bound in the pane's ancestor map, so Ctrl+F works while any component inside the pane
		// has the focus; the finder object itself is the action key.
		pane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(find, this);
		pane.getActionMap().put(this, new javax.swing.AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				TreeTableFinder.this.actionPerformed(e);
			}
		});
	}

	/** Opens the dialog with the focus in its text field. */
	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.setVisible(true);
		textField.requestFocusInWindow();
	}

	/**
	 * Selects the next row (in the set direction, wrapping round) whose tree label holds the
	 * text, ignoring case; signals when no row has it.
	 */
	public void applyText(String text) {
		int rows = tree.getRowCount();
		// An empty text or an empty tree does nothing and gives no signal.
		if (text.isEmpty() || rows == 0)
			return;
		String wanted = text.toLowerCase();
		int[] selected = tree.getSelectionRows();
		// With no selection the search starts just outside the rows, so the first row checked is
		// row 0 going forward or the last row going backward: with 5 rows, -1 + 1 gives 0, and 5 -
		// 1 gives 4.
		int start = selected == null || selected.length == 0 ? (applyFlag ? -1 : rows) : selected[0];
		int step = applyFlag ? 1 : -1;
		// Checks each row once, the selected row last; floorMod wraps, e.g. 5 rows, start 1,
		// backward: 0, 4, 3, 2, 1.
		for (int i = 1; i <= rows; i++) {
			int row = Math.floorMod(start + step * i, rows);
			TreePath path = tree.getPathForRow(row);
			if (String.valueOf(path.getLastPathComponent()).toLowerCase().contains(wanted)) {
				tree.setSelectionRow(row);
				// The table may have fewer rows than the tree; then only the tree selection moves.
				if (row < table.getRowCount()) {
					table.changeSelection(row, table.convertColumnIndexToView(treeColumn), false, false);
					table.scrollRectToVisible(table.getCellRect(row, 0, true));
				}
				return;
			}
		}
		// No row holds the text: the look and feel signals it, and the selection stays as it was.
		UIManager.getLookAndFeel().provideErrorFeedback(textField);
	}

	static JTextField getTextField(TreeTableFinder finder) {
		return finder.textField;
	}

	static void setApplyFlag(TreeTableFinder finder, boolean forward) {
		finder.applyFlag = forward;
	}

	static JDialog getDialog(TreeTableFinder finder) {
		return finder.dialog;
	}
}
