/*
 * Straight segment on a BasePanel in one colour; a null colour paints nothing, while bounds still
 * come from the segment through Element.
 */
package app.tree;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

class LineElement extends Element {
    private final Color color;
    final BasePanel owner3;

    LineElement(BasePanel owner, int x1, int y1, int x2, int y2, Color color) {
        super(owner);
        owner3 = owner;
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
}
