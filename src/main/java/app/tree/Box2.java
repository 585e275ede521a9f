package app.tree;

import java.awt.Color;

/** 2-D box.
 * <pre>
 *   Origin (pos_x,pos_y)
 *    |---------------------+
 *    |                     |
 *    |                     |
 *    |                     |
 *    |                     |
 *    |                     |
 *    +---------------------+
 *                  Corner (pos_x+width,pos_y+height)
 * </pre>
 *
 */
public class Box2 {

	private int posX;
	
	private int posY;
	
	private Color color;
	
	private int width;
	
	private int height;

	private static final String format;

	// decodes the toString format
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 7) {
			case 0:
				key = 66;
				break;
			case 1:
				key = 85;
				break;
			case 2:
				key = 17;
				break;
			case 3:
				key = 44;
				break;
			case 4:
				key = 14;
				break;
			case 5:
				key = 12;
				break;
			default:
				key = 32;
				break;
			}
			chars[index] = (char) (chars[index] ^ (51 ^ key));
			index++;
		} while (index < chars.length);
		format = new String(chars).intern();
	}
	
	public Box2() {
	}
	
	public Box2(Box2 box) {
		this.posX = box.posX;
		this.posY = box.posY;
		this.color = box.color;
		this.width = box.width;
		this.height = box.height;
	}

	public Box2(int posX, int posY) {
		this.posX = posX;
		this.posY = posY;
	}

	/** Replies the x-coordinate of
	 * the upper-left of the box.
	 *
	 * @return the x-coordinate of
	 * the upper-left of the box.
	 */
	public int getPosX() {
		return this.posX;
	}

	/** Set the x-coordinate of
	 * the upper-left of the box.
	 *
	 * @param x the x-coordinate of
	 * the upper-left of the box.
	 */
	public void setPosX(int x) {
		this.posX = x;
	}
	
	/** Replies the y-coordinate of
	 * the upper-left of the box.
	 *
	 * @return the y-coordinate of
	 * the upper-left of the box.
	 */
	public int getPosY() {
		return this.posY;
	}
	
	/** Set the y-coordinate of
	 * the upper-left of the box.
	 *
	 * @param y the y-coordinate of
	 * the upper-left of the box.
	 */
	public void setPosY(int y) {
		this.posY = y;
	}
	
	/** Replies the box width
	 *
	 * @return width
	 */
	public int getWidth() {
		return this.width;
	}
	
	/** Set the box width.
	 * 
	 * @param width
	 */
	public void setWidth(int width) {
		this.width = width;
	}
	
	/** Replies the box height
	 * 
	 * @return height
	 */
	public int getHeight() {
		return this.height;
	}
	
	/** Set the box height.
	 * 
	 * @param height
	 */
	public void setHeight(int height) {
		this.height = height;
	}
	
	/** Set the x-coordinate and
	 * the y-coordinate of
	 * the upper-left of the box.
	 *
	 * @param x - the x-coordinate of
	 * the upper-left of the box.
	 * @param y - the y-coordinate of
	 * the upper-left of the box.
	 */
	public void setPos(int x, int y) {
		this.posX = x;
		this.posY = y;
	}
	
	/** Set the width and
	 * the height of
	 * the box.
	 *
	 * @param width the box width
	 * @param height the box height
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	public String toString() {
		return String.format(format, posX, posY);
	}
	
}
