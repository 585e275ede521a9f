/*
 * Closed polygon for an InputPanel, filled and then outlined, with each step skipped when its
 * colour is null; bounds are the polygon's enclosing rectangle.
 */
package app.tree;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;

class PolygonShape implements Drawable {
    private final Shape polygon;
    private final Color strokeColor;
    private final Color fillColor;
    final InputPanel owner;

    PolygonShape(InputPanel owner, int[] xPoints, int[] yPoints, Color strokeColor, Color fillColor) {
        this.owner = owner;
        // The point count comes from xPoints, so yPoints must hold at least as many entries or the
        // Polygon constructor throws.
        polygon = new Polygon(xPoints, yPoints, xPoints.length);
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
    }

    @Override
    public void paint(Graphics2D g) {
        if (fillColor != null) {
            g.setColor(fillColor);
            g.fill(polygon);
        }
        if (strokeColor != null) {
            g.setColor(strokeColor);
            g.draw(polygon);
        }
    }

    @Override
    public void expandBounds(Rectangle bounds) {
        bounds.add(polygon.getBounds());
    }
}
