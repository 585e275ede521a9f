package app.tree;

import java.util.Locale;

/** Which operating system the program runs on, from the system property os.name. */
final class PlatformInfo {

	private PlatformInfo() {
	}

	static String getProperty() {
		// The empty default makes both checks false when the property is unset.
		return System.getProperty("os.name", "");
	}

	/** Windows. */
	static boolean isFirstMatch() {
		// Locale.ROOT keeps the lower-casing the same whatever the user's locale is.
		return getProperty().toLowerCase(Locale.ROOT).startsWith("windows");
	}

	/** macOS. */
	static boolean isThirdMatch() {
		return getProperty().toLowerCase(Locale.ROOT).startsWith("mac");
	}
}
