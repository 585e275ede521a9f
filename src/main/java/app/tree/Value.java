package app.tree;

/** A named value that a rule sets: its name and its text. */
public final class Value {

	private final String name;
	private final String value;

	public Value(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		// Reads as name=value; a null name or value shows as the text null.
		return name + "=" + value;
	}
}
