package app.tree;

import java.awt.Component;

import javax.swing.JLabel;

/** The stance of a local setting. */
public enum Stance {
	NEUTRAL, DEFENSIVE, OFFENSIVE;

	/** The caption shown beside a choice of stances. */
	public static Component label() {
		// The caption is the enum's simple class name, not a localized text.
		return new JLabel(Stance.class.getSimpleName());
	}
}
