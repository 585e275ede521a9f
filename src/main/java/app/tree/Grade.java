package app.tree;

import java.awt.Component;

import javax.swing.JLabel;

/** A grade of a local setting, from none to high. */
public enum Grade {
	NONE, LOW, MEDIUM, HIGH;

	/** The caption shown beside a choice of grades. */
	public static Component label() {
		return new JLabel(Grade.class.getSimpleName());
	}
}
