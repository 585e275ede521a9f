/*
 * Shows a profile's text in a frame with Save and Cancel buttons. Save hands the current text to
 * the consumer given at construction and then disposes the frame. Closing the frame goes through a
 * confirm listener, which can use isModified, getTitle and getFrame. Cancel simply disposes the
 * frame.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.GraphicsConfiguration;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * Edits the text of a profile; Save hands the text on, closing with changes asks first.
 */
class ProfileDialog {

	private final JFrame frame;
	private final String title;
	private final String initial;
	private final JTextArea text;
	private final Consumer<String> onSave;

	ProfileDialog(String title, String initial, Consumer<String> onSave, GraphicsConfiguration gc) {
		this.title = title;
		// A null initial text becomes empty, so isModified compares against the empty string.
		this.initial = initial == null ? "" : initial;
		this.onSave = onSave;
		this.text = new JTextArea(this.initial, 20, 60);
		frame = Strings.createFrame(title, gc);
		// The window's close box does nothing by itself. The confirm listener decides whether to
		// save, cancel or stay open.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new CloseConfirmListener11(this, null));
		JPanel buttons = new JPanel();
		JButton save = new JButton(Strings.translate("Save"));
		save.addActionListener(e -> save(this));
		JButton cancel = new JButton(Strings.translate("Cancel"));
		cancel.addActionListener(e -> cancel(this));
		buttons.add(save);
		buttons.add(cancel);
		frame.getContentPane().add(new JScrollPane(text), BorderLayout.CENTER);
		frame.getContentPane().add(buttons, BorderLayout.SOUTH);
		WindowLayout.arrange(frame);
		frame.setVisible(true);
	}

	static boolean isModified(ProfileDialog d) {
		// The check compares text only, so edits that restore the original count as unmodified.
		return !d.text.getText().equals(d.initial);
	}

	static void save(ProfileDialog d) {
		// The consumer runs before the frame closes. If it throws, the frame stays open.
		d.onSave.accept(d.text.getText());
		d.frame.dispose();
	}

	/**
	 * Discards the text without calling the consumer.
	 */
	static void cancel(ProfileDialog d) {
		d.frame.dispose();
	}

	static String getTitle(ProfileDialog d) {
		return d.title;
	}

	static JFrame getFrame(ProfileDialog d) {
		return d.frame;
	}
}
