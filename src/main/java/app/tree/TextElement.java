/*
 * Black text on a BasePanel drawn at a fixed baseline point in the owner's font; bounds are
 * measured from the owner's metrics rather than a stored shape.
 */
package app.tree;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

class TextElement extends Element {
    private final String text;
    private final int x;
    private final int y;
    final BasePanel owner5;

    TextElement(BasePanel owner, String text, int x, int y) {
        super(owner);
        owner5 = owner;
        this.text = text;
        this.x = x;
        this.y = y;
    }

    @Override
    public void paint(Graphics2D g) {
        g.setColor(Color.BLACK);
        g.setFont(owner5.font);
        g.drawString(text, x, y);
    }

    /**
     * shape is never set here, so both bounds methods are overridden; this returns only a size at
     * the origin, width from stringWidth and height equal to ascent plus descent.
     */
    @Override
    Rectangle2D getBounds() {
        int width = owner5.metrics.stringWidth(text);
        int height = owner5.metrics.getAscent() + owner5.metrics.getDescent();
        Rectangle rect = new Rectangle(width, height);
        return rect;
    }

    @Override
    void expandBounds(Rectangle bounds) {
        Rectangle2D textBounds = getBounds();
        // Places that size with its top-left at (x, y), where y is the baseline that paint draws
        // on.
        Rectangle shapeBounds = new Rectangle(x, y, textBounds.getBounds().width, textBounds.getBounds().height);
        bounds.add(shapeBounds);
    }
}
