/*
 * Rectangle for an InputPanel with x and y as its top-left corner. paint fills and then strokes,
 * skipping whichever colour is null; expandBounds unions its integer bounds, so (10, 20, 30, 40)
 * stretches the caller's rectangle to cover 10 to 40 across and 20 to 60 down.
 */
package app.tree;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

class RectShape implements Drawable {
    private final Shape rect;
    private final Color strokeColor;
    private final Color fillColor;
    final InputPanel owner;

    RectShape(InputPanel owner, int x, int y, int width, int height, Color strokeColor, Color fillColor) {
        this.owner = owner;
        rect = new Rectangle2D.Double(x, y, width, height);
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
    }

    @Override
    public void paint(Graphics2D g) {
        if (fillColor != null) {
            g.setColor(fillColor);
            g.fill(rect);
        }
        if (strokeColor != null) {
            g.setColor(strokeColor);
            g.draw(rect);
        }
    }

    @Override
    public void expandBounds(Rectangle bounds) {
        bounds.add(rect.getBounds());
    }
}
