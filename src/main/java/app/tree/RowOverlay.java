package app.tree;

import java.awt.Color;

/** Paints over the background of a tree table's rows: gives the colour a row is drawn in. */
interface RowOverlay {

	/** The colour of the row, given the colour it would have without the overlay. */
	Color apply(int row, Color base);
}
