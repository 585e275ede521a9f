package app.tree;

import java.awt.Component;

import javax.swing.JLabel;

/** The weight of a local setting, from none to heavy. */
public enum Weight {
	NONE, LIGHT, MEDIUM, HEAVY;

	/** The caption shown beside a choice of weights. */
	public static Component label() {
		// The caption is the enum's simple name, so renaming the type changes it.
		return new JLabel(Weight.class.getSimpleName());
	}
}
