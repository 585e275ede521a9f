/*
 * Base for BasePanel elements: each subclass sets shape in its constructor, and bounds come from
 * that shape's enclosing integer rectangle.
 */
package app.tree;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

abstract class Element {
    Shape shape;
    final BasePanel owner;

    abstract void paint(Graphics2D g);

    Element(BasePanel owner) {
        this.owner = owner;
    }

    Rectangle2D getBounds() {
        return shape.getBounds();
    }

    void expandBounds(Rectangle bounds) {
        bounds.add(getBounds());
    }
}
