/*
 * Black text for an InputPanel drawn with whatever font the given Graphics2D carries; bounds are
 * measured with the font and render context of the panel's own Graphics.
 */
package app.tree;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

class TextShape implements Drawable {
    private final String text;
    private final int x;
    private final int y;
    final InputPanel owner;

    TextShape(InputPanel owner, String text, int x, int y) {
        this.owner = owner;
        this.text = text;
        this.x = x;
        this.y = y;
    }

    @Override
    public void paint(Graphics2D g) {
        g.setColor(Color.BLACK);
        g.drawString(text, x, y);
    }

    @Override
    public void expandBounds(Rectangle bounds) {
        Graphics2D g = (Graphics2D)owner.getGraphics();
        Font font = g.getFont();
        FontRenderContext context = g.getFontRenderContext();
        Rectangle2D textBounds = font.getStringBounds(text, context);
        // The enclosing integer size of the string bounds is placed with its top-left at (x, y),
        // the baseline that paint draws on.
        Rectangle shapeBounds = new Rectangle(x, y, textBounds.getBounds().width, textBounds.getBounds().height);
        bounds.add(shapeBounds);
    }
}
