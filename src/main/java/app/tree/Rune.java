package app.tree;

import java.awt.Component;

import javax.swing.JLabel;

/** A level of the path-like settings of an action, from none to high. */
public enum Rune {
	NONE, LOW, MEDIUM, HIGH;

	/** The caption shown beside a choice of runes. */
	public static Component header() {
		// The caption is the enum's simple name, not a translated text.
		return new JLabel(Rune.class.getSimpleName());
	}

	/** The value written as its name (in any case) or its position, or null when there is none. */
	public static Rune parse(String text) {
		// Null text gives null without reaching SettingValues.
		return text == null ? null : SettingValues.parse(Rune.class, text);
	}
}
