package app.tree;

import java.awt.Component;

import javax.swing.JLabel;

/** The time frame of a local setting. */
public enum Frame2 {
	NONE, DAY, WEEK, MONTH, YEAR;

	/** The caption shown beside a choice of frames. */
	public static Component label() {
		// The caption is the enum's simple name as it stands, without localising.
		return new JLabel(Frame2.class.getSimpleName());
	}
}
