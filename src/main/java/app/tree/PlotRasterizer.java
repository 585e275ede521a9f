package app.tree;

import java.awt.image.BufferedImage;

/** A chart painted into an image at a given zoom. */
interface PlotRasterizer {
	/**
	 * The zoom is the scale the chart is painted at in the returned image.
	 */
	BufferedImage render(double zoom);
}
