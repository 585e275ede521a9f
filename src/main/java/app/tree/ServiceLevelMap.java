package app.tree;

/**
 * Generated class. Do not edit.<br>
 * @see ServiceLevel
 */
class ServiceLevelMap {

	static final int[]	ordinalMap;

	static {
		ordinalMap = new int[ServiceLevel.values().length];
		try {
			ordinalMap[ServiceLevel.ALTA. ordinal()] = 1;
		} catch (NoSuchFieldError exception) {}
		try {
			ordinalMap[ServiceLevel.MEDIA. ordinal()] = 2;
		} catch (NoSuchFieldError exception) {}
		try {
			ordinalMap[ServiceLevel.BASICA. ordinal()] = 3;
		} catch (NoSuchFieldError exception) {}
	}
}
