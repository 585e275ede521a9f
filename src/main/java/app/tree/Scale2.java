package app.tree;

import java.awt.Component;

import javax.swing.JLabel;

/** The scale a local setting's values are read on. */
public enum Scale2 {
	NONE, LINEAR, LOGARITHMIC;

	/** The caption shown beside a choice of scales. */
	public static Component label() {
		// The caption is the enum's simple name, not a translated text.
		return new JLabel(Scale2.class.getSimpleName());
	}
}
