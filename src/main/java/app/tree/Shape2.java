package app.tree;

import java.awt.Component;

import javax.swing.JLabel;

/** The shape of a local setting. */
public enum Shape2 {
	NONE, LINE, BOX, ELLIPSE;

	/** The caption shown beside a choice of shapes. */
	public static Component label() {
		// The caption is the enum's simple name, not a localised text.
		return new JLabel(Shape2.class.getSimpleName());
	}
}
