package app.tree;

/** One entry of an {@link Attributes} list: a key and its value, filed under a group, with a comment. */
public class KeyValue {

	private final String group;

	private String key;

	private String value;

	private String comment = "";

	public KeyValue(String group, String key, String value) {
		// A null group, key or value becomes "", here and in the setters, so the getters never
		// return null.
		this.group = group == null ? "" : group;
		this.key = key == null ? "" : key;
		this.value = value == null ? "" : value;
	}

	/** A copy of the entry, comment included. */
	public KeyValue(KeyValue other) {
		this(other.group, other.key, other.value);
		// The three-argument constructor leaves the comment as "", so it is copied here.
		this.comment = other.comment;
	}

	public String getGroup() {
		return group;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key == null ? "" : key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value == null ? "" : value;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment == null ? "" : comment;
	}
}
