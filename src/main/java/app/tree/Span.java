package app.tree;

import java.awt.Component;

import javax.swing.JLabel;

/** The span of a local setting, from none to long. */
public enum Span {
	NONE, SHORT, MEDIUM, LONG;

	/** The caption shown beside a choice of spans. */
	public static Component label() {
		// The caption is the enum's simple class name, not a localized text.
		return new JLabel(Span.class.getSimpleName());
	}
}
