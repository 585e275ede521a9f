package app.tree;

/**
 * Maps each tag type to its case number in a switch.
 */
class TagTypeOrdinals {
	static final int[] ordinals = new int[TagType.values().length];

	static {
		try {
			ordinals[TagType.Control.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			ordinals[TagType.Question.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			ordinals[TagType.See.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			ordinals[TagType.ControlLink.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			ordinals[TagType.Reference.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			ordinals[TagType.VRerefence.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			ordinals[TagType.FamilyLink.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
	}
}
