/*
 * Draws a filled circular sector by converting a centre, radius and radian start and end angles
 * into the integer box and degree arguments that Graphics2D.fillArc takes.
 */
package app.tree;

import java.awt.Color;
import java.awt.Graphics2D;

class ArcShape extends Drawable2 {
	private final Color color;
	private int x;
	private int y;
	private int radius;
	private int angle1;
	private int angle2;

	ArcShape(ChartBase chart, Color color, double x, double y, double r, double angle1, double angle2) {
		super(chart, null);
		this.color = color;
		this.x = (int)Math.round(x - r);
		this.y = (int)Math.round(y - r);
		this.radius = (int)Math.round(r * 2.0D);
		this.angle1 = (int)Math.round(Math.toDegrees(angle1));
		// Holds the sweep (end minus start), not the end angle: angles 0 and PI/2 give start 0 and
		// extent 90.
		this.angle2 = (int)Math.round(Math.toDegrees(angle2 - angle1));
		ChartBase.extendBounds(chart, x - r, x + r, y - r, y + r);
	}

	@Override
	void paint(Graphics2D g) {
		g.setColor(color);
		g.fillArc(x, y, radius, radius, angle1, angle2);
	}
}
