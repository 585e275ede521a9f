package app.tree;

/** An answer to whether something holds: yes, no, or in part. */
public enum Answer {
	YES, NO, Dots;

	/** The answer's label: its text resource "answer.NAME", else its name. */
	public String getLabel() {
		// Dots falls back to "..." rather than its name; YES and NO fall back to their names in
		// lower case.
		return Strings.getOrDefault("answer." + name(), this == Dots ? "..." : name().toLowerCase());
	}

	public String label() {
		return getLabel();
	}

	public String getText() {
		return getLabel();
	}
}
