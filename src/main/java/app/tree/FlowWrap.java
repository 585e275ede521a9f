package app.tree;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.HashMap;
import java.util.Map;

/**
 * Lays components out left to right in lines. The name a component is added
 * with holds space-separated words: "br" starts a new line before it, "p" a
 * new line after an empty gap, "tab" moves it to the next tab column (the
 * widest first component of the lines lined up this way), "hfill" stretches it
 * to the right edge. A component with no words follows on the current line,
 * or on a new one where the line is full.
 */
public class FlowWrap implements LayoutManager {
	private final int hgap = 5;
	private final int vgap = 5;
	private final Map<Component, String> constraints = new HashMap<>();

	public void addLayoutComponent(String name, Component comp) {
		// A null name counts as having no words.
		constraints.put(comp, name == null ? "" : name);
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	private boolean has(Component c, String word) {
		String s = constraints.get(c);
		// Padding with spaces matches whole words only, so "tabx" does not count as "tab".
		return s != null && (" " + s.trim() + " ").contains(" " + word + " ");
	}

	/** The x where tabbed components start: right of the widest component that opens a line. */
	private int tabStop(Container parent) {
		int widest = 0;
		Component[] cs = parent.getComponents();
		// The loop stops one short of the end because each component is checked against the next
		// one.
		for (int i = 0; i + 1 < cs.length; i++) {
			// Index 0 opens the first line. A hidden opener does not set the tab stop.
			boolean opensLine = i == 0 || has(cs[i], "br") || has(cs[i], "p");
			if (opensLine && cs[i].isVisible() && has(cs[i + 1], "tab")) {
				widest = Math.max(widest, cs[i].getPreferredSize().width);
			}
		}
		// With no tabbed lines the stop is 0, so tabbed components start at the left edge.
		return widest == 0 ? 0 : widest + hgap;
	}

	/** Places (when place is true) the components in the given width and returns the size used. */
	private Dimension arrange(Container parent, int width, boolean place) {
		Insets in = parent.getInsets();
		int left = in.left + hgap;
		int right = width - in.right - hgap;
		int tab = left + tabStop(parent);
		int x = left, y = in.top + vgap, lineHeight = 0, used = 0;
		boolean lineEmpty = true;
		for (Component c : parent.getComponents()) {
			if (!c.isVisible()) {
				continue;
			}
			Dimension d = c.getPreferredSize();
			boolean breakLine = has(c, "br") || has(c, "p");
			// A component that opens a line never wraps. Otherwise br or p breaks the line, as
			// does passing the right edge. Tabbed components never wrap for width, and width 0
			// never wraps.
			if (!lineEmpty && (breakLine || (width > 0 && x + d.width > right && !has(c, "tab")))) {
				y += lineHeight + vgap;
				x = left;
				lineHeight = 0;
				lineEmpty = true;
			}
			// p adds two extra gaps, except on the first line.
			if (has(c, "p") && y > in.top + vgap) {
				y += vgap * 2;
			}
			// A component already past the tab stop stays where it is.
			if (has(c, "tab") && x < tab) {
				x = tab;
			}
			int w = d.width;
			if (has(c, "hfill") && width > 0) {
				// hfill never shrinks a component below its preferred width.
				w = Math.max(d.width, right - x);
			}
			if (place) {
				c.setBounds(x, y, w, d.height);
			}
			x += w + hgap;
			// used is the right end of the widest line, including its trailing gap.
			used = Math.max(used, x);
			lineHeight = Math.max(lineHeight, d.height);
			lineEmpty = false;
		}
		// The height is the last line plus one gap below it.
		return new Dimension(used + in.right, y + lineHeight + vgap + in.bottom);
	}

	public Dimension preferredLayoutSize(Container parent) {
		synchronized (parent.getTreeLock()) {
			// The size is measured at the current width, so it depends on how wide the parent
			// already is. At width 0, only br and p start new lines.
			return arrange(parent, parent.getWidth(), false);
		}
	}

	public Dimension minimumLayoutSize(Container parent) {
		// The minimum is the same as the preferred size.
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			arrange(parent, parent.getWidth(), true);
		}
	}
}
