/*
 * Describes a leaf tree node that reports its own label, parent and slot value, and whose child
 * list is always empty.
 */
package app.tree;

import java.util.Collections;
import java.util.List;

public class EmptyNode2 extends BaseNode {

	private Slot item;

	private BaseNode parent;

	private String label;

	@Override
	String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return label;
	}

	@Override
	public Object getValue() {
		return item;
	}

	@Override
	public List getChildren() {
		return Collections.EMPTY_LIST;
	}

	@Override
	public BaseNode getParent() {
		return parent;
	}

	@Override
	public Object[] getPath() {
		return super.getPath();
	}

}
