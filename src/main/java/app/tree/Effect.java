package app.tree;

import java.awt.Component;

import javax.swing.JLabel;

/** A level of the path-like settings of an action, from none to high. */
public enum Effect {
	/**
	 * Declared from none to high, so ordinals rank the levels: NONE is 0, HIGH is 3.
	 */
	NONE, LOW, MEDIUM, HIGH;

	/** The caption shown beside a choice of effects. */
	public static Component header() {
		// The caption is the enum's simple name, "Effect".
		return new JLabel(Effect.class.getSimpleName());
	}
}
