package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A tag that can be set on an item: its name, the text written for it in
 * reports, and the tags nested below it.
 */
public class CellTag {
	private final String name;
	private final String text;
	private final List<CellTag> children = new ArrayList<CellTag>();

	public CellTag(String name, String text) {
		this.name = name;
		this.text = text;
	}

	public void add(CellTag child) {
		children.add(child);
	}

	List<CellTag> getChildren() {
		// This is the list itself, not a copy: changing it changes the tag.
		return children;
	}

	public int getChildCount() {
		return children.size();
	}

	public String getName() {
		return name;
	}

	public String getText() {
		return text;
	}

	public String toString() {
		// toString gives the name, not the report text.
		return name;
	}
}
