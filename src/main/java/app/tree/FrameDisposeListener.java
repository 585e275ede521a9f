/*
 * Once a window has closed, clears the frame Log holds by passing it a null JFrame.
 */
package app.tree;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

final class FrameDisposeListener extends WindowAdapter {
    
	@Override
	public void windowClosed(WindowEvent e) {
		Log.setFrame((JFrame)null);
	}
}
