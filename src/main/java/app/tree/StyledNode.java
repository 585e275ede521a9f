package app.tree;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * A report cell: a text in a style, or a group of such cells written
 * together in one cell.
 */
public class StyledNode {

	private final TextStyle3 style;

	private final String text;

	private List<StyledNode> children;

	/** A group cell; its text is that of its children. */
	public StyledNode() {
		this(null, "");
	}

	public StyledNode(TextStyle3 style, String text) {
		this.style = style;
		// The text is never null, so a group cell reads as an empty string.
		this.text = text == null ? "" : text;
	}

	public void addChild(StyledNode child) {
		if (children == null)
			children = new ArrayList<StyledNode>();
		children.add(child);
	}

	/** The cells of a group, or null for a single text. */
	public List<StyledNode> getChildren() {
		// This is the node's own list, so changes to it change the group.
		return children;
	}

	public String getText() {
		return text;
	}

	public TextStyle3 getStyle() {
		return style;
	}

	/** The colour the cell is shaded in: its style's, or null. */
	public Color getColor() {
		return style == null ? null : style.getColor();
	}
}
