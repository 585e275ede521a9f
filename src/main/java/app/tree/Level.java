package app.tree;

import java.awt.Component;

import javax.swing.JLabel;

/**
 * A level from 0 to 5, or one of the marks not applicable (NA), not set (NS)
 * and any level (ANY).
 */
public enum Level {
	/**
	 * NA, NS and ANY share step -1, so getFraction cannot tell them apart.
	 */
	L0(0, "0"), L1(1, "1"), L2(2, "2"), L3(3, "3"), L4(4, "4"), L5(5, "5"), NA(-1, "N/A"), NS(-1, "NS"), ANY(-1, "*");

	private static final int TOP = 5;
	private final int step;
	private final String text;

	Level(int step, String text) {
		this.step = step;
		this.text = text;
	}

	/** The level as a share of the top level; negative for the marks. */
	public float getFraction() {
		// L3 gives 3 / 5 = 0.6 and L5 gives 1.0; the marks give -1.
		return step < 0 ? -1f : step / (float) TOP;
	}

	public String asString() {
		return text;
	}

	/** The caption shown beside a choice of levels. */
	public static Component label() {
		// The caption is the enum's simple name, "Level", not looked up in Strings.
		return new JLabel(Level.class.getSimpleName());
	}
}
