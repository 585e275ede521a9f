package app.tree;

/** A token of a JSON text as {@link JsonParser} reads it: a scalar, a member name, a separator or a bracket. */
final class JsonValue {
	/**
	 * The token kinds stored in kind. COMMA and COLON have no isX test, so compare kind directly
	 * for them.
	 */
	static final int SCALAR = 0;
	static final int NAME = 1;
	static final int COMMA = 2;
	static final int COLON = 3;
	static final int OBJECT_START = 4;
	static final int OBJECT_END = 5;
	static final int ARRAY_START = 6;
	static final int ARRAY_END = 7;

	final int kind;
	private final Object value;

	JsonValue(int kind, Object value) {
		this.kind = kind;
		this.value = value;
	}

	/** The scalar's value: a String, a Long or Double, a Boolean, or null. */
	Object getValue() {
		return value;
	}

	boolean isScalar() {
		return kind == SCALAR;
	}

	boolean isName() {
		return kind == NAME;
	}

	boolean isObjectStart() {
		return kind == OBJECT_START;
	}

	boolean isObjectEnd() {
		return kind == OBJECT_END;
	}

	boolean isArrayStart() {
		return kind == ARRAY_START;
	}

	boolean isArrayEnd() {
		return kind == ARRAY_END;
	}

	/** The member name, or the scalar as text. */
	@Override
	public String toString() {
		// A null scalar gives "null" here, as String.valueOf does.
		return String.valueOf(value);
	}
}
