package app.tree;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;

/**
 * Visual node for graph, with box span, position, and connections.
 */
class DiagramNode2 {
	private int anchorX = -1, anchorY = -1, depth, shiftY;
	private LayeredGraphPanel canvas;
	private int posX, posY;
	private static final Color lineColor = Color.black;
	private int boxWidth = 80, boxHeight;
	private MindMapNode model;
	private String label;
	private String subtitle;
	private List<DiagramNode2> children = new ArrayList<DiagramNode2>();
	private Span2 bounds = new Span2();
	private DiagramGroup groupNode;

	DiagramNode2(MindMapNode source0, LayeredGraphPanel canvas0) {
		model = source0;
		label = source0.getLabel();
		canvas = canvas0;

		Font font = Theme.getDefaultFont();
		FontMetrics metrics = canvas0.getFontMetrics(font);
		boxHeight = 25 * font.getSize() / 12;

		// In ready state, show a subtitle under the label
		if (canvas0.isReady()) {
			subtitle = buildLabel();
			boxHeight = 40 * font.getSize() / 12;
		}

		boxWidth = Math.max(80, metrics.stringWidth(label) + 20);
		if (subtitle != null) {
			int subWidth = metrics.stringWidth(subtitle);
			boxWidth = Math.max(boxWidth, subWidth + 20);
		}
	}

	// Builds the subtitle from the measures of the enabled keys or of the rules
	private String buildLabel() {
		DocumentViewer project = model.map;
		int guard = BasePanel.getFirstGuard();
		StringBuilder content = new StringBuilder();
		if (AppEdition.isProfessionalMode()) {
			List<Key> keys = project.getPreferences().getKeys();
			for (Key key : keys) {
				if (guard == 0) return String.format(textTable[3], content.toString());
				if (key.isEnabled()) {
					Measure measure = model.getFontStyle(key);
					if (content.length() > 0) content.append(textTable[1]);
					content.append(measure.toString());
				}
				if (guard == 0) break;
			}
			if (guard != 0) return String.format(textTable[3], content.toString());
		}
		List<Column> rules = project.getRules();
		for (Column rule : rules) {
			Measure measure = model.getRawStyle(rule);
			if (content.length() > 0) content.append(textTable[2]);
			content.append(measure.toString());
			if (guard == 0) break;
		}
		return String.format(textTable[3], content.toString());
	}

	MindMapNode getModel() {
		return model;
	}

	void addChild(DiagramNode2 node) {
		children.add(node);
	}

	void layout(DiagramNode2 leftSibling, DiagramNode2 parent, int seed, int offset) {
		int guard = BasePanel.getFirstGuard();
		if (leftSibling == null) {
			posX = 0 + seed * 15;
			if (parent == null) {
				posY = 0 + offset * 6;
				if (guard == 0)
					posY = parent.posY + boxHeight + 15 + offset * 6;
			} else
				posY = parent.posY + boxHeight + 15 + offset * 6;
			bounds.setAnchor(posY - 6);
			if (guard != 0) return;
		}
		posX = leftSibling.getRight() + 10;
		posY = leftSibling.posY;
		bounds.setAnchor(leftSibling.bounds.getAnchor() - 6);
	}

	int centerX() { return posX + boxWidth / 2; }
	int centerY() { return posY + boxHeight / 2; }
	int connectX() { return posX + boxWidth / 2; }
	int getTop() { return posY; }
	int labelCenterX() { return posX + boxWidth / 2; }
	int getBottom() { return posY + boxHeight; }
	int getRight() { return posX + boxWidth; }
	int connectY() { return posY + boxHeight / 2; }
	int getLeft() { return posX; }

	boolean contains(int mouseX, int mouseY) {
		double scale = canvas.getZoom();
		double left = scale * (posX - canvas.getMinX());
		double right = scale * (posX + boxWidth - canvas.getMinX());
		double top = scale * (posY - canvas.getMinY());
		double bottom = scale * (posY + boxHeight - canvas.getMinY());
		return left < mouseX && mouseX < right && top < mouseY && mouseY < bottom;
	}

	void draw() {
		int guard = BasePanel.getSecondGuard();
		int x = posX - canvas.getMinX();
		int y = posY - canvas.getMinY();
		canvas.drawNode(x + boxWidth / 2, y + boxHeight / 2, boxWidth, boxHeight, label, lineColor, canvas.getColor(model), model);
		bounds.setCenter(connectX());
		for (DiagramNode2 child : children) {
			if (centerY() < child.centerY()) child.bounds.include(labelCenterX());
			if (guard != 0) break;
		}
	}

	void drawConnectors() {
		int guard = BasePanel.getSecondGuard();
		Color color = Color.BLACK;
		if (canvas.getColor(model) != Legend.lightGrayColor) {
			color = Color.RED;
		}
		int sourceX = labelCenterX() - canvas.getMinX();
		int sourceY = getBottom() - canvas.getMinY();
		for (DiagramNode2 child : children) {
			if (centerY() < child.centerY()) {
				Span2 childSpan = child.bounds;
				int targetY = childSpan.getAnchor() - canvas.getMinY();
				int childX = sourceX;
				canvas.drawLine(childX, sourceY, sourceX, targetY - 3, color);
				if (childSpan.getCenter() > labelCenterX()) {
					canvas.drawLine(sourceX, targetY - 3, sourceX + 3, targetY, color);
					if (guard != 0)
						canvas.drawLine(sourceX, targetY - 3, sourceX - 3, targetY, color);
				} else {
					canvas.drawLine(sourceX, targetY - 3, sourceX - 3, targetY, color);
				}
				if (guard != 0)
					drawElbow(child);
			} else {
				drawElbow(child);
			}
			if (guard != 0) break;
		}
	}

	/**
	 * Draws an elbow link from this node to the given node, ending in an arrowhead.
	 */
	private void drawElbow(DiagramNode2 child) {
		int guard = BasePanel.getSecondGuard();
		int startX;
		int endX;
		int midX;
		boolean leftToRight;
		chooseSides: {
			if (getRight() + 10 < child.getLeft() - 10) {
				startX = getRight();
				endX = child.getLeft();
				midX = (startX + endX) / 2;
				leftToRight = true;
				if (guard == 0) break chooseSides;
			}
			if (getLeft() - 10 > child.getRight() + 10) {
				startX = getLeft();
				endX = child.getRight();
				midX = (startX + endX) / 2;
				leftToRight = false;
				if (guard == 0) break chooseSides;
			}
			if (centerX() < child.centerX()) {
				startX = getRight();
				endX = child.getRight();
				midX = Math.max(startX, endX) + 10;
				leftToRight = false;
				if (guard == 0) break chooseSides;
			}
			startX = getLeft();
			endX = child.getLeft();
			midX = Math.min(startX, endX) - 10;
			leftToRight = true;
		}

		int originX = canvas.getMinX();
		int originY = canvas.getMinY();

		canvas.drawLine(startX - originX, centerY() - originY, midX - originX, centerY() - originY, lineColor);

		canvas.drawLine(midX - originX, centerY() - originY, midX - originX, child.centerY() - originY, lineColor);

		canvas.drawLine(midX - originX, child.centerY() - originY, endX - originX, child.centerY() - originY, lineColor);

		int arrowBase = leftToRight ? endX - 5 : endX + 5;
		canvas.drawLine(arrowBase - originX, child.centerY() + 3 - originY, endX - originX, child.centerY() - originY, lineColor);
		canvas.drawLine(arrowBase - originX, child.centerY() - 3 - originY, endX - originX, child.centerY() - originY, lineColor);
	}

	void drawSideLink() {
		Color strokeColor = Color.BLACK;
		if (canvas.getColor(model) != Legend.lightGrayColor) {
			strokeColor = Color.RED;
		}
		if (!bounds.isSet()) return;
		int adjEnd = bounds.getEnd() - canvas.getMinX();
		int adjStart = bounds.getStart() - canvas.getMinX();
		int adjCenterX = connectX() - canvas.getMinX();
		int adjTop = getTop() - canvas.getMinY();
		int adjY = bounds.getAnchor() - canvas.getMinY();
		canvas.drawLine(adjEnd, adjY, adjStart, adjY, strokeColor);
		canvas.drawLine(adjCenterX, adjY, adjCenterX, adjTop, strokeColor);
	}

	@Override
	public String toString() {
		return String.format(textTable[0], posX, posY, model.getLabel());
	}

	private static final String[] textTable;
	// decode the packed string table
	static {
		String[] table = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u000b';
		int pos = -1;
		outer:
		while (true) {
			int key = 111;
			pos++;
			String part = packed.substring(pos, pos + partLength);
			int stage = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int charCount = chars.length;
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 45;
							break;
						case 1:
							mask = 10;
							break;
						case 2:
							mask = 105;
							break;
						case 3:
							mask = 95;
							break;
						case 4:
							mask = 45;
							break;
						case 5:
							mask = 80;
							break;
						default:
							mask = 64;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < charCount);
				table[count++] = new String(chars).intern();
				pos += partLength;
				if (stage == 0) {
					if (pos >= packedLength) {
						textTable = table;
						break outer;
					}
					partLength = packed.charAt(pos);
				} else {
					if (pos < packedLength) {
						partLength = packed.charAt(pos);
						continue outer;
					}
					packed = "";
					packedLength = packed.length();
					partLength = '\u0002';
					pos = -1;
				}
				key = 58;
				pos++;
				part = packed.substring(pos, pos + partLength);
				stage = 0;
			}
		}
	}

	void setDepth(int depth0) {
		depth = depth0;
	}

	int getDepth() {
		return depth;
	}

	void setShiftY(int value) {
		shiftY = value;
	}

	Span2 getBounds() {
		return bounds;
	}

	/**
	 * Moves children lying more than one level below this node into a group node
	 * and returns that group.
	 */
	DiagramGroup groupOverflow() {
		int guard = BasePanel.getFirstGuard();
		List<DiagramNode2> staticChildren = new ArrayList<DiagramNode2>(children.size());
		staticChildren.addAll(children);
		DiagramNode2 owner = this;
		for (DiagramNode2 child : staticChildren) {
			if (guard == 0) {
				owner = child;
				break;
			}
			if (child.getDepth() > depth + 1) {
				children.remove(child);
				if (groupNode == null) {
					groupNode = new DiagramGroup(model, canvas);
					children.add(groupNode);
				}
				groupNode.addChild(child);
			}
		}
		return owner.groupNode;
	}

	List<DiagramNode2> getChildren() {
		return children;
	}
}
