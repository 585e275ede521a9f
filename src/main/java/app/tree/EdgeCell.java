/*
 * Draws a text-labelled rectangle on the panel: the constructor sizes the shared bounds from the
 * theme font and label, moveTo repositions it, endDrag paints a white box with the label, and
 * drawOutline traces its frame at the drag position.
 */
package app.tree;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

class EdgeCell extends GraphElement {
    private final int padding = 10;
    private final MindMapNode model;
    private String label;

    EdgeCell(MindMapNode model, AbstractGraphPanel panel, Box2 bounds) {
        super(panel, bounds);
        this.label = model.getLabel();
        this.model = model;
        Font font = Theme.getFont();
        FontMetrics metrics = panel.getFontMetrics(font);
        // Height scales with the font size; width fits the label plus padding on both sides.
        bounds.setHeight(25 * font.getSize() / 12);
        bounds.setWidth(metrics.stringWidth(this.label) + 2 * this.padding);
    }

    @Override
    void moveTo(int x, int y) {
        this.bounds.setPos(x, y);
    }

    @Override
    void endDrag() {
        Font font = Theme.getFont();
        FontMetrics fontMetrics = this.panel.getFontMetrics(font);
        // Subtracting the panel minimum turns graph coordinates into drawing coordinates, so x 150
        // with minimum 100 draws at 50.
        int rectX = this.bounds.getPosX() - this.panel.getMinX();
        int rectY = this.bounds.getPosY() - this.panel.getMinY();
        this.panel.fillBox(rectX, rectY, this.bounds.getWidth(), this.bounds.getHeight(), null, Color.WHITE);
        // Centres the baseline vertically: height 25 and ascent 11 give (25+11)/2 = 18.
        int textY = (this.bounds.getHeight() + fontMetrics.getAscent()) / 2;
        this.panel.drawText(this.label, rectX + this.padding, rectY + textY);
    }

    @Override
    void drawOutline(Graphics2D g2d) {
        // Uses the inherited drag position rather than the stored bounds.
        g2d.drawRect(this.dragX - this.panel.getMinX(), this.dragY - this.panel.getMinY(),
                this.bounds.getWidth(), this.bounds.getHeight());
    }

    @Override
    public String toString() {
        return this.label;
    }

    public MindMapNode getModel() {
        return this.model;
    }
}
