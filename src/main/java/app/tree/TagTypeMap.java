/*
 * Builds a table from each Flag constant's ordinal to a case number from 1 to 7, filled once at
 * class initialization.
 */
package app.tree;

/**
 * Maps tag types to their case numbers.
 */
class TagTypeMap {

	static final int[] caseIndex = new int[Flag.values().length];

	static {
		try {
			// Each assignment has its own catch, so a Flag constant absent at run time leaves only
			// its slot at the default 0.
			caseIndex[Flag.Control.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			caseIndex[Flag.Question.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			caseIndex[Flag.See.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			caseIndex[Flag.Reference.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			caseIndex[Flag.ControlLink.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			caseIndex[Flag.VRerefence.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			caseIndex[Flag.FamilyLink.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
	}
}
