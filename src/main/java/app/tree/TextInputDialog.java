package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Map;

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
 * The find dialog of an item tree shown in a panel: Ctrl+F on the panel opens it; the text is
 * looked for in the items' labels, forward or backward from the item selected, and the item
 * found is selected in the tree.
 */
class TextInputDialog {

	private final JTree tree;

	private final List<MindMapNode> items;

	/** The tree's nodes by the value they show. */
	private final Map<Object, BaseNode> index;

	private final JDialog dialog;

	/**
	 * Twenty columns wide.
	 */
	private final JTextField textField = new JTextField(20);

	private final JPopupMenu popup = new JPopupMenu();

	private final JLabel popupLabel = new JLabel();

	/** True to look backward (up the list of items), false to look forward. */
	private boolean replace;

	TextInputDialog(JComponent host, JTree tree, List<MindMapNode> items, Map<Object, BaseNode> index, String title,
			Window frame) {
		this.tree = tree;
		this.items = items;
		this.index = index;
		dialog = new JDialog(frame, title);
		dialog.getContentPane().setLayout(new FlowLayout());
		dialog.getContentPane().add(textField);
		JButton back = new JButton("\u25b2");
		back.addMouseListener(new TextFieldSubmitListener(this, true));
		JButton forward = new JButton("\u25bc");
		forward.addMouseListener(new TextFieldSubmitListener(this, false));
		dialog.getContentPane().add(back);
		dialog.getContentPane().add(forward);
		dialog.pack();
		dialog.setLocationRelativeTo(frame);
		textField.addActionListener(e -> {
			replace = false;
			submit(textField.getText().trim());
		});
		// Takes care of the popup when the text field loses focus.
		textField.addFocusListener(new PopupHideFocusListener(this));
		popupLabel.setForeground(Color.RED);
		popup.add(popupLabel);
		KeyStroke find = KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK);
		// Bound while focus is anywhere inside the host. Using this object as the action key keeps
		// the binding apart from other actions, but a later put for the same keystroke replaces
		// it.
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
	 * Selects the next item (in the set direction, wrapping round) whose label holds the text,
	 * ignoring case; shows the text in a popup when no item shown in the tree has it.
	 */
	void submit(String text) {
		// Any earlier not-found popup is hidden first, so it does not stay after a new search.
		popup.setVisible(false);
		int found = find(text);
		if (found >= 0) {
			// find only returns items that have a node in the index, so this lookup finds one.
			TreePath path = new TreePath(index.get(items.get(found)).getPath());
			tree.setSelectionPath(path);
			tree.scrollPathToVisible(path);
			return;
		}
		popupLabel.setText(text);
		// The popup is shown only when the field is on screen, since showing it needs the field's
		// place.
		if (textField.isShowing())
			popup.show(textField, 0, textField.getHeight());
	}

	/** The position in the items of the next one to select, or -1 when none matches. */
	int find(String text) {
		int size = items.size();
		// Empty text or no items: nothing is found, so submit shows the popup with the text.
		if (text.isEmpty() || size == 0)
			return -1;
		String wanted = text.toLowerCase();
		TreePath selectedPath = tree.getSelectionPath();
		int selected = selectedPath == null ? -1
				: items.indexOf(((BaseNode) selectedPath.getLastPathComponent()).getValue());
		// With no selection the start is one step outside the list, so the first step lands on 0
		// going forward or size - 1 going backward. With item 2 of 5 selected going forward, the
		// order is 3, 4, 0, 1, 2: the selected item comes last, so a single match finds itself
		// again.
		int start = selected < 0 ? (replace ? size : -1) : selected;
		int step = replace ? -1 : 1;
		for (int i = 1; i <= size; i++) {
			// floorMod keeps the position in range when going backward; for example, start 0, step
			// -1 and size 5 give 4.
			int at = Math.floorMod(start + step * i, size);
			MindMapNode item = items.get(at);
			// Items with no node in the tree are skipped. A null label is read as the text "null".
			if (index.containsKey(item) && String.valueOf(item.getLabel()).toLowerCase().contains(wanted))
				return at;
		}
		return -1;
	}

	void dispose() {
		// The popup is separate from the dialog, so it is hidden on its own.
		popup.setVisible(false);
		dialog.dispose();
	}

	static JTextField getTextField(TextInputDialog dialog) {
		return dialog.textField;
	}

	static void setReplace(TextInputDialog dialog, boolean backward) {
		dialog.replace = backward;
	}

	static JDialog getDialog(TextInputDialog dialog) {
		return dialog.dialog;
	}

	static JPopupMenu getPopup(TextInputDialog dialog) {
		return dialog.popup;
	}
}
