/*
 * Represents a group node as a single point (groupX, groupY): every position getter returns one of
 * those two values, and contains always returns false, so the mouse never hits it. layout places
 * it from the index and total or beside the previous sibling, and draw widens the spans of lower
 * children to reach its x.
 */
package app.tree;

/**
 * Group node that collects children placed too deep below their parent.
 */
class DiagramGroup extends DiagramNode2 {
	private int groupX, groupY;

	DiagramGroup(MindMapNode source, LayeredGraphPanel canvas) {
		super(source, canvas);
	}

	@Override
	void layout(DiagramNode2 prev, DiagramNode2 parent, int idx, int total) {
		int guard = BasePanel.getFirstGuard();
		if (prev == null) {
			// For example, idx 2 and total 3 give groupX 30, groupY 18 and an anchor of 0.
			groupX = 0 + idx * 15;
			groupY = 0 + total * 6;
			getBounds().setAnchor(groupY - total * 6);
			if (guard != 0) return;
		}
		groupX = prev.getRight() + 10;
		groupY = prev.connectY();
		getBounds().setAnchor(prev.getBounds().getAnchor() - 6);
	}

	@Override
	int centerX() { return groupX; }

	@Override
	int centerY() { return groupY; }

	@Override
	int connectX() { return groupX; }

	@Override
	int getTop() { return groupY; }

	@Override
	int labelCenterX() { return groupX; }

	@Override
	int getBottom() { return groupY; }

	@Override
	int getRight() { return groupX; }

	@Override
	int connectY() { return groupY; }

	@Override
	int getLeft() { return groupX; }

	@Override
	boolean contains(int mouseX, int mouseY) {
		return false;
	}

	@Override
	void draw() {
		int guard = BasePanel.getFirstGuard();
		getBounds().setCenter(connectX());
		for (DiagramNode2 child : getChildren()) {
			if (centerY() < child.centerY()) child.getBounds().include(labelCenterX());
			if (guard == 0) break;
		}
	}
}
