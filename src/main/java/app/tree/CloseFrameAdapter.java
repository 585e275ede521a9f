/*
 * Disposes the given frame when any mouse button is pressed on the component this listener is
 * attached to.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

class CloseFrameAdapter extends MouseAdapter {
	final WindowOwner owner;
	final JFrame frame;

	CloseFrameAdapter(WindowOwner owner, JFrame frame) {
		this.owner = owner;
		this.frame = frame;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		frame.dispose();
	}
}
