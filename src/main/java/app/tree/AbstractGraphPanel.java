package app.tree;

import java.awt.Color;
import java.util.List;

public abstract class AbstractGraphPanel extends BasePanel {

	protected boolean enabled = true;

	AbstractGraphPanel() {
		super(100, 100);
	}

	void setZoom(double nz) {
		this.zoom = nz;
		redraw();

		update(getGraphics());
	}

	public abstract void rebuild();

	public abstract void setItems(List<Object> selected);

	public void redraw() {
		if (!enabled)
			return;

		clearCanvas();

		collectNodes();

		refreshCanvas();
		setVisible(isVisible());
	}

	abstract void collectNodes();

	abstract int getMinX();

	abstract int getMinY();

	abstract void updateOrigin();

	public Color colorOf(Object object) {
		return Legend.greenColor;
	}

	public void relayout() {

		updateOrigin();
		clearCanvas();
		collectNodes();
		refreshCanvas();
	}

	public void onLayoutChanged() {
	}

	public void setActive(boolean onActiveChanged) {
		this.enabled = onActiveChanged;
		if (enabled)
			redraw();
	}

	public abstract GraphState getModel();

	public abstract void setModel(GraphState src);

	public abstract Selection getSelection();

	public abstract void setSelection(Selection src);

}
