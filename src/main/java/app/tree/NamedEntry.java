package app.tree;

/** An entry of the configuration: a value and the name it is known by. */
class NamedEntry {

	/**
	 * Neither field is checked for null.
	 */
	final String value;
	final String name;

	NamedEntry(String value, String name) {
		this.value = value;
		this.name = name;
	}
}
