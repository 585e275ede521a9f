package app.tree;

/**
 * A path's second value for one section (the "B" value of a {@link PathNode}),
 * written and read as an {@link Attribute}.
 */
public class Modifier extends Attribute {
	public static final Modifier DEFAULT = new Modifier("");
	public static final Modifier NONE = new Modifier("-");

	protected Modifier(String text) {
		super(text);
	}

	public static Modifier parse(String text) {
		Modifier parsed = new Modifier(text);
		// Text that reads as empty or as none gives the shared DEFAULT or NONE instance, and any
		// other text gives a new one.
		return parsed.isEmpty() ? DEFAULT : parsed.isNone() ? NONE : parsed;
	}
}
