package app.tree;

import java.awt.Component;

import javax.swing.JLabel;

/** The rank of a local setting, from none to high. */
public enum Rank {
	NONE, LOW, MEDIUM, HIGH;

	/** The caption shown beside a choice of ranks. */
	public static Component label() {
		// The caption is the enum's simple name, "Rank", and is not localized.
		return new JLabel(Rank.class.getSimpleName());
	}
}
