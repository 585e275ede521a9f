package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

/**
 * The find dialog of a tree shown in a panel: Ctrl+F on the panel opens it; the
 * text is looked for in the rows' labels, forward or backward from the
 * selected row, and the row found is selected.
 */
public class DetailPanel {

	private final JTree tree;

	private final JDialog dialog;

	private final JTextField textField = new JTextField(20);

	private final JPopupMenu popup = new JPopupMenu();

	private final JLabel popupLabel = new JLabel();

	/** True to look forward (down the rows), false to look backward. */
	private boolean applyFlag = true;

	/**
	 * The dialog is built once here and only shown or hidden afterwards; the panel's find key
	 * opens it.
	 */
	public DetailPanel(JComponent host, JTree tree, String title, Window frame) {
		this.tree = tree;
		dialog = new JDialog(frame, title);
		dialog.getContentPane().setLayout(new FlowLayout());
		dialog.getContentPane().add(textField);
		JButton back = new JButton("\u25b2");
		back.addMouseListener(new FilterApplyAltAdapter(this, false));
		JButton forward = new JButton("\u25bc");
		forward.addMouseListener(new FilterApplyAltAdapter(this, true));
		dialog.getContentPane().add(back);
		dialog.getContentPane().add(forward);
		dialog.pack();
		dialog.setLocationRelativeTo(frame);
		// Enter always searches forward, whatever direction the buttons last set.
		textField.addActionListener(e -> {
			applyFlag = true;
			applyText(textField.getText().trim());
		});
		textField.addFocusListener(new PopupHideListener(this));
		popupLabel.setForeground(Color.RED);
		popup.add(popupLabel);
		KeyStroke find = KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK);
		// The panel object itself is the key that joins the input map to the action map. Ctrl+F
		// works while focus is anywhere inside the host.
		host.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(find, this);
		host.getActionMap().put(this, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dialog.setVisible(true);
				textField.requestFocusInWindow();
			}
		});
	}

	/**
	 * Selects the next row (in the set direction, wrapping round) whose label
	 * holds the text, ignoring case; shows the text in a popup when no row has it.
	 */
	public void applyText(String text) {
		popup.setVisible(false);
		int rows = tree.getRowCount();
		// Empty text or an empty tree does nothing beyond hiding the popup.
		if (text.isEmpty() || rows == 0)
			return;
		// Both sides are lower-cased, so the match ignores case.
		String wanted = text.toLowerCase();
		int[] selected = tree.getSelectionRows();
		// With no selection, forward starts at -1 and backward at rows, so the first row tried is
		// row 0 or the last row.
		int start = selected == null || selected.length == 0 ? (applyFlag ? -1 : rows) : selected[0];
		int step = applyFlag ? 1 : -1;
		// Each row is tried once and the selected row comes last. With 5 rows and row 3 selected,
		// forward tries 4, 0, 1, 2, 3.
		for (int i = 1; i <= rows; i++) {
			// floorMod wraps negatives: going backward from row 0 in 5 rows gives -1, which
			// becomes 4.
			int row = Math.floorMod(start + step * i, rows);
			TreePath path = tree.getPathForRow(row);
			// String.valueOf gives the node's text and copes with a null node.
			String label = String.valueOf(path.getLastPathComponent());
			if (label.toLowerCase().contains(wanted)) {
				tree.setSelectionRow(row);
				tree.scrollRowToVisible(row);
				return;
			}
		}
		popupLabel.setText(text);
		// The popup is placed relative to the field, so it is shown only while the field is on
		// screen.
		if (textField.isShowing())
			popup.show(textField, 0, textField.getHeight());
	}

	/** Looks for the find text again from the first row, after the tree has changed. */
	public void refresh() {
		popup.setVisible(false);
		String text = textField.getText().trim();
		// Nothing is searched while the dialog is hidden or the field is empty.
		if (!dialog.isVisible() || text.isEmpty())
			return;
		// With the selection cleared, applyText starts again from row 0.
		tree.clearSelection();
		applyFlag = true;
		applyText(text);
	}

	/** Clears the find text and hides the dialog, as the edit ends. */
	public void resetState() {
		textField.setText("");
		popup.setVisible(false);
		// Only hidden, so Ctrl+F can show it again; close disposes it instead.
		dialog.setVisible(false);
	}

	/** Hides the dialog and its popup when the window stops working on the tree. */
	public void activate() {
		popup.setVisible(false);
		dialog.setVisible(false);
	}

	public void close() {
		popup.setVisible(false);
		dialog.dispose();
	}

	static JTextField getTextField(DetailPanel panel) {
		return panel.textField;
	}

	static void setApplyFlag(DetailPanel panel, boolean forward) {
		panel.applyFlag = forward;
	}

	static JDialog getDialog(DetailPanel panel) {
		return panel.dialog;
	}

	static JPopupMenu popupOf(DetailPanel panel) {
		return panel.popup;
	}
}
