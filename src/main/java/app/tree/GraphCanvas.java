package app.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * A drawing shown in a window of its own, with the zoom field in the window's toolbar. A
 * painter, when given, draws the whole drawing anew on {@link #repaintAll()}.
 */
@SuppressWarnings("serial")
class GraphCanvas extends InputPanel {

	private final JDialog frame;
	private final GraphViewPainter painter;

	GraphCanvas(DocumentViewer viewer, String title, int width, int height, Window owner, GraphViewPainter painter) {
		super(viewer, width, height);
		this.painter = painter;
		frame = new JDialog(owner, title);
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		bar.add(getInputField(this));
		// The glue pushes the close action to the far end of the toolbar.
		bar.add(Box.createHorizontalGlue());
		bar.add(new CloseDialogAction(frame));
		frame.getContentPane().add(bar, BorderLayout.NORTH);
		// The canvas scrolls when the drawing is larger than the window.
		frame.getContentPane().add(new JScrollPane(this), BorderLayout.CENTER);
		// the boxes measure their texts on the panel's graphics, which it has once it is displayable
		frame.pack();
		// This replaces the packed size with the size asked for.
		frame.setSize(width, height);
	}

	JDialog getFrame() {
		return frame;
	}

	Component getComponent() {
		return this;
	}

	/**
	 * The coordinates are passed straight through, with no scaling here.
	 */
	void drawLink(int x1, int y1, int x2, int y2, Color color) {
		drawLine(x1, y1, x2, y2, color);
	}

	/** Readies the window to be shown: the drawing is sized to what it holds. */
	void prepare() {
		refreshPanel();
	}

	/**
	 * This is the same as prepare().
	 */
	void prepareShow() {
		prepare();
	}

	/** Draws everything anew: through the painter when there is one, else from what is drawn. */
	void repaintAll() {
		if (painter != null)
			painter.redraw();
		else
			refreshPanel();
	}
}
