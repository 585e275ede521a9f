package app.tree;

import java.awt.Component;

import javax.swing.JLabel;

/** The unit a local setting counts in. */
public enum Unit {
	/**
	 * NONE is the first constant, so its ordinal is 0.
	 */
	NONE, ITEM, HOUR, DAY;

	/** The caption shown beside a choice of units. */
	public static Component label() {
		// The caption is the enum's simple name, so renaming the type changes it.
		return new JLabel(Unit.class.getSimpleName());
	}
}
