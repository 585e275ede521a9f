/*
 * Fills its center with an IconPanel and tracks drags on it. Each press records the pointer
 * position, relative to the icon, into origin. WindowDragListener, built with this panel, can read
 * that point through getOrigin while the mouse moves.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/** The content of the preview's overlay window: shows the overlay image; dragging it moves the window. */
class DragPanel extends JPanel {
	final PrintPreviewFrame dialog;
	final PrintPreviewFrame frame;
	private final Point origin = new Point();

	DragPanel(PrintPreviewFrame preview) {
		super(new BorderLayout());
		this.dialog = preview;
		this.frame = preview;
		IconPanel icon = new IconPanel(this);
		icon.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				origin.setLocation(e.getPoint());
			}
		});
		icon.addMouseMotionListener(new WindowDragListener(this));
		add(icon, BorderLayout.CENTER);
	}

	static Point getOrigin(DragPanel panel) {
		return panel.origin;
	}
}
