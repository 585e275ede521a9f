package app.tree;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel that either lays out labelled fields in rows, or draws a diagram of
 * boxes, lines and texts at a zoom, sized to take them all in.
 */
@SuppressWarnings("serial")
public class BasePanel extends JPanel {

    /** Guard the layout code tests at each step; it stops early when it is 0. */
    private static int counter = 1;

    private static final int MARGIN = 10;

    final Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    final FontMetrics metrics = getFontMetrics(font);
    /** The zoom the diagram is drawn at; set by the diagrams. */
    protected double zoom = 1.0;
    /** The zoom of the last painting, by which the boxes test where the mouse is. */
    double scale = 1.0;

    private final List<Element> elements = new ArrayList<Element>();
    /** The boxes drawn for the diagram's items, by item. */
    final Map<Object, LabeledBox> labelBoxes = new LinkedHashMap<Object, LabeledBox>();
    final Map<Object, LabeledBox> c = labelBoxes;
    private int rows;

    /** A panel of labelled fields. */
    public BasePanel() {
        super(new GridBagLayout());
    }

    /** A diagram of the given initial size. */
    public BasePanel(int width, int height) {
        super(null);
        setPreferredSize(new Dimension(width, height));
        setBackground(Color.WHITE);
    }

    public static int getFirstGuard() {
        return counter;
    }

    /** The guard that the diagram nodes and the graph store test; their loops run on while it is 0. */
    public static int getSecondGuard() {
        return 0;
    }

    public static int flag() {
        return counter;
    }

    public static int counter() {
        return counter;
    }

    public static void setCounter(int value) {
        counter = value;
    }

    /** Adds a row of a label and its field. */
    public void addRow(String label, JComponent field) {
        GridBagConstraints at = new GridBagConstraints();
        at.gridy = rows++;
        at.insets = new Insets(2, 4, 2, 4);
        at.anchor = GridBagConstraints.WEST;
        add(new JLabel(label), at);
        at.gridx = 1;
        at.weightx = 1.0;
        at.fill = GridBagConstraints.HORIZONTAL;
        add(field, at);
    }

    public Element addRect(int x, int y, int width, int height, Color border, Color fill) {
        return add(new RectElement(this, x, y, width, height, border, fill));
    }

    public Element addText(String text, int x, int y) {
        return add(new TextElement(this, text, x, y));
    }

    public void drawLine(int x1, int y1, int x2, int y2, Color color) {
        add(new LineElement(this, x1, y1, x2, y2, color));
    }

    /** Draws the labelled box of an item, centred on the given point. */
    public void drawNode(int x, int y, int width, int height, String label, Color border, Color fill, Object item) {
        LabeledBox box = new LabeledBox(this, x, y, width, height, label, border, fill, item);
        labelBoxes.put(item, box);
        add(box);
    }

    public void drawNodeBox(int x, int y, int width, int height, String label, Color border, Color fill, Object item) {
        drawNode(x, y, width, height, label, border, fill, item);
    }

    private Element add(Element element) {
        elements.add(element);
        return element;
    }

    /** Removes everything drawn. */
    public void clear() {
        elements.clear();
        labelBoxes.clear();
    }

    void clearCanvas() {
        clear();
    }

    void c() {
        clear();
    }

    /** Sizes the panel to take in everything drawn, at the zoom, and repaints it. */
    public void layoutElements() {
        Rectangle bounds = new Rectangle();
        for (Element element : elements) {
            element.expandBounds(bounds);
        }
        setPreferredSize(new Dimension((int) Math.ceil((bounds.x + bounds.width + MARGIN) * zoom),
                (int) Math.ceil((bounds.y + bounds.height + MARGIN) * zoom)));
        revalidate();
        repaint();
    }

    void refreshCanvas() {
        layoutElements();
    }

    void b() {
        layoutElements();
    }

    /** The zoom the diagram is drawn at. */
    double getZoom() {
        return zoom;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            scale = zoom;
            g2.scale(scale, scale);
            for (Element element : elements) {
                element.paint(g2);
            }
        } finally {
            g2.dispose();
        }
    }

    public static int getLimit() {
        return counter;
    }
}
