package app.tree;

/** Gives a style window the program's icon and the minimum size the tool bar needs. */
class FrameSetup {

	FrameSetup(MainFrame frame) {
		javax.swing.JFrame window = MainFrame.getFrame(frame);
		if (AppEdition.getIcon() != null) {
			window.setIconImage(AppEdition.getIcon().getImage());
		}
		// The minimum size is set whether or not an icon exists.
		window.setMinimumSize(new java.awt.Dimension(400, 300));
	}
}
