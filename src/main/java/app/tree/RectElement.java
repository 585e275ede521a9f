/*
 * Axis-aligned rectangle on a BasePanel whose x and y are its top-left corner, unlike LabeledBox,
 * which centres on them.
 */
package app.tree;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

class RectElement extends Element {
    private final Color borderColor;
    private final Color fillColor;
    final BasePanel owner4;

    RectElement(BasePanel owner, int x, int y, int width, int height, Color borderColor, Color fillColor) {
        super(owner);
        owner4 = owner;
        shape = new Rectangle2D.Double(x, y, width, height);
        this.borderColor = borderColor;
        this.fillColor = fillColor;
    }

    /**
     * Fill before border so the outline stays visible; either colour may be null to skip that
     * step.
     */
    @Override
    public void paint(Graphics2D g) {
        if (fillColor != null) {
            g.setColor(fillColor);
            g.fill(shape);
        }
        if (borderColor != null) {
            g.setColor(borderColor);
            g.draw(shape);
        }
    }
}
