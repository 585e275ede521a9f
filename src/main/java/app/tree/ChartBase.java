package app.tree;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * A chart drawn as a list of shapes. The shapes widen the chart's bounds as they
 * are made; the chart is then painted into an image of the size of its bounds.
 */
public class ChartBase implements PagePainter {

    /** Guard the callers' loops test at each step; they stop early when it is null. */
    private static final String MODE = "";

    private static final int MARGIN = 5;

    private final List<Drawable2> shapes = new ArrayList<Drawable2>();
    private final Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
    private final BufferedImage scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    /**
     * Bounds start inverted, so the first addBounds sets them all; they stay inverted while no
     * shape is added.
     */
    private double minX = Double.MAX_VALUE;
    private double maxX = -Double.MAX_VALUE;
    private double minY = Double.MAX_VALUE;
    private double maxY = -Double.MAX_VALUE;

    public static String mode() {
        return MODE;
    }

    public static String getMarker() {
        return MODE;
    }

    static void extendBounds(ChartBase chart, double x1, double x2, double y1, double y2) {
        chart.addBounds(x1, x2, y1, y2);
    }

    static void extendBounds(ChartBase chart, double x, double y) {
        chart.addBounds(x, x, y, y);
    }

    static Font fontOf(ChartBase chart) {
        return chart.font;
    }

    static FontMetrics metricsOf(ChartBase chart) {
        Graphics2D g = chart.scratch.createGraphics();
        try {
            return g.getFontMetrics(chart.font);
        } finally {
            g.dispose();
        }
    }

    static FontRenderContext renderContextOf(ChartBase chart) {
        // Identity transform, antialiased text and fractional metrics; the chart argument is not
        // read.
        return new FontRenderContext(null, true, true);
    }

    /** Widens the bounds to take in the box between the given corners. */
    void addBounds(double x1, double x2, double y1, double y2) {
        // Each corner pair is taken in either order, so callers need not sort x1 and x2 or y1 and
        // y2.
        minX = Math.min(minX, Math.min(x1, x2));
        maxX = Math.max(maxX, Math.max(x1, x2));
        minY = Math.min(minY, Math.min(y1, y2));
        maxY = Math.max(maxY, Math.max(y1, y2));
    }

    void addPoint(int x, int y) {
        addBounds(x, x, y, y);
    }

    protected void drawLine(double width, Color color, double x1, double y1, double x2, double y2) {
        shapes.add(new LineShape2(this, width, color, x1, y1, x2, y2));
    }

    /** Draws a circle of the given radius around the given centre. */
    protected void drawRing(double width, Color color, int x, int y, int radius) {
        shapes.add(new CircleOutline(this, width, color, x, y, radius));
    }

    protected void drawTick(double width, Color color, int x, int y, int radius) {
        drawRing(width, color, x, y, radius);
    }

    /** Fills the part of a disc between two angles, in radians. */
    protected void drawFilledSegment(Color color, int x, int y, int radius, double angle1, double angle2) {
        shapes.add(new ArcShape(this, color, x, y, radius, angle1, angle2));
    }

    /**
     * Writes a text placed at the given point.
     * @param alignment which point of the text's box is put there, as {@link TextLabel} reads it
     */
    protected void drawText(String text, int alignment, double x, double y) {
        drawText(text, alignment, x, y, 0.0);
    }

    protected void drawText(String text, int alignment, double x, double y, double angle) {
        shapes.add(new TextLabel(this, text, alignment, x, y, angle));
    }

    protected void placeText(String text, int alignment, double x, int y) {
        drawText(text, alignment, x, y, 0.0);
    }

    protected void fillBar(Color color, double x, double y, double width, double height) {
        shapes.add(new FilledRect(this, color, x, y, width, height));
    }

    public void fillRect(Color color, int x, int y, int width, int height) {
        fillBar(color, x, y, width, height);
    }

    public void fillRect(Color color, double x, double y, double width, double height) {
        fillBar(color, x, y, width, height);
    }
    protected void drawRotatedText(String text, int alignment, int x, int y, double angle) {
        drawText(text, alignment, x, y, angle);
    }
    protected void fillPolygon(Color color, int[] x, int[] y) {
        shapes.add(new PolygonShape2(this, color, x, y));
    }

    /** Paints the chart at the given scale into an image just large enough for its bounds. */
    public BufferedImage render(double scale) {
        // With no shapes the bounds are still inverted and would give a meaningless size, so a 1x1
        // image is returned.
        if (shapes.isEmpty()) {
            return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        }
        // Example: x from 0 to 100, margin 5 on both sides, scale 2 gives ceil(110 * 2) = 220
        // pixels.
        int width = (int) Math.ceil((maxX - minX + 2 * MARGIN) * scale);
        int height = (int) Math.ceil((maxY - minY + 2 * MARGIN) * scale);
        // At least 1 pixel each way, since BufferedImage rejects a zero width or height.
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            // Scaling comes before translating, so the shift and the margin are given in unscaled
            // chart units.
            g.scale(scale, scale);
            // Moves the lowest bound to the margin, so shapes at negative coordinates still land
            // inside the image.
            g.translate(MARGIN - minX, MARGIN - minY);
            paint(g);
        } finally {
            g.dispose();
        }
        return image;
    }

    /** Paints the chart, unscaled and from the origin, into an image of the given size. */
    public BufferedImage toImage(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            // No translation here: shapes left of or above the origin, or past the given size, are
            // cut off.
            paint(g);
        } finally {
            g.dispose();
        }
        return image;
    }

    private void paint(Graphics2D g) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setFont(font);
        // Shapes are painted in the order they were added, so later ones cover earlier ones.
        for (Drawable2 shape : shapes) {
            shape.paint(g);
        }
    }
}
