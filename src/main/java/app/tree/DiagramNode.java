package app.tree;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A drawn box corresponding to a MindMapNode in the tree model.
 */
class DiagramNode {

	private static final String[] separators;
	
	private static final Color defaultFill = Color.orange;
	private static final Color borderColor = Color.black;

	static {
		String[] decoded = new String[2];
		int count = 0;
		int[] mask = {31, 116, 88, 39, 39, 52, 119};
		// a sequence of length-prefixed encoded strings
		String data = "";
		int length = data.length();
		int size = 2;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + size).toCharArray();
			int n = 0;
			do {
				chars[n] = (char) (chars[n] ^ (33 ^ mask[n % 7]));
				n++;
			} while (n < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += size;
			if (pos >= length)
				break;
			size = data.charAt(pos);
		}
		separators = decoded;
	}
	

	private int orderCache = -1;
	private int depthCache = -1;

	private final MindMapNode model;
	private final Box2 bounds;
	private final String labelText;
	private String summary;

	private final GraphLayout viewport;
	private final GraphCanvas renderer;
	private final List<DiagramNode> children;
	private final List<DiagramNode> parents;

	private boolean drawn;
	private int dragX;
	private int dragY;


	// constants for drawing
	private final int horizontalGap = 10;
	private final int verticalGap = 20;

	
	/**
	 * Creates a DiagramNode without drawing it.
	 */
	DiagramNode(MindMapNode model, GraphLayout viewport, Box2 bounds) {
		this.model = model;
		this.bounds = bounds;
		this.labelText = model.getLabel();

		if (bounds.getWidth() <= 0)
			bounds.setWidth(80);
		if (viewport.isEditable()) {
			this.summary = buildSummary();
			bounds.setHeight(40);
		}
		else
			bounds.setHeight(25);

		this.viewport = viewport;
		this.renderer = viewport.getCanvas();
		this.children = new ArrayList<DiagramNode>();
		this.parents = new ArrayList<DiagramNode>();

		Graphics2D g = (Graphics2D)renderer.getComponent().getGraphics();
		Font f = g.getFont();
		FontRenderContext frc = g.getFontRenderContext();
		bounds.setWidth((int)Math.max(80, f.getStringBounds(labelText, frc).getWidth() + 20));
		if (summary != null) {
			Rectangle2D r2 = f.getStringBounds(summary, frc);
			bounds.setWidth((int)Math.max(bounds.getWidth(), r2.getWidth() + 20));
		}
	}

	private String buildSummary () {
		DocumentViewer map = model.map;
		StringBuilder sb = new StringBuilder("");
		boolean firstEntry = true;
		if (AppEdition.isProfessionalMode()) {
			for (Key key: map.getPreferences().getKeys()) {
				if (key.isVisible()) {
					Measure m = model.getFontStyle(key);
					if (!firstEntry)
						sb.append(separators[0]);
					firstEntry = false;
					sb.append(m.toString());
				}
			}
			sb.append("");
			return sb.toString();
		}
		for (Column rule: map.getRules()) {
			Measure m = model.getRawStyle(rule);
			if (!firstEntry)
				sb.append(separators[1]);
			firstEntry = false;
			sb.append(m.toString());
		}
		sb.append("");
		return sb.toString();
	}

	public MindMapNode getModel() {
		return model;
	}

	void addChild(DiagramNode node) {
		children.add(node);
		node.parents.add(this);
	}

	/**
	 * Place the node in the row given by index, right of the parent node,
	 * or in the column given by index if there is no parent.
	 */
	void layoutUnder(DiagramNode parent, int index) {
		bounds.setPosY(index * (bounds.getHeight() + verticalGap - 5));
		 if (parent == null) {
			 bounds.setPosX(index * (verticalGap - 5));
			 return;
		 }
		bounds.setPosX(parent.getRight() + horizontalGap);
	}

	/**
	 * Moves the node by given amount of pixels.
	 */
	void translate(int dx, int dy) {
		bounds.setPosX(bounds.getPosX() + dx);
		bounds.setPosY(bounds.getPosY() + dy);
	}

	/**
	 * Return the x coordinate of this node's horizontal center.
	 */
	int getCenterX() {
		return bounds.getPosX() + bounds.getWidth() / 2;
	}

	/**
	 * Return the y coordinate of this node's top.
	 */
	int getY() {
		return bounds.getPosY();
	}

	/**
	 * Return the x coordinate of the center of this node's lower boundary.
	 */
	int getAnchorX() {
		return bounds.getPosX() + bounds.getWidth() / 2;
	}

	/**
	 * Return the y coordinate of this node's lower boundary.
	 */
	int getAnchorY() {
		return bounds.getPosY() + bounds.getHeight();
	}

	/**
	 * Return the x coordinate of this node's right boundary.
	 */
	int getRight() {
		return bounds.getPosX() + bounds.getWidth();
	}
	/**
	 * Return the box horizontal position
	 */
	int getX() {
		return bounds.getPosX();
	}

	/**
	 * If given component-specific coordinates are located on this node, return
	 * true, otherwise false.
	 */
	boolean containsPoint(int x, int y) {
		double scale = renderer.getScale();
		double x1 = scale * (bounds.getPosX() - viewport.getMinX());
		double x2 = scale * (bounds.getPosX() + bounds.getWidth() - viewport.getMinX());
		double y1 = scale * (bounds.getPosY() - viewport.getMinY());
		double y2 = scale * (bounds.getPosY() + bounds.getHeight() - viewport.getMinY());
		return x1 < x && x < x2 && y1 < y && y < y2;
	}

	/**
	 * Draw the node.
	 */
	void draw() {
		int x = bounds.getPosX() - viewport.getMinX();
		int y = bounds.getPosY() - viewport.getMinY();

		Color fillColor = viewport.getNodeColor(model);
		if (fillColor == null)
			fillColor = defaultFill;
		renderer.drawBox(x, y, bounds.getWidth(), bounds.getHeight(), borderColor, fillColor);
		renderer.drawText(labelText, x + 10, y + 15);
	}

	/**
	 * Draw the connectors to this node's direct children.
	 */
	void drawEdges() {
		int x1 = getAnchorX() - viewport.getMinX();
		int y1 = getAnchorY() - viewport.getMinY();
		for (DiagramNode child: children) {
			int x2 = child.getCenterX() - viewport.getMinX();
			int y2 = child.getY() - viewport.getMinY();
			renderer.drawLink(x1, y1, x2, y2, borderColor);
		}
	}

	/**
	 * Draw the node's outline at the given location.
	 *
	 * @param g The graphics object provided by the UI commonly through Component.getGraphics().
	 * @param dx The horizontal drag travel in pixels.
	 * @param dy The vertical drage travel in pixels.
	 */
	void drawDrag(Graphics g, int dx, int dy) {
		Graphics2D g2 = (Graphics2D)g;
		g2.setXORMode(Color.WHITE);
		double scale = renderer.getScale();
		g2.scale(scale, scale);

		// in XOR mode, drawing the previous outline again erases it
		if (drawn) drawOutline(g2);
		drawn = true;
	
		dragX = bounds.getPosX() + dx;
		dragY = bounds.getPosY() + dy;
		drawOutline(g2);
	}

	/**
	 * Draw the node's outline including adjacent connectors.
	 */
	private void drawOutline(Graphics2D g2) {
		int x = dragX - viewport.getMinX();
		int y = dragY - viewport.getMinY();
			g2.drawRect(x, y, bounds.getWidth(), bounds.getHeight());
		for (DiagramNode child: children) {
			int x1 = x + bounds.getWidth()/2;
			int y1 = y + bounds.getHeight();
			
			int x2 = child.getCenterX() - viewport.getMinX();
			int y2 = child.getY() - viewport.getMinY();
			g2.drawLine(x1, y1, x2, y2);
		}

		for (DiagramNode parent: parents) {
			int x1 = parent.getAnchorX() - viewport.getMinX();
			int y1 = parent.getAnchorY() - viewport.getMinY();
			int x2 = x + bounds.getWidth() / 2;
			int y2 = y;
			g2.drawLine(x1, y1, x2, y2);
		}
		
	}

	/**
	 * Returns a number reflecting the top-to-bottom position of this node in
	 * the whole layout: the smallest position of this node and its children.
	 * The result is cached.
	 */
	int getOrder() {
		if (orderCache < 0) {
			orderCache = model.map.getRegistry().getSecondaryNode().indexOf(model.getRootContainer());
			for (DiagramNode child: children) {
				orderCache = Math.min(orderCache, child.getOrder());
			}
		}
		return orderCache;
	}

	/**
	 * Returns the depth of this node, counted along the children that share
	 * its order. The result is cached.
	 */
	int getDepth() {
		if (depthCache < 0) {
			depthCache = 0;
			for (DiagramNode child: children) {
				if (child.getOrder() == getOrder()) {
					depthCache = Math.max(depthCache, child.getDepth() + 1);
				}
			}
		}
		return depthCache;
	}
}
