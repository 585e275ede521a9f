package app.tree;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays a container's visible components out in one column, top to bottom:
 * each row keeps its component's preferred height and spans the container's
 * width less the horizontal gap on both sides; rows are set apart by the
 * vertical gap.
 */
public class FixedGridLayout implements LayoutManager {
	private final int hgap;
	private final int vgap;

	public FixedGridLayout() {
		this(0, 0);
	}

	public FixedGridLayout(int hgap, int vgap) {
		this.hgap = hgap;
		this.vgap = vgap;
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
	}

	public Dimension preferredLayoutSize(Container parent) {
		return size(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return size(parent, false);
	}

	private Dimension size(Container parent, boolean preferred) {
		// The tree lock keeps the component list steady while it is measured, as AWT layouts
		// expect.
		synchronized (parent.getTreeLock()) {
			int width = 0;
			int height = 0;
			int rows = 0;
			for (Component c : parent.getComponents()) {
				// A hidden component takes neither a row nor a gap.
				if (!c.isVisible())
					continue;
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				width = Math.max(width, d.width);
				height += d.height;
				rows++;
			}
			Insets in = parent.getInsets();
			// Gaps fall only between rows. Example: 3 rows of 20 with vgap 5 give 70.
			if (rows > 1)
				height += (rows - 1) * vgap;
			// hgap is added on both sides, but no vgap goes above the first row or below the last.
			return new Dimension(width + 2 * hgap + in.left + in.right, height + in.top + in.bottom);
		}
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets in = parent.getInsets();
			int x = in.left + hgap;
			// The width never goes below 0, so a container that is too narrow gives rows of zero
			// width.
			int width = Math.max(0, parent.getWidth() - in.left - in.right - 2 * hgap);
			int y = in.top;
			for (Component c : parent.getComponents()) {
				if (!c.isVisible())
					continue;
				// Rows always take their preferred height, whatever the container's height and
				// even when measured by minimum size.
				int height = c.getPreferredSize().height;
				c.setBounds(x, y, width, height);
				y += height + vgap;
			}
		}
	}
}
