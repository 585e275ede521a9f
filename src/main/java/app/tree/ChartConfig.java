package app.tree;

import java.awt.GraphicsConfiguration;

import javax.swing.JFrame;

/** The frame of a chart window, on the given screen; its messages are shown over it. */
class ChartConfig extends JFrame {
	ChartConfig(String title, GraphicsConfiguration screen) {
		// A null screen makes the frame open on the default screen.
		super(title, screen);
	}
}
