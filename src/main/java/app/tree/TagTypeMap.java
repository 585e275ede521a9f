package app.tree;

/**
 * Maps tag types to their case numbers.
 */
class TagTypeMap {

	static final int[] caseIndex = new int[TagType.values().length];

	static {
		try {
			caseIndex[TagType.Control.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			caseIndex[TagType.Question.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			caseIndex[TagType.See.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			caseIndex[TagType.Reference.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			caseIndex[TagType.ControlLink.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			caseIndex[TagType.VRerefence.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			caseIndex[TagType.FamilyLink.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
	}
}
