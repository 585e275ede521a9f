package app.tree;

/**
 * Line segments that connect a compound's nested nodes.
 */
public class Span2{
	/**
	 * The anchor point of the span.
	 */
	private int anchor;
	/**
	 * The starting point of the span.
	 */
	private int min = Integer.MAX_VALUE;
	/**
	 * The ending point of the span.
	 */
	private int max = Integer.MIN_VALUE;
	/**
	 * The joining point of the span.
	 */
	private int center;
	/**
	 * Set to true when the span has been defined, false if not.
	 */
	private boolean hasRange = false;
	/**
	 * Returns true if the span has been set, false otherwise.
	 * @return true if set, false otherwise
	 */
	public boolean isSet(){
		return hasRange;
	}
	/**
	 * Sets the vertical coordinate of the span.
	 * @param y - a vertical coordinate
	 */
	public void setAnchor(int y){
		anchor = y;
	}
	/**
	 * Gets the vertical coordinate of the span.
	 * @return the vertical coordinate
	 */
	public int getAnchor(){
		return anchor;
	}
	/**
	 * Includes the specified horizontal coordinate to the span.
	 * @param x - a horizontal coordinate
	 */
	public void include(int x){
		hasRange = true;
		min = Math.min(min, x);
		max = Math.max(max, x);
	}
	/**
	 * Sets the center coordinate of the span.
	 * @param x - a horizontal coordinate
	 */
	public void setCenter(int x){
		center = x;
	}
	/**
	 * Returns the horizontal coordinate of the connection point of the span.
	 * @return the coordinate
	 */
	int getCenter(){
		return center;
	}
	/**
	 * Returns the horizontal coordinate of the starting point for the span.
	 * @return the coordinate
	 */
	int getStart(){
		return Math.min(center, min + 3);
	}
	/**
	 * Returns the horizontal coordinate of the ending point for the span.
	 * @return the coordinate
	 */
	int getEnd(){
		return Math.max(center, max - 3);
	}
}
