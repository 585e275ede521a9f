package app.tree;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;

class CircleOutline extends Drawable2 {
	private final Color color;
	private final Stroke stroke;
	private Shape shape;

	CircleOutline(ChartBase chart, double d, Color color, double x, double y, double r) {
		super(chart, null);
		this.color = color;
		this.stroke = new BasicStroke((float)d);
		// The ellipse frame is the square around the centre: centre (10,10) with r 4 gives origin
		// (6,6) and size 8.
		this.shape = new Ellipse2D.Double(x - r, y - r, r * 2.0D, r * 2.0D);
		ChartBase.extendBounds(chart, x - r, x + r, y - r, y + r);
	}

	@Override
	void paint(Graphics2D g) {
		g.setColor(color);
		g.setStroke(stroke);
		g.draw(shape);
	}
}
