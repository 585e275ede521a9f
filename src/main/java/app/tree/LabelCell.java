/*
 * A graph cell drawn as a filled box holding its resource's title, followed by the separator and
 * the relations when the resource has any. The constructor sizes the shared bounds to fit that
 * label. endDrag paints the box at the bounds position shifted by the panel's minimum x and y, and
 * drawOutline draws a rectangle at the drag position with the same shift.
 */
package app.tree;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

class LabelCell extends GraphElement {
    private final Resource resource;
    private String label;
    private final int margin = 10;
    private static final String separator = "";
    private static final Color fillColor = new Color(0x73C2FB);

    LabelCell(Resource resource, AbstractGraphPanel view, Box2 bounds) {
        super(view, bounds);
        label = resource.getTitle();
        this.resource = resource;
        if (resource.getRelations() != null) label += separator + resource.getRelations();
        // size the cell to fit its label
        Font font = Theme.getFont();
        FontMetrics metrics = view.getFontMetrics(font);
        // Height scales with font size through integer division: 12 points gives 25, and 16 points
        // gives 400 / 12 = 33.
        bounds.setHeight(25 * font.getSize() / 12);
        bounds.setWidth(Math.max(80, margin + metrics.stringWidth(label) + margin));
    }

    @Override
    void moveTo(int x, int y) {
        bounds.setPos(x, y);
    }

    @Override
    void endDrag() {
        Font font = Theme.getFont();
        FontMetrics metrics = panel.getFontMetrics(font);
        int x = bounds.getPosX() - panel.getMinX();
        int y = bounds.getPosY() - panel.getMinY();
        panel.drawBox(x, y, bounds.getWidth(), bounds.getHeight(), Color.BLACK, fillColor);
        int centeredY = (bounds.getHeight() + metrics.getAscent()) / 2;
        panel.drawText(label, x + margin, y + centeredY);
    }

    @Override
    void drawOutline(Graphics2D g) {
        g.drawRect(dragX - panel.getMinX(), dragY - panel.getMinY(), bounds.getWidth(), bounds.getHeight());
    }

    @Override
    public String toString() {
        return label;
    }

    public Resource getResource() {
        return resource;
    }
}
