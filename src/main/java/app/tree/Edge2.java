package app.tree;

import java.awt.Component;

import javax.swing.JLabel;

/** The edge of a local setting. */
public enum Edge2 {
	NONE, SOFT, HARD;

	/** The caption shown beside a choice of edges. */
	public static Component label() {
		// The caption is the enum's simple name, "Edge2".
		return new JLabel(Edge2.class.getSimpleName());
	}
}
