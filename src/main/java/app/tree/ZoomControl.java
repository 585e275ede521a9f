package app.tree;

import javax.swing.JToggleButton;

/**
 * The preview's legend switch in its toolbar: while on, the legend of the chart shown floats
 * above it. Each view resets it and sets its mode: 0 lists the series, 1 the categories (the
 * stacked charts colour their parts by category).
 */
class ZoomControl extends JToggleButton {
	private final PrintPreviewFrame preview;
	private int mode;

	ZoomControl(PrintPreviewFrame preview) {
		super("Legend");
		this.preview = preview;
		addActionListener(e -> update());
	}

	void reset() {
		// reset only clears the mode; the overlay changes on the next toggle or setMode.
		mode = 0;
	}

	void setMode(int mode) {
		this.mode = mode;
		update();
	}

	private void update() {
		// When the switch is off, the overlay is cleared with null.
		preview.setOverlay(isSelected() ? preview.legendImage(mode) : null);
	}
}
