package app.tree;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Sizes and places the program's windows on the usable area of the screen
 * they are on: sizes given in percent of that area, centring, fitting.
 */
public final class WindowLayout {

	/** Guard table the windows test before a step; they skip it when it is null. */
	private static String[] state = new String[0];

	private WindowLayout() {
	}

	/**
	 * All these getters return the one shared array, never a copy. After setState(null) they all
	 * return null.
	 */
	public static String[] getFlags() {
		return state;
	}

	public static String[] getNames() {
		return state;
	}

	public static String[] layoutNames() {
		return state;
	}

	public static String[] getStrings() {
		return state;
	}

	public static String[] getKeys() {
		return state;
	}

	public static String[] getLabels() {
		return state;
	}

	public static String[] defaults() {
		return state;
	}

	public static String[] getDefaults() {
		return state;
	}

	public static String[] current() {
		return state;
	}

	public static String[] getLayout() {
		return state;
	}

	/**
	 * The array is stored as given, so later changes to it show through every getter.
	 */
	public static void setState(String[] value) {
		state = value;
	}

	/** The usable area (screen less task bars) of the screen showing the component. */
	static Rectangle usableArea(Component c) {
		// A component that is not yet on a screen has no configuration; the default screen is used
		// then.
		GraphicsConfiguration gc = c == null ? null : c.getGraphicsConfiguration();
		if (gc == null) {
			if (GraphicsEnvironment.isHeadless()) {
				// In headless mode no screen can be asked, so a fixed 1024 by 768 area at the
				// origin is returned.
				return new Rectangle(0, 0, 1024, 768);
			}
			gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		}
		Rectangle r = new Rectangle(gc.getBounds());
		Insets in = Toolkit.getDefaultToolkit().getScreenInsets(gc);
		// The insets shrink the bounds: a 1920x1080 screen with a 40 pixel bar at the bottom gives
		// 1920x1040 at y 0.
		r.x += in.left;
		r.y += in.top;
		r.width -= in.left + in.right;
		r.height -= in.top + in.bottom;
		return r;
	}

	/** The given percentages of the usable screen's width and height. */
	public static Dimension preferredSize(Component c, int widthPercent, int heightPercent) {
		Rectangle r = usableArea(c);
		// Multiplying before dividing keeps precision, and the result truncates: 1366 at 75
		// percent gives 1024, not 1024.5.
		return new Dimension(r.width * widthPercent / 100, r.height * heightPercent / 100);
	}

	public static Dimension preferredSize(Component c, int percent) {
		return preferredSize(c, percent, percent);
	}

	public static Dimension sizeFor(Component c, int percent) {
		return preferredSize(c, percent, percent);
	}

	public static Dimension sizeFor(Component c, int widthPercent, int heightPercent) {
		return preferredSize(c, widthPercent, heightPercent);
	}

	public static Dimension scaledSize(Component c, int percent) {
		return preferredSize(c, percent, percent);
	}

	public static Dimension scaledSize(Component c, int widthPercent, int heightPercent) {
		return preferredSize(c, widthPercent, heightPercent);
	}

	public static Dimension boundsFor(Component c, int percent) {
		return preferredSize(c, percent, percent);
	}

	public static Dimension percentOfScreen(Component c, int widthPercent, int heightPercent) {
		return preferredSize(c, widthPercent, heightPercent);
	}

	public static Dimension maxSize(Component c) {
		return usableArea(c).getSize();
	}

	/** The bottom right corner of the usable screen. */
	public static Point screenLimit(Component c) {
		Rectangle r = usableArea(c);
		return new Point(r.x + r.width, r.y + r.height);
	}

	/** Centres the window over its owner, or on the screen when it has none. */
	public static void center(Window w) {
		Window owner = w.getOwner();
		// An owner that is not showing has no place to centre over, so the screen is used instead.
		if (owner != null && owner.isShowing()) {
			w.setLocationRelativeTo(owner);
		} else {
			centerOnScreen(w);
		}
	}

	public static void centerOnScreen(Window w) {
		Rectangle r = usableArea(w);
		// Math.max keeps the top left corner on the area when the window is larger than the area.
		w.setLocation(r.x + Math.max(0, (r.width - w.getWidth()) / 2), r.y + Math.max(0, (r.height - w.getHeight()) / 2));
	}

	/** Shrinks the window to the usable screen and moves it inside. */
	public static void fitToScreen(Window w) {
		Rectangle r = usableArea(w);
		Rectangle b = w.getBounds();
		b.width = Math.min(b.width, r.width);
		b.height = Math.min(b.height, r.height);
		// Since the width is already capped to the area, the upper bound is never left of r.x. For
		// example, area x 0 and width 1000 with a window at x 900 and width 300 moves the window
		// to 700.
		b.x = Math.max(r.x, Math.min(b.x, r.x + r.width - b.width));
		b.y = Math.max(r.y, Math.min(b.y, r.y + r.height - b.height));
		w.setBounds(b);
	}

	/** Packs the window, fits it to the screen and centres it. */
	public static void arrange(Window w) {
		// Packing gives the preferred size, fitting caps it, and centring then uses the capped
		// size.
		w.pack();
		fitToScreen(w);
		centerOnScreen(w);
	}

	public static void apply(Window w) {
		arrange(w);
	}

	public static void applyLayout(Window w) {
		arrange(w);
	}

	public static void applyDefaults(Window w) {
		arrange(w);
	}

	public static void layout(Window w) {
		arrange(w);
	}

	public static void layoutFrame(Window w) {
		arrange(w);
	}

	public static void prepare(Window w) {
		arrange(w);
	}

	/** Keeps the window's size and place where they fit the screen. */
	public static void place(Window w) {
		// A zero width or height means the window has no size yet, so pack gives it one before
		// fitting.
		if (w.getWidth() == 0 || w.getHeight() == 0) {
			w.pack();
		}
		fitToScreen(w);
	}

	public static void position(Window w) {
		// Fitting after centring shrinks a window larger than the area and moves it back inside.
		center(w);
		fitToScreen(w);
	}

	public static void restore(Window w) {
		place(w);
	}

	public static void restoreBounds(Window w) {
		place(w);
	}

	public static void display(Window w) {
		w.setVisible(true);
	}

	public static void maximize(Frame f) {
		// The bounds cover the usable area even if the maximized state is not applied. OR-ing in
		// the flag keeps the frame's other state bits.
		f.setBounds(usableArea(f));
		f.setExtendedState(f.getExtendedState() | Frame.MAXIMIZED_BOTH);
	}
}
