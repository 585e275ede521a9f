package app.tree;

import java.awt.Color;
import java.awt.Graphics2D;

class FilledRect extends Drawable2 {
	private final Color color;
	private final double x;
	private final double y;
	private final double width;
	private final double height;

	FilledRect(ChartBase chart, Color color, double x, double y, double w, double h) {
		super(chart, null);
		this.color = color;
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
		ChartBase.extendBounds(chart, x, x + w, y, y + h);
	}

	@Override
	void paint(Graphics2D g) {
		g.setColor(color);
		// The casts truncate toward zero, so x 2.7 paints at 2.
		g.fillRect((int)x, (int)y, (int)width, (int)height);
	}
}
