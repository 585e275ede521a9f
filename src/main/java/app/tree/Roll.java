package app.tree;

import java.awt.Component;

import javax.swing.JLabel;

/** A level of the path-like settings of an action, from none to high. */
public enum Roll {
	/**
	 * Declared from lowest to highest, so ordinal order is level order.
	 */
	NONE, LOW, MEDIUM, HIGH;

	/** The caption shown beside a choice of rolls. */
	public static Component header() {
		return new JLabel(Roll.class.getSimpleName());
	}

	/** The value written as its name (in any case) or its position, or null when there is none. */
	public static Roll parse(String text) {
		// A null text gives null without calling SettingValues.
		return text == null ? null : SettingValues.parse(Roll.class, text);
	}
}
