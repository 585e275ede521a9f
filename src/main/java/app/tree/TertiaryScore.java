package app.tree;

/**
 * A path's third value for one section (the "C" value of a {@link PathNode}),
 * written and read as an {@link Attribute}; {@code *} stands for any value.
 */
public class TertiaryScore extends Attribute {
	public static final TertiaryScore DEFAULT = new TertiaryScore("");
	public static final TertiaryScore NONE = new NoneValue();

	protected TertiaryScore(String text) {
		super(text);
	}

	public static TertiaryScore parse(String text) {
		// Blanks around the star are ignored, and each call gives a new any value, so test it with
		// isAny, not by identity.
		if (text != null && text.trim().equals("*"))
			return new AnyValue();
		TertiaryScore parsed = new TertiaryScore(text);
		// Empty texts give the shared DEFAULT and none texts the shared NONE.
		return parsed.isEmpty() ? DEFAULT : parsed.isNone() ? NONE : parsed;
	}

	/** True when any value is accepted. */
	public boolean isAny() {
		return false;
	}

	public boolean isDefault() {
		// A value that accepts anything never counts as default, empty or zero.
		return !isAny() && super.isDefault();
	}

	public boolean isEmpty() {
		return !isAny() && super.isEmpty();
	}

	public boolean isZero() {
		return !isAny() && super.isZero();
	}
}
