package app.tree;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;

class LineShape2 extends Drawable2 {
	private final Color color;
	private final Stroke stroke;
	private Shape shape;

	LineShape2(ChartBase chart, double d, Color color, double x1, double y1, double x2, double y2) {
		super(chart, null);
		this.color = color;
		this.stroke = new BasicStroke((float)d);
		this.shape = new Line2D.Double(x1, y1, x2, y2);
		// The endpoints go in x1, x2, y1, y2 order, the same x, x, y, y order the other shapes
		// use.
		ChartBase.extendBounds(chart, x1, x2, y1, y2);
	}

	@Override
	void paint(Graphics2D g) {
		g.setColor(color);
		g.setStroke(stroke);
		g.draw(shape);
	}
}
