package app.tree;

/**
 * Generated class. Do not edit.<br>
 * @see Tier
 */
class ServiceLevelMap {

	static final int[]	ordinalMap;

	static {
		ordinalMap = new int[Tier.values().length];
		try {
			ordinalMap[Tier.ALTA. ordinal()] = 1;
		} catch (NoSuchFieldError exception) {}
		try {
			ordinalMap[Tier.MEDIA. ordinal()] = 2;
		} catch (NoSuchFieldError exception) {}
		try {
			ordinalMap[Tier.BASICA. ordinal()] = 3;
		} catch (NoSuchFieldError exception) {}
	}
}
