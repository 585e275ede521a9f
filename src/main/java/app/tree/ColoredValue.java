package app.tree;

import java.awt.Color;

/**
 * How one level compares with another, with the colour it is shown in.
 * The comparisons come first, worst to best, so that the lower of two
 * statuses is the worse; then the marks for no comparison.
 */
public enum ColoredValue {
	/**
	 * Order counts: ordinals rank the statuses, so moving a constant changes which of two is
	 * worse.
	 */
	FAR_BELOW(new Color(0xe0, 0x40, 0x40)),
	BELOW(new Color(0xf0, 0xa0, 0x40)),
	EQUALS(new Color(0xf0, 0xe0, 0x60)),
	ABOVE(new Color(0x60, 0xc0, 0x60)),
	/**
	 * From here on there is no comparison. By ordinal alone, these rank above ABOVE.
	 */
	IGNORED(new Color(0xc0, 0xc0, 0xc0)),
	NONE(Color.WHITE),
	NA(new Color(0xe8, 0xe8, 0xe8));

	/** The colour the status is shown in. */
	public final Color color;

	ColoredValue(Color color) {
		this.color = color;
	}
}
