package app.tree;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * The graph of the zoom dialog: the project's items as boxes in rows, with a line for each
 * link from one item to another, drawn at the dialog's zoom; the item picked is outlined.
 */
class ZoomView2 extends JComponent {

	static final int BOX_WIDTH = 140;
	static final int BOX_HEIGHT = 28;
	static final int GAP = 24;

	private final DocumentViewer graph;
	private final JDialog dialog;
	private final MainFrame2 info;
	private final Map<MindMapNode, Rectangle> boxes = new LinkedHashMap<MindMapNode, Rectangle>();
	private double zoom = 1.0;
	private MindMapNode selected;

	ZoomView2(DocumentViewer graph, JDialog dialog, MainFrame2 info) {
		this.graph = graph;
		this.dialog = dialog;
		this.info = info;
		GraphMouseHandler2 mouse = new GraphMouseHandler2(this);
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		setOpaque(true);
		setBackground(Color.WHITE);
		layoutNodes();
	}

	/** Places the visible items in a square grid, in the project's order, unscaled. */
	private void layoutNodes() {
		boxes.clear();
		List<MindMapNode> items = graph.getRegistry().getAllItems();
		// The column count is the square root of all items, rounded up, counting deleted ones too:
		// 10 items give 4 columns. It is at least 1 even with no items.
		int columns = Math.max(1, (int) Math.ceil(Math.sqrt(items.size())));
		int i = 0;
		for (MindMapNode item : items) {
			if (item.isDeleted())
				continue;
			// i counts only the boxes placed, so deleted items leave no gap in the grid.
			int column = i % columns;
			int row = i / columns;
			boxes.put(item, new Rectangle(GAP + column * (BOX_WIDTH + GAP), GAP + row * (BOX_HEIGHT + GAP), BOX_WIDTH,
					BOX_HEIGHT));
			i++;
		}
		// The row count rounds up: 10 boxes in 4 columns take 3 rows, and 0 boxes take 0 rows.
		int rows = (i + columns - 1) / columns;
		Dimension size = new Dimension(GAP + columns * (BOX_WIDTH + GAP), GAP + rows * (BOX_HEIGHT + GAP));
		// Boxes stay unscaled; only the preferred size is scaled here, and painting scales the
		// drawing.
		setPreferredSize(new Dimension((int) (size.width * zoom), (int) (size.height * zoom)));
		revalidate();
	}

	void setZoom(double zoom) {
		// A zero or negative zoom falls back to 1.
		this.zoom = zoom <= 0 ? 1.0 : zoom;
		layoutNodes();
		dialog.validate();
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Drawing on a copy keeps the scaling out of the caller's graphics; the copy is disposed
		// at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(getBackground());
		g2.fillRect(0, 0, getWidth(), getHeight());
		// The background is filled before scaling, so it covers the whole component at any zoom.
		g2.scale(zoom, zoom);
		g2.setColor(Color.GRAY);
		// Lines are drawn before boxes, so the boxes cover the line ends.
		for (Map.Entry<MindMapNode, Rectangle> e : boxes.entrySet()) {
			for (MindMapNode target : e.getKey().getOutgoingLinks().keySet()) {
				Rectangle to = boxes.get(target);
				// Links to items with no box, such as deleted ones, are not drawn.
				if (to != null)
					g2.drawLine((int) e.getValue().getCenterX(), (int) e.getValue().getCenterY(), (int) to.getCenterX(),
							(int) to.getCenterY());
			}
		}
		g2.setFont(getFont() == null ? new Font(Font.SANS_SERIF, Font.PLAIN, 12) : getFont());
		FontMetrics metrics = g2.getFontMetrics();
		for (Map.Entry<MindMapNode, Rectangle> e : boxes.entrySet()) {
			Rectangle box = e.getValue();
			MindMapNode node = e.getKey();
			g2.setColor(node.isFolded() ? Color.LIGHT_GRAY : new Color(0xdd, 0xe8, 0xf6));
			g2.fillRect(box.x, box.y, box.width, box.height);
			g2.setColor(node == selected ? Color.RED : Color.DARK_GRAY);
			g2.drawRect(box.x, box.y, box.width, box.height);
			String label = String.valueOf(node.getLabel());
			// Characters are cut from the end until the label fits the box less 6 pixels; at least
			// one character is kept.
			while (label.length() > 1 && metrics.stringWidth(label) > box.width - 6)
				label = label.substring(0, label.length() - 1);
			g2.drawString(label, box.x + 3, box.y + (box.height + metrics.getAscent()) / 2 - 2);
		}
		g2.dispose();
	}

	/** Whether the graph may not be changed. */
	static boolean isReadOnly(ZoomView2 view) {
		return !DocumentViewer.isAllowed(view.graph);
	}

	/** The item whose box is at the point of the view, or null. */
	static MindMapNode nodeAt(ZoomView2 view, int x, int y) {
		// The zoom is undone so the point can be compared with the unscaled boxes: at zoom 2,
		// point 300 becomes 150.
		int px = (int) (x / view.zoom);
		int py = (int) (y / view.zoom);
		for (Map.Entry<MindMapNode, Rectangle> e : view.boxes.entrySet()) {
			// The first box in layout order that holds the point wins.
			if (e.getValue().contains(px, py))
				return e.getKey();
		}
		return null;
	}

	static void select(ZoomView2 view, MindMapNode node) {
		// Only the choice is recorded; the outline changes on the next repaint.
		view.selected = node;
	}

	/** Lays the graph out anew after a change and tells the window it belongs to. */
	static void refresh(ZoomView2 view) {
		view.layoutNodes();
		view.repaint();
		// The info window is told only when there is one.
		if (view.info != null)
			view.info.refresh();
	}
}
