package app.tree;

class TextFormatter
{
	/** The text of any other value in an exported table: a level by its label, nothing for none. */
	static String format(Object value) {
		if (value == null)
			return "";
		// Levels and measures show their label or display text, not toString.
		if (value instanceof ColorScale)
			return ((ColorScale) value).getLabel();
		if (value instanceof Measure)
			return ((Measure) value).getDisplayString();
		return value.toString();
	}
}
