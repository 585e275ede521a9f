package app.tree;

import java.awt.Component;

import javax.swing.JLabel;

/** A level of the path-like settings of an action, from none to high. */
public enum Stack2 {
	NONE, LOW, MEDIUM, HIGH;

	/** The caption shown beside a choice of stacks. */
	public static Component header() {
		// The caption is the enum's simple class name, not a localized text.
		return new JLabel(Stack2.class.getSimpleName());
	}
}
