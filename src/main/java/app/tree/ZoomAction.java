package app.tree;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTree;

/**
 * Makes what a window shows larger or smaller; in the topic window it picks one of the
 * font sizes of its panels.
 */
public class ZoomAction extends AbstractAction {

	/** A window whose view can be made larger or smaller. */
	public interface Owner {
		/** Zooms in one step for +1, out one step for -1. */
		void zoomByAction(int step);
	}

	/** The smallest font size a view is zoomed out to. */
	static final float MIN_SIZE = 6f;

	private final Runnable job;

	/** Zooms in. */
	ZoomAction(Owner owner) {
		this(owner, true);
	}

	ZoomAction(Owner owner, boolean zoomIn) {
		super(Strings.lookup(zoomIn ? "Zoom in" : "Zoom out"));
		// +1 zooms in and -1 zooms out; the owner decides how large a step is.
		this.job = () -> owner.zoomByAction(zoomIn ? 1 : -1);
	}

	/** Shows the topic window's panels at the zoom step given: 10 points, and 2 more per step. */
	ZoomAction(ContentParent owner, int step) {
		// Step 0 is 10 pt and step 3 is 16 pt; the label and the size use the same formula.
		super(Strings.lookup("Zoom") + " " + (10 + 2 * step) + " pt");
		this.job = () -> ContentParent.setFontSize(owner, 10 + 2 * step);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		job.run();
	}

	/**
	 * Makes the component's font two points larger per step (smaller for negative steps, down
	 * to {@link #MIN_SIZE}), with the rows of a table or tree following the font's height.
	 */
	static void scale(JComponent component, int step) {
		Font font = component.getFont();
		// The size never drops below MIN_SIZE: a 7 pt font zoomed out one step becomes 6, not 5.
		float size = Math.max(MIN_SIZE, font.getSize2D() + 2 * step);
		component.setFont(font.deriveFont(size));
		// The row height is measured from the new font plus 2 pixels, so rows fit the changed
		// text.
		int rowHeight = component.getFontMetrics(component.getFont()).getHeight() + 2;
		if (component instanceof JTable)
			((JTable) component).setRowHeight(rowHeight);
		else if (component instanceof JTree)
			((JTree) component).setRowHeight(rowHeight);
		// revalidate lets the layout use the new size, and repaint shows it.
		component.revalidate();
		component.repaint();
	}
}
