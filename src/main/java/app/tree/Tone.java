package app.tree;

import java.awt.Component;

import javax.swing.JLabel;

/** The tone of a local setting. */
public enum Tone {
	NEUTRAL, POSITIVE, NEGATIVE;

	/** The caption shown beside a choice of tones. */
	public static Component label() {
		// The caption is the enum's own simple class name, "Tone", and is not looked up through
		// Strings.
		return new JLabel(Tone.class.getSimpleName());
	}
}
