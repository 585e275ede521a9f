/*
 * Shows a colour chooser in its own frame with Save and Cancel buttons. Save passes the chosen
 * colour to the callback and disposes the frame; Cancel only disposes it. The frame does nothing
 * on its close box by itself, and leaves closing to the listener that the addCloseListener hook
 * attaches, which a subclass may replace.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Lets the user pick a colour; Save hands the new colour on, closing with changes asks first.
 */
class ColorDialog {

	private final JFrame frame;
	private final String title;
	private final Color initial;
	private final JColorChooser chooser;
	private final Consumer<Color> onSave;

	ColorDialog(String title, Color initial, Consumer<Color> onSave, GraphicsConfiguration gc) {
		this.title = title;
		this.initial = initial;
		this.onSave = onSave;
		this.chooser = new JColorChooser(initial);
		frame = Strings.createFrame(title, gc);
		// Without this, the close box would hide the frame before the close listener could act.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addCloseListener();
		JPanel buttons = new JPanel();
		JButton save = new JButton(Strings.translate("Save"));
		save.addActionListener(e -> save(this));
		JButton cancel = new JButton(Strings.translate("Cancel"));
		cancel.addActionListener(e -> cancel(this));
		buttons.add(save);
		buttons.add(cancel);
		frame.getContentPane().add(chooser, BorderLayout.CENTER);
		frame.getContentPane().add(buttons, BorderLayout.SOUTH);
		WindowLayout.arrange(frame);
		frame.setVisible(true);
	}

	/**
	 * This is called from the constructor, so an override runs before the subclass's own fields
	 * are set.
	 */
	void addCloseListener() {
		frame.addWindowListener(new CloseConfirmListener12(this, null));
	}

	Color getColor() {
		return chooser.getColor();
	}

	static boolean isModified(ColorDialog d) {
		// Modified means the chooser's colour no longer equals the starting one; picking the
		// starting colour again counts as unmodified.
		return !d.getColor().equals(d.initial);
	}

	static void save(ColorDialog d) {
		d.onSave.accept(d.getColor());
		d.frame.dispose();
	}

	static void cancel(ColorDialog d) {
		d.frame.dispose();
	}

	static String getTitle(ColorDialog d) {
		return d.title;
	}

	static JFrame getFrame(ColorDialog d) {
		return d.frame;
	}
}
