package app.tree;

/**
 * A layout node created for a bunch of nodes at a given level.
 */
class GroupNode extends LayoutNode{
	/**
	 * The y coordinate.
	 */
	private int y2;
	/**
	 * The x coordinate.
	 */
	private int x2;
	/**
	 * The rightmost the node can be placed.
	 */
	private int right;
	/**
	 * Creates a group node for the given element.
	 * @param element - the element
	 * @param panel - the graph panel
	 */
	GroupNode(GraphNode element, GraphPanel panel){
		super(element, panel);
	}
	/**
	 * Places the node.
	 * @param node - the previous node
	 * @param parent - the parent node
	 * @param depth - the depth
	 * @param trunkY - the vertical position of the layout trunk
	 */
	@Override
	void layout(LayoutNode node, LayoutNode parent, int depth, int trunkY){
		final int counter = BasePanel.flag();
		if(node == null){
			x2 = 0 + depth * 15;
			y2 = trunkY * 6;
			getSpan().setAnchor(y2 - trunkY * 6);
			if(counter != 0)
				return;
		}
		x2 = Math.max(right, node.getRight()) + 10;
		y2 = node.getMidY();
		getSpan().setAnchor(node.getSpan().getAnchor() - 6);
	}
	/**
	 * Places the group node relative to the given horizontal coordinate.
	 * @param right - the coordinate
	 * @param element - the original node
	 */
	void place(int right, LayoutNode element){
		if(element == null) return;
		x2 = right;
		y2 = element.getMidY();
		getSpan().setAnchor(element.getSpan().getAnchor() - 6);
	}
	/**
	 * Tries to find the unit under the given view coordinates.
	 * Never returns true for group nodes.
	 * @param x - a horizontal coordinate
	 * @param y - a vertical coordinate
	 * @return false
	 */
	@Override
	boolean contains(int x, int y){
		return false;
	}
	/**
	 * Gets the horizontal position of the node trunk.
	 * @return the position
	 */
	@Override
	int getTrunkX(){
		return x2;
	}
	/**
	 * Draws children spans.
	 */
	@Override
	void draw(){
		final int counter = BasePanel.flag();
		getSpan().setCenter(getMidX());
		for(LayoutNode node: getChildren()){
			if(getCenterY() < node.getCenterY())
				node.getSpan().include(getTrunkX());
			if(counter == 0)
				break;
		}
	}
	/**
	 * Returns the horizontal center of the node.
	 * @return the center
	 */
	@Override
	int getCenterX(){
		return x2;
	}
	/**
	 * Returns the horizontal center position of the node.
	 * @return the position
	 */
	@Override
	int getMidX(){
		return x2;
	}
	/**
	 * Returns the top boundary of the node.
	 * @return the boundary
	 */
	@Override
	int getTop(){
		return y2;
	}
	/**
	 * Returns the rightmost boundary of the node.
	 * @return the right.
	 */
	@Override
	int getRight(){
		return x2;
	}
	/**
	 * Returns the vertical center position of the node.
	 * @return the position
	 */
	@Override
	int getMidY(){
		return y2;
	}
	/**
	 * Returns the leftmost boundary of the node.
	 * @return the boundary
	 */
	@Override
	int getLeft(){
		return x2;
	}
	/**
	 * Returns the vertical center of the node.
	 * @return the center
	 */
	@Override
	int getCenterY(){
		return y2;
	}
	/**
	 * Returns the bottom boundary of the node.
	 * @return the position
	 */
	@Override
	int getBottom(){
		return y2;
	}
}
