package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** File menu entry of the relation window that shows the rows at a depth: it sets the window's zoom field. */
class ZoomItem extends AbstractAction {
	private final MainWindow7 window;
	private final int level;

	ZoomItem(MainWindow7 window, int level) {
		super(Strings.lookup("Zoom") + " " + level);
		this.window = window;
		this.level = level;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The field gets the level first, and applyZoomOf runs with that level already set.
		MainWindow7.getZoomField(window).setLevel(level);
		MainWindow7.applyZoomOf(window);
	}
}
