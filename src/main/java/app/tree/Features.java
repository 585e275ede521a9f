package app.tree;

/**
 * The edition checks under the name that the reports and tables use: the
 * program's edition and licence state (AppEdition), whose checks it inherits.
 */
public class Features extends AppEdition {

	/** Whether nobody can be asked for anything, such as a password: no screen and no console. */
	public static boolean isUnattended() {
		// Both must hold: a headless run that has a console can still prompt there.
		return java.awt.GraphicsEnvironment.isHeadless() && System.console() == null;
	}

	/** Whether the edition is a restricted one, which opens documents read-only. */
	public static boolean isRestrictedEdition() {
		return isRestricted();
	}

	/** Whether the exports write the details, such as a binding's tags: in the paid editions. */
	public static boolean isDetailed() {
		return isPaidMode();
	}
}
