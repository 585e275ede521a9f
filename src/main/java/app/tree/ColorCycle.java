package app.tree;

import java.awt.Color;

/** Hands out the colours of a chart's series in turn, starting again after the last one. */
class ColorCycle {
	private static final Color[] palette = {
		new Color(0x1f77b4), new Color(0xff7f0e), new Color(0x2ca02c), new Color(0xd62728),
		new Color(0x9467bd), new Color(0x8c564b), new Color(0xe377c2), new Color(0x7f7f7f),
		new Color(0xbcbd22), new Color(0x17becf)
	};
	private int index;

	Color next() {
		Color color = palette[index];
		// With ten colours, the eleventh call returns the first colour again.
		index = (index + 1) % palette.length;
		return color;
	}
}
