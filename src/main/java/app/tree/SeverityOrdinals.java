/*
 * Maps each LogLevel ordinal to 1, 2 or 3 for ERROR, WARNING and INFO. Other levels stay 0, and a
 * missing constant's NoSuchFieldError is caught so its slot stays 0.
 */
package app.tree;

class SeverityOrdinals {

	static final int[] ordinalMap = new int[LogLevel.values().length];
	static {
		try {
			ordinalMap[LogLevel.ERROR.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinalMap[LogLevel.WARNING.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			ordinalMap[LogLevel.INFO.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
	}
}
