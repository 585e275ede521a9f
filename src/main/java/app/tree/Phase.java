package app.tree;

import java.awt.Component;

import javax.swing.JLabel;

/** The phase of a local setting, in order. */
public enum Phase {
	/**
	 * Declared in their order, so the ordinal follows the sequence of phases.
	 */
	NONE, PLANNED, ACTIVE, CLOSED;

	/** The caption shown beside a choice of phases. */
	public static Component label() {
		// The caption is the enum's simple name, "Phase".
		return new JLabel(Phase.class.getSimpleName());
	}
}
