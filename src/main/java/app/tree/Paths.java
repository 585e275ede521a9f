package app.tree;

/**
 * The rule paths a topic's ratings follow: the legacy topics follow the PILAR paths, the
 * others the 2022 ones.
 */
public enum Paths {
	PILAR, ENS_2022;

	/** The paths of the topic's ratings; PILAR for a topic in the legacy format. */
	public static Paths resolve(Topic topic) {
		// A null topic gives ENS_2022.
		return topic != null && TagFormat.isLegacyFormat(topic) ? PILAR : ENS_2022;
	}
}
