package app.tree;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A drawing of boxes, lines, polygons and texts at a zoom, with a field for the zoom in
 * percent: entering a value there draws the drawing at that zoom.
 */
@SuppressWarnings("serial")
class InputPanel extends JPanel {

	private static final int MARGIN = 10;

	private final DocumentViewer viewer;
	private final JTextField inputField = new JTextField(5);
	private final List<Drawable> shapes = new ArrayList<Drawable>();
	private double value = 1.0;

	InputPanel(DocumentViewer viewer, int width, int height) {
		// No layout manager: the panel paints its drawing itself rather than laying out children.
		super(null);
		this.viewer = viewer;
		setPreferredSize(new Dimension(width, height));
		setBackground(Color.WHITE);
		inputField.setMaximumSize(inputField.getPreferredSize());
		// The field starts out showing the zoom the drawing is first painted at.
		inputField.setText(NumberText.formatPercent(value));
		inputField.addActionListener(new InputListener(this, null));
	}

	void drawLine(int x1, int y1, int x2, int y2, Color color) {
		shapes.add(new LineShape(this, x1, y1, x2, y2, color));
	}

	void drawBox(int x, int y, int width, int height, Color border, Color fill) {
		shapes.add(new RectShape(this, x, y, width, height, border, fill));
	}

	void drawPolygon(int[] xs, int[] ys, Color border, Color fill) {
		shapes.add(new PolygonShape(this, xs, ys, border, fill));
	}

	void drawText(String text, int x, int y) {
		shapes.add(new TextShape(this, text, x, y));
	}

	/** Removes everything drawn. */
	void clear() {
		shapes.clear();
	}

	/** The zoom the drawing is shown at. */
	double getScale() {
		return value;
	}

	/** Sizes the panel to take in everything drawn, at the zoom, and paints it anew. */
	void refreshPanel() {
		Rectangle bounds = new Rectangle();
		for (Drawable shape : shapes)
			shape.expandBounds(bounds);
		// The size runs from the origin to the far edge of all shapes, plus the margin, times the
		// zoom, rounded up. Shapes reaching x 190 at zoom 1.5 give a width of (190 + 10) * 1.5 =
		// 300.
		setPreferredSize(new Dimension((int) Math.ceil((bounds.x + bounds.width + MARGIN) * value),
				(int) Math.ceil((bounds.y + bounds.height + MARGIN) * value)));
		// Revalidating lets the container lay the panel out again at its new preferred size.
		// Repainting alone would keep the old size.
		revalidate();
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The scale goes on a copy of the graphics, so it does not carry over to whatever is
		// painted next with g. The finally block disposes the copy even when a shape fails to
		// paint.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.scale(value, value);
			for (Drawable shape : shapes)
				shape.paint(g2);
		} finally {
			g2.dispose();
		}
	}

	static JTextField getInputField(InputPanel panel) {
		return panel.inputField;
	}

	static void setValue(InputPanel panel, double zoom) {
		panel.value = zoom;
	}

	static DocumentViewer getViewer(InputPanel panel) {
		return panel.viewer;
	}
}
