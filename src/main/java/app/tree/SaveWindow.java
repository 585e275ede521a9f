/*
 * Opens a frame that edits the value of one KeyValue entry, with its key above a text field. The
 * value at opening is kept: Save writes the field's text to the entry, Cancel writes the kept
 * value back, and both dispose the frame. The focus listener and close listener get this window
 * and reach its model, field, title and frame through the static accessors.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.GraphicsConfiguration;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Edits the value of one entry: the field writes to the entry when it loses the
 * focus; Save keeps the value, Cancel puts the old one back.
 */
class SaveWindow {

	private final JFrame frame;
	private final String title;
	private final KeyValue model;
	private final String original;
	private final JTextField input;
	/** The text last written to the entry. */
	String lastText;

	SaveWindow(String title, KeyValue model, GraphicsConfiguration gc) {
		this.title = title;
		this.model = model;
		// Read once here, so Cancel restores this value whatever is written to the model later.
		this.original = model.getValue();
		this.lastText = original;
		this.input = new JTextField(original, 40);
		input.addFocusListener(new ModelFocusListener(this));
		frame = Strings.createFrame(title, gc);
		// Closing the frame does nothing by itself; the close listener decides what happens to the
		// edit.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new SaveConfirmCloseListener(this, null));
		JPanel buttons = new JPanel();
		JButton save = new JButton(Strings.translate("Save"));
		save.addActionListener(e -> save(this));
		JButton cancel = new JButton(Strings.translate("Cancel"));
		cancel.addActionListener(e -> cancel(this));
		buttons.add(save);
		buttons.add(cancel);
		frame.getContentPane().add(new JLabel(model.getKey()), BorderLayout.NORTH);
		frame.getContentPane().add(input, BorderLayout.CENTER);
		frame.getContentPane().add(buttons, BorderLayout.SOUTH);
		WindowLayout.arrange(frame);
		frame.setVisible(true);
	}

	static KeyValue modelOf(SaveWindow w) {
		return w.model;
	}

	static JTextField inputOf(SaveWindow w) {
		return w.input;
	}

	static void save(SaveWindow w) {
		w.model.setValue(w.input.getText());
		w.frame.dispose();
	}

	/**
	 * Undoes any value written to the entry since the window opened, even if the field was never
	 * changed.
	 */
	static void cancel(SaveWindow w) {
		w.model.setValue(w.original);
		w.frame.dispose();
	}

	static String getTitle(SaveWindow w) {
		return w.title;
	}

	static JFrame getFrame(SaveWindow w) {
		return w.frame;
	}
}
