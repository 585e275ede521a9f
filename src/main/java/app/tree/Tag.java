package app.tree;

/** A tag given to a binding: its text. */
class Tag {

	/**
	 * Equality is by identity, so two tags with the same text stay distinct.
	 */
	private final String text;

	Tag(String text) {
		this.text = text;
	}

	String getText() {
		return text;
	}
}
