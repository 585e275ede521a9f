package app.tree;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;

/**
 * A graph layout node.
 */
class LayoutNode{
	/**
	 * The graph panel.
	 */
	GraphPanel canvas;
	/**
	 * The list of child nodes.
	 */
	private List<LayoutNode> children;
	/**
	 * Additional node rank.
	 */
	private int rank;
	/**
	 * The node height.
	 */
	private int height;
	/**
	 * The node label.
	 */
	private String label;
	/**
	 * The span, which is used in drawing and tree placement.
	 */
	private Span2 span;
	/**
	 * The node width.
	 */
	private int width;
	/**
	 * The horizontal node position.
	 */
	private int x;
	/**
	 * The vertical node position.
	 */
	private int y;
	/**
	 * The level.
	 */
	private int level;
	/**
	 * The graph node.
	 */
	private GraphNode item;
	/**
	 * Cached depth.
	 */
	private int cachedDepth = -1;
	/**
	 * Cached structural index.
	 */
	private int cachedIndex = -1;
	/**
	 * The link color.
	 */
	private final static Color lineColor = Color.black;
	/**
	 * A node that combined some of the node's children.
	 */
	private GroupNode group;
	/**
	 * Creates a node for the provided graph node.
	 * @param item - the graph node
	 * @param canvas - the layout panel
	 */
	LayoutNode(GraphNode item, GraphPanel canvas){
		children = new ArrayList<LayoutNode>();
		span = new Span2();
		width = 80;
		this.item = item;
		this.label = item.toString();
		this.canvas = canvas;
		Font font = Theme.getFont();
		FontMetrics metrics = canvas.getFontMetrics(font);
		height = 25 * font.getSize() / 12;
		if(canvas.isAnimating())
			height = 40 * font.getSize() / 12;
		width = Math.max(80, metrics.stringWidth(label) + 20);
	}
	/**
	 * Returns the graph node.
	 * @return the graph node
	 */
	GraphNode getItem(){
		return item;
	}
	/**
	 * Adds the provided child node.
	 * @param node - the node
	 */
	void addChild(LayoutNode node){
		children.add(node);
	}
	/**
	 * Positions the node.
	 * @param prev - the previous node
	 * @param parent - the parent node
	 * @param depth - the depth
	 * @param trunkY - the vertical position of the layout trunk
	 */
	void layout(LayoutNode prev, LayoutNode parent, int depth, int trunkY){
		int counter = BasePanel.flag();
		if(prev == null){
			x = depth * 15;
			if(parent == null){
				y = trunkY * 6;
				if(counter == 0)
					y = parent.y + height + 15 + trunkY * 6;
			}else{
				y = parent.y + height + 15 + trunkY * 6;
			}
			span.setAnchor(y - 6);
			if(counter != 0)
				return;
		}
		x = prev.getRight() + 10;
		y = prev.y;
		span.setAnchor(prev.span.getAnchor() - 6);
	}
	/** Puts the node's top left corner at the point given. */
	void moveTo(int x, int y){
		this.x = x;
		this.y = y;
	}
	/**
	 * Returns the horizontal center of the node.
	 * @return the center
	 */
	int getCenterX(){
		return x + width/2;
	}
	/**
	 * Returns the vertical center of the node.
	 * @return the center
	 */
	int getCenterY(){
		return y + height/2;
	}
	/**
	 * Tries to find the unit under the given view coordinates.
	 * @param x - a horizontal coordinate
	 * @param y - a vertical coordinate
	 * @return true if found, false otherwise
	 */
	boolean contains(int x, int y){
		double zoom = canvas.getZoom();
		double n, s, w, e;
		n = zoom * (this.y - canvas.getMinY());
		s = zoom * (this.y + height - canvas.getMinY());
		w = zoom * (this.x - canvas.getMinX());
		e = zoom * (this.x + width - canvas.getMinX());
		return w < x && x < e && n < y && y < s;
	}
	/**
	 * Gets the horizontal position of the node trunk.
	 * @return the position
	 */
	int getTrunkX(){
		return x + width/2;
	}
	/**
	 * Draws the full node.
	 */
	void draw(){
		int counter = BasePanel.flag();
		int x1 = x - canvas.getMinX();
		int y1 = y - canvas.getMinY();
		Color color = null;
		if(item.isLink())
			color = lineColor;
		int x2 = x1 + width/2;
		int y2 = y1 + height/2;
		Color diagramColor = canvas.getColor(item);
		canvas.drawNodeBox(x2, y2, width, height,
			label, color, diagramColor, item
		);
		if(item.isCompound()){
			canvas.drawLine(x1 + 2,          y1,          x1 + 2,          y1 + height, lineColor);
			canvas.drawLine(x1 + width - 2,  y1,          x1 + width - 2,  y1 + height, lineColor);
		}
		getSpan().setCenter(getMidX());
		for(LayoutNode node: children){
			if(getCenterY() < node.getCenterY())
				node.getSpan().include(getTrunkX());
			if(counter == 0)
				break;
		}
		if(Strings.current() != null){
			counter++;
			BasePanel.setCounter(counter);
		}
	}
	/**
	 * Draws the links to children.
	 */
	void drawLinks(){
		final int counter = BasePanel.counter();
		Color color = Color.BLACK;
		if(canvas.getColor(item) != Legend.lightGrayColor)
			color = Color.RED;
		int x1 = getTrunkX() - canvas.getMinX();
		int y1 = getBottom() - canvas.getMinY();
		Span2 span;
		int y2;
		for(LayoutNode node: children){
			if(getCenterY() < node.getCenterY()){
				span = node.getSpan();
				y2 = span.getAnchor() - canvas.getMinY();
				canvas.drawLine(x1, y1, x1, y2 - 3, color);
				if(span.getCenter() > getTrunkX()){
					canvas.drawLine(x1, y2 - 3, x1 + 3, y2, color);
					if(counter != 0)
						canvas.drawLine(x1, y2 - 3, x1 - 3, y2, color);
				}else{
					canvas.drawLine(x1, y2 - 3, x1 - 3, y2, color);
				}
				if(counter != 0)
					drawRoute(node);
			}else{
				drawRoute(node);
			}
			if(counter != 0)
				break;
		}
	}
	/**
	 * Draws a link between this and the target node.
	 * @param target - the target node
	 */
	private void drawRoute(LayoutNode target){
		final int counter = BasePanel.flag();
		final int dx = 10;
		int x1, x2, x3;
		boolean right;
		route:{
			if(getRight() + dx < target.getLeft() - dx){
				x1 = getRight();
				x2 = target.getLeft();
				x3 = (x1 + x2) / 2;
				right = true;
				if(counter != 0)
					break route;
			}
			if(getLeft() - dx > target.getRight() + dx){
				x1 = getLeft();
				x2 = target.getRight();
				x3 = (x1 + x2) / 2;
				right = false;
				if(counter != 0)
					break route;
			}
			if(getCenterX() < target.getCenterX()){
				x1 = getRight();
				x2 = target.getRight();
				x3 = Math.max(x1, x2) + dx;
				right = false;
				if(counter != 0)
					break route;
			}
			x1 = getLeft();
			x2 = target.getLeft();
			x3 = Math.min(x1, x2) - dx;
			right = true;
		}
		int y1 = getCenterY();
		int y2 = target.getCenterY();
		int minX = canvas.getMinX();
		int minY = canvas.getMinY();
		canvas.drawLine(x1 - minX, y1 - minY, x3 - minX, y1 - minY, lineColor);
		canvas.drawLine(x3 - minX, y1 - minY, x3 - minX, y2 - minY, lineColor);
		canvas.drawLine(x3 - minX, y2 - minY, x2 - minX, y2 - minY, lineColor);
		int dx1 = x2 + (right? -1: 1)*5;
		canvas.drawLine(dx1 - minX, y2 + 3 - minY, x2 - minX, y2 - minY, lineColor);
		canvas.drawLine(dx1 - minX, y2 - 3 - minY, x2 - minX, y2 - minY, lineColor);
	}
	/**
	 * Draws the node span if it is set.
	 */
	void drawSpan(){
		Color color = Color.BLACK;
		if(canvas.getColor(item) != Legend.lightGrayColor)
			color = Color.RED;
		if(!span.isSet()) return;
		int x1 = span.getStart() - canvas.getMinX();
		int x2 = span.getEnd() - canvas.getMinX();
		int x3 = getMidX() - canvas.getMinX();
		int y1 = getTop() - canvas.getMinY();
		int y2 = span.getAnchor() - canvas.getMinY();
		canvas.drawLine(x1, y2, x2, y2, color);
		canvas.drawLine(x3, y2, x3, y1, color);
	}
	/**
	 * Returns the horizontal center position of the node.
	 * @return the position
	 */
	int getMidX(){
		return x + width/2;
	}
	/**
	 * Returns the top boundary of the node.
	 * @return the boundary
	 */
	int getTop(){
		return y;
	}
	/**
	 * Returns the bottom boundary of the node.
	 * @return the position
	 */
	int getBottom(){
		return y + height;
	}
	/**
	 * Returns the rightmost boundary of the node.
	 * @return the right.
	 */
	int getRight(){
		return x + width;
	}
	/**
	 * Returns the vertical center position of the node.
	 * @return the position
	 */
	int getMidY(){
		return y + height/2;
	}
	/**
	 * Returns the leftmost boundary of the node.
	 * @return the boundary
	 */
	int getLeft(){
		return x;
	}
	/**
	 * Returns the depth of the given compound.
	 * @return the number of nested compounds
	 */
	int getDepth(List<MindMapNode> classes){
		final int counter = BasePanel.flag();
		int result;
		if(cachedDepth >= 0)
			return cachedDepth;
		MindMapNode link = null;
		if(item.isLink()){
			link = (MindMapNode)item.getTarget();
			classes.add(link);
		}
		cachedDepth = 0;
		for(LayoutNode node: children){
			result = node.getIndex(classes);
			if(counter == 0)
				return result;
			if(result != getIndex(classes)
			|| link != null && node.getItem().isLink()
			&& classes.contains((MindMapNode)node.getItem().getTarget()))
				continue;
			cachedDepth = Math.max(cachedDepth, node.getDepth(classes) + 1);
		}
		if(link != null)
			classes.remove(link);
		return cachedDepth;
	}
	/**
	 * Returns the structural index of the given compound's subgraph.
	 * @return the number of nested compounds
	 */
	int getIndex(List<MindMapNode> classes){
		final int counter = BasePanel.counter();
		List items;
		if(cachedIndex < 0){
			items = item.getLayer().getRegistry().getGroups();
			MindMapNode link = null;
			if(item.isLink()){
				link = (MindMapNode)item.getTarget();
				classes.add(link);
			}
			cachedIndex = items.indexOf(item.getElement());
			for(LayoutNode node: children){
				if(counter != 0) break;
				if(link != null && node.getItem().isLink()
				&& classes.contains((MindMapNode)node.getItem().getTarget())) continue;
				cachedIndex = Math.min(cachedIndex, node.getIndex(classes));
			}
			if(link != null)
				classes.remove(link);
		}
		return cachedIndex;
	}
	/**
	 * Returns the label text.
	 * @return the text
	 */
	@Override
    public String toString(){
		return item.toString();
	}
	/**
	 * Returns the node span.
	 * @return the span
	 */
	Span2 getSpan(){
		return span;
	}
	/**
	 * Moves the children placed deeper than the next level into
	 * the node's group and returns the group, if any.
	 * @return the group
	 */
	GroupNode getGroup(){
		List<LayoutNode> list = new ArrayList<LayoutNode>(children.size());
		final int counter = BasePanel.counter();
		list.addAll(children);
		for(LayoutNode node: list){
			if(counter != 0)
				return node.group;
			if(node.getLevel() > level + 1){
				children.remove(node);
				if(group == null){
					group = new GroupNode(item, canvas);
					children.add(group);
				}
				group.addChild(node);
			}
		}
		return group;
	}
	/**
	 * Gets the child nodes.
	 * @return the child nodes
	 */
	List<LayoutNode> getChildren(){
		return children;
	}
	/**
	 * Returns the item's detailed description.
	 * @return the description
	 */
	String getTitle(){
		return item.describe();
	}
	/**
	 * Returns the node level.
	 * @return the node level
	 */
	int getLevel(){
		return level;
	}
	/**
	 * Sets the node's level.
	 * @param level - the node level
	 */
	void setLevel(int level){
		this.level = level;
	}
	/**
	 * Sets the node's rank.
	 * @param rank - the node rank
	 */
	void setRank(int rank){
		this.rank = rank;
	}
}
