/*
 * Abstract drawing panel whose subclasses supply node collection, origin bounds, the model and the
 * selection. redraw clears the canvas, has the subclass collect its nodes and refreshes the
 * canvas, but it is skipped while the panel is disabled. relayout does the same after recomputing
 * the origin. The draw and clear helpers pass straight to BasePanel's addRect, addText,
 * clearCanvas and refreshCanvas.
 */
package app.tree;

import java.awt.Color;
import java.util.List;

public abstract class AbstractGraphPanel extends BasePanel {

	protected boolean enabled = true;

	AbstractGraphPanel() {
		super(100, 100);
	}

	AbstractGraphPanel(int width, int height) {
		super(width, height);
	}

	/**
	 * Redraws the canvas after storing the zoom, then repaints at once with the panel's current
	 * graphics instead of waiting for a queued repaint.
	 */
	void setZoom(double nz) {
		this.zoom = nz;
		redraw();

		update(getGraphics());
	}

	public abstract void rebuild();

	public abstract void setItems(List<Object> selected);

	/**
	 * While disabled this returns at once, so the last canvas stays on screen; setActive(true)
	 * calls it again.
	 */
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

	/**
	 * Unlike redraw, this recomputes the origin before drawing and ignores the enabled flag.
	 */
	public void relayout() {

		updateOrigin();
		clearCanvas();
		collectNodes();
		refreshCanvas();
	}

	public void onLayoutChanged() {
	}

	public void setActive(boolean active) {
		this.enabled = active;
		if (enabled)
			redraw();
	}

	/** Draws a box, in panel coordinates, with its border and fill colours. */
	void fillRect(int x, int y, int width, int height, Color border, Color fill) {
		addRect(x, y, width, height, border, fill);
	}

	/**
	 * Both fillBox and drawBox pass the same arguments to addRect, exactly as fillRect does.
	 */
	void fillBox(int x, int y, int width, int height, Color border, Color fill) {
		addRect(x, y, width, height, border, fill);
	}

	void drawBox(int x, int y, int width, int height, Color border, Color fill) {
		addRect(x, y, width, height, border, fill);
	}

	/** Draws a text with its baseline at the point given. */
	void drawString(String text, int x, int y) {
		addText(text, x, y);
	}

	void drawText(String text, int x, int y) {
		addText(text, x, y);
	}

	void clearView() {
		clearCanvas();
	}

	void refreshView() {
		refreshCanvas();
	}

	public abstract GraphState getModel();

	public abstract void setModel(GraphState src);

	public abstract Selection getSelection();

	public abstract void setSelection(Selection src);

}
