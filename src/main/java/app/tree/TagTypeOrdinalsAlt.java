/*
 * Fills the table once, at class load, like TagTypeOrdinals, except that here Reference gets 4 and
 * ControlLink gets 5. Flags not listed keep 0, and a NoSuchFieldError skips only its own entry.
 */
package app.tree;

/**
 * Maps each tag type to its case number in a second switch.
 */
class TagTypeOrdinalsAlt {
	static final int[] ordinals = new int[Flag.values().length];

	static {
		try {
			ordinals[Flag.Control.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			ordinals[Flag.Question.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			ordinals[Flag.See.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			ordinals[Flag.Reference.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			ordinals[Flag.ControlLink.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			ordinals[Flag.VRerefence.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			ordinals[Flag.FamilyLink.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
	}
}
