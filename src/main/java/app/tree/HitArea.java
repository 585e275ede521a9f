package app.tree;

class HitArea {
	private final int x;
	private final int y;
	private final int width;
	private final int height;
	private final ChartItem item;

	HitArea(int x, int y, int width, int height, ChartItem item) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.item = item;
	}

	ChartItem hitTest(int mx, int my) {
		// The left edge counts as inside and the top edge does not.
		return x <= mx && mx - x < width && y < my && my - y < height?item:null;
	}
}
