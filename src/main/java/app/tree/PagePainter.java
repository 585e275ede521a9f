package app.tree;

/** A chart that the preview window paints at the zoom the user sets. */
interface PagePainter extends PlotRasterizer {
}
