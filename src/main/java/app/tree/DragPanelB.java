/*
 * Fills its center with a HolderIconPanel and tracks drags on it. Each press records the pointer
 * position, relative to the icon, into origin, which WindowDragAltListener can read through
 * getOrigin. Both window and dataSet hold the one DataSet given.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/** The content of a chart's overlay window: shows the chart image; dragging it moves the window. */
@SuppressWarnings("serial")
class DragPanelB extends JPanel {
	final DataSet window;
	final DataSet dataSet;
	private final Point origin = new Point();

	DragPanelB(DataSet data) {
		super(new BorderLayout());
		this.window = data;
		this.dataSet = data;
		HolderIconPanel icon = new HolderIconPanel(this);
		icon.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				origin.setLocation(e.getPoint());
			}
		});
		icon.addMouseMotionListener(new WindowDragAltListener(this));
		add(icon, BorderLayout.CENTER);
	}

	static Point getOrigin(DragPanelB panel) {
		return panel.origin;
	}
}
