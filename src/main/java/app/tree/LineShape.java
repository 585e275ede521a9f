/*
 * Segment between two integer points for an InputPanel. A null colour makes paint draw nothing,
 * yet expandBounds still unions the segment's enclosing integer rectangle into the caller's
 * rectangle.
 */
package app.tree;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;

class LineShape implements Drawable {
    private final Shape shape;
    private final Color color;
    final InputPanel owner;

    LineShape(InputPanel owner, int x1, int y1, int x2, int y2, Color color) {
        this.owner = owner;
        shape = new Line2D.Double(x1, y1, x2, y2);
        this.color = color;
    }

    @Override
    public void paint(Graphics2D g) {
        if (color != null) {
            g.setColor(color);
            g.draw(shape);
        }
    }

    @Override
    public void expandBounds(Rectangle bounds) {
        bounds.add(shape.getBounds());
    }
}
