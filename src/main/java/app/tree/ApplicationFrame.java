package app.tree;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GraphicsConfiguration;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

/**
 * A stand-alone frame of the program that shows the folder exports go to: a click on its export
 * line asks for a file there ({@link ExportClickListener}) and makes its folder the one to export to.
 * Closing the frame ends the program ({@link ApplicationExitListener}).
 */
class ApplicationFrame {

	private static FileChooser fileChooser;

	private final JFrame window;
	private final JLabel folderLabel = new JLabel();

	ApplicationFrame(String title, GraphicsConfiguration gc) {
		window = Strings.createFrame(title, gc);
		// The window does not close itself; the exit listener added next handles a close request.
		window.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		ApplicationExitListener exitListener = new ApplicationExitListener(this);
		window.addWindowListener(exitListener);
		JLabel exportLabel = new JLabel(Strings.localize("Export") + "...");
		exportLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		// The export click gets the same exit listener as the window.
		exportLabel.addMouseListener(new ExportClickListener(this, exitListener));
		window.getContentPane().add(exportLabel, BorderLayout.NORTH);
		window.getContentPane().add(folderLabel, BorderLayout.CENTER);
		// The folder text is filled in before pack, so the window is sized to fit it.
		refresh(this);
		window.pack();
	}

	void show() {
		window.setVisible(true);
	}

	/** The chooser shared by the frames, opened in the folder last exported to. */
	static FileChooser getFileChooser() {
		// Made on first use and shared by every frame after that. It starts in the base directory
		// as it was at that moment.
		if (fileChooser == null) {
			fileChooser = new FileChooser(Strings.baseDirectory());
		}
		return fileChooser;
	}

	/** Shows the folder exports now go to. */
	static void refresh(ApplicationFrame frame) {
		frame.folderLabel.setText(Strings.baseDirectory().getAbsolutePath());
	}

	/** Lays the frame out again for the changed text. */
	static void update(ApplicationFrame frame) {
		frame.window.pack();
		frame.window.repaint();
	}

	static JFrame getWindow(ApplicationFrame frame) {
		return frame.window;
	}
}
