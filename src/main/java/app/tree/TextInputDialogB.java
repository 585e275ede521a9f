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
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListModel;

/**
 * The find dialog of a list shown in a panel: Ctrl+F on the panel opens it; the text is
 * looked for in the list's items, forward or backward from the selected one, and the
 * item found is selected.
 */
class TextInputDialogB {

	private final JList<?> list;

	private final JDialog dialog;

	private final JTextField textField = new JTextField(20);

	private final JPopupMenu popup = new JPopupMenu();

	private final JLabel popupLabel = new JLabel();

	/** True to look backward (up the list), false to look forward. */
	private boolean replace;

	TextInputDialogB(JComponent host, JList<?> list, String title, Window frame) {
		this.list = list;
		dialog = new JDialog(frame, title);
		dialog.getContentPane().setLayout(new FlowLayout());
		dialog.getContentPane().add(textField);
		JButton back = new JButton("\u25b2");
		back.addMouseListener(new TextFieldSubmitAltListener(this, true));
		JButton forward = new JButton("\u25bc");
		forward.addMouseListener(new TextFieldSubmitAltListener(this, false));
		dialog.getContentPane().add(back);
		dialog.getContentPane().add(forward);
		dialog.pack();
		dialog.setLocationRelativeTo(frame);
		// Enter always searches forward; the arrow buttons set the direction before they submit.
		textField.addActionListener(e -> {
			replace = false;
			submit(textField.getText().trim());
		});
		popupLabel.setForeground(Color.RED);
		popup.add(popupLabel);
		KeyStroke find = KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK);
		// Bound while focus is anywhere inside the host; a later put for Ctrl+F on the same host
		// replaces this binding.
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
	 * Selects the next item (in the set direction, wrapping round) that holds the text,
	 * ignoring case; shows the text in a popup when no item has it.
	 */
	void submit(String text) {
		popup.setVisible(false);
		ListModel<?> model = list.getModel();
		int size = model.getSize();
		// Empty text or an empty list returns without a popup, even if an old one was hidden.
		if (text.isEmpty() || size == 0)
			return;
		String wanted = text.toLowerCase();
		int selected = list.getSelectedIndex();
		// With no selection the first step lands on 0 going forward or size - 1 going backward.
		// Otherwise the selected item is tried last, after a full wrap round.
		int start = selected < 0 ? (replace ? size : -1) : selected;
		int step = replace ? -1 : 1;
		for (int i = 1; i <= size; i++) {
			int index = Math.floorMod(start + step * i, size);
			// Items are compared by their string value, ignoring case; a null item is read as
			// "null".
			if (String.valueOf(model.getElementAt(index)).toLowerCase().contains(wanted)) {
				list.setSelectedIndex(index);
				list.ensureIndexIsVisible(index);
				return;
			}
		}
		popupLabel.setText(text);
		// The popup is only shown when the field is on screen, since it is placed below the field.
		if (textField.isShowing())
			popup.show(textField, 0, textField.getHeight());
	}

	static JTextField getTextField(TextInputDialogB dialog) {
		return dialog.textField;
	}

	static void setReplace(TextInputDialogB dialog, boolean backward) {
		dialog.replace = backward;
	}

	static JDialog getDialog(TextInputDialogB dialog) {
		return dialog.dialog;
	}
}
