package app.tree;

import java.awt.Component;

import javax.swing.JLabel;

/** A level of the path-like settings of an action, from none to high. */
public enum Bonus {
	NONE, LOW, MEDIUM, HIGH;

	/** The caption shown beside a choice of bonuses. */
	public static Component header() {
		return new JLabel(Bonus.class.getSimpleName());
	}

	/** The value written as its name (in any case) or its position, or null when there is none. */
	public static Bonus parse(String text) {
		// Null text gives null without calling the parser.
		return text == null ? null : SettingValues.parse(Bonus.class, text);
	}
}
