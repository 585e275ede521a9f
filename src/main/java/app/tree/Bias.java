package app.tree;

import java.awt.Component;

import javax.swing.JLabel;

/** The bias of a local setting. */
public enum Bias {
	NONE, LOW, HIGH;

	/** The caption shown beside a choice of biases. */
	public static Component label() {
		// Makes a new label on each call, so each caller can place its own.
		return new JLabel(Bias.class.getSimpleName());
	}
}
