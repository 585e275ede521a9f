/*
 * Box centred on a point with a label centred inside it, plus an attached data object. Painting
 * uses the owner's font and metrics, and hit-testing compares against the box edges multiplied by
 * the owner's scale.
 */
package app.tree;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

class LabeledBox extends Element {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final String label;
    final Object data;
    final BasePanel owner2;
    private Color borderColor;
    private Color fillColor;

    LabeledBox(BasePanel owner, int x, int y, int width, int height, String label, Color borderColor, Color fillColor,
               Object data) {
        super(owner);
        owner2 = owner;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.label = label;
        this.data = data;
        // Integer halving: width 101 at x 100 gives a left edge of 50, so the rectangle spans 50
        // to 151.
        shape = new Rectangle2D.Double(
                x - width / 2,
                y - height / 2,
                width, height);
        this.borderColor = borderColor;
        this.fillColor = fillColor;
    }

    void setFillColor(Color color) {
        this.fillColor = color;
    }

    @Override
    public void paint(Graphics2D g) {
        // Fill first, border second and label last, so each layer draws over the one before; a
        // null colour skips that layer.
        if (fillColor != null) {
            g.setColor(fillColor);
            g.fill(shape);
        }
        if (borderColor != null) {
            g.setColor(borderColor);
            g.draw(shape);
        }
        g.setColor(Color.BLACK);
        g.setFont(owner2.font);
        Rectangle2D labelBounds = owner2.metrics.getStringBounds(label, g);
        double labelWidth = labelBounds.getWidth();
        double labelHeight = labelBounds.getHeight();
        int textX = (int) Math.round(x - labelWidth / 2.0);
        // The baseline sits half the label height above the centre, plus the ascent: at y 50 with
        // height 12 and ascent 10, textY is 54.
        int textY = (int) Math.round(y - labelHeight / 2.0 + owner2.metrics.getAscent());
        g.drawString(label, textX, textY);
    }

    /**
     * Inclusive test on scaled edges: at x 100 with width 40 and scale 2, x values from 160 to 240
     * pass.
     */
    boolean contains(int x, int y) {
        if (x < (this.x - width / 2) * owner2.scale) {
            return false;
        } else if (x > (this.x + width / 2) * owner2.scale) {
            return false;
        } else if (y < (this.y - height / 2) * owner2.scale) {
            return false;
        } else if (y > (this.y + height / 2) * owner2.scale) {
            return false;
        } else {
            return true;
        }
    }
}
