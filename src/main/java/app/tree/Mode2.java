package app.tree;

import java.awt.Component;

import javax.swing.JLabel;

/** Whether a local setting is worked out automatically or set by hand. */
public enum Mode2 {
	AUTOMATIC, MANUAL;

	/** The caption shown beside a choice of modes. */
	public static Component label() {
		// Shows the enum's simple class name, Mode2, not a localized text.
		return new JLabel(Mode2.class.getSimpleName());
	}
}
