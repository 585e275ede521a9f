/*
 * Holds the application's edition state in static fields. These are a mode number set by setMode
 * or setModeAndLicense, a restriction flag derived from the caller's flag and ConfigReader, and
 * feature flags that applyFlag changes and resetFlags restores. The mode selects names, labels and
 * translated help entries from a string table that the static initializer builds once at class
 * load. isAllowed combines the restriction flag with ConfigReader answers to gate topics, while
 * writeSettings and validateSettings write and check the edition and version entries of a settings
 * document.
 */
package app.tree;

import java.awt.Image;

import javax.swing.ImageIcon;

public class AppEdition {
	/**
	 * Filled once by the static initializer; every lookup below uses a fixed index into it, the
	 * highest being 37.
	 */
	private static final String[] strings;

	// 1 standard, 2 professional, 3 trial, 4 enterprise
	private static int mode;
	/**
	 * Written only by setLicensed and setModeAndLicense, and true only when both the caller's flag
	 * and ConfigReader.isLicenseValid() are true.
	 */
	private static boolean restricted;
	private static ImageIcon icon;
	private static Image image;
	private static boolean acknowledged;
	/**
	 * When true, isUnlocked returns true without the locale check; applyFlag can set it and
	 * resetFlags clears it.
	 */
	private static boolean overridden;
	/**
	 * All start true; applyFlag can clear the first four, and only allowExport is read in this
	 * class, by isPrintAllowed.
	 */
	private static boolean allowPrimary, allowSecondary, allowTertiary, allowQuaternary, allowExport;
	static {
		// Decodes the string table from two blocks of length-prefixed parts
		String[] decoded = new String[38];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		// Length of the first part; each later part's length is read from the char that precedes
		// it.
		char partLength = '\r';
		// Starts at -1 so the increment at the loop top lands on 0 for the first part, and
		// afterwards steps past the length char.
		int position = -1;
		int key = 110;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles with period seven over the char's index within its part and is
				// combined with the block key before the XOR.
				switch (index % 7) {
				case 0: mask = 19; break;
				case 1: mask = 101; break;
				case 2: mask = 68; break;
				case 3: mask = 107; break;
				case 4: mask = 16; break;
				case 5: mask = 6; break;
				default: mask = 117; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += partLength;
			// While chars remain, the char at position gives the next part's length; once a block
			// is used up, the second block is loaded once, and after it the loop ends.
			if (position < encodedLength) {
				partLength = encoded.charAt(position);
				continue;
			}
			if (lastBlock) break;
			encoded = "";
			encodedLength = encoded.length();
			partLength = '\n';
			position = -1;
			key = 37;
			lastBlock = true;
		}
		strings = decoded;
		// Mode 0 matches no case in the switches below, so names, labels and help entries are
		// empty strings until a mode is set.
		mode = 0;
		restricted = false;
		acknowledged = false;
		overridden = false;
		allowPrimary = allowSecondary = allowTertiary = allowQuaternary = allowExport = true;
	}

	public static void setMode(int mode) {
		AppEdition.mode = mode;
	}
	public static void setLicensed(boolean valid) {
		// The non-short-circuit & means ConfigReader.isLicenseValid() is called even when valid is
		// false.
		restricted = valid & ConfigReader.isLicenseValid();
		if (!valid) Log.logAndRefreshMenu(LogLevel.INFO,
			Strings.localize(strings[8], TextStyle2.Upper));
	}
	/**
	 * Applies the same restriction rule as setLicensed with a different log message, and sets the
	 * mode only after that.
	 */
	public static void setModeAndLicense(int mode, boolean valid) {
		restricted = valid & ConfigReader.isLicenseValid();
		if (!valid) Log.logAndRefreshMenu(LogLevel.INFO,
			Strings.localize(strings[32], TextStyle2.Upper));
		AppEdition.mode = mode;
	}
	public static String getModeName() {
		switch (mode) {
		case 2: return strings[37];
		case 1: return strings[15];
		case 3: return strings[10];
		case 4: return strings[17];
		default: return "";
		}
	}
	/**
	 * Modes 1 and 2 return the same label; validateSettings compares a stored entry against this
	 * value, ignoring case.
	 */
	public static String getModeLabel() {
		switch (mode) {
		case 2: return strings[27];
		case 1: return strings[27];
		case 3: return strings[30];
		case 4: return strings[36];
		default: return "";
		}
	}
	public static String getHelpUrl() {
		switch (mode) {
		case 2: return Translator.translate(strings[21]);
		case 1: return Translator.translate(strings[3]);
		case 3: return Translator.translate(strings[27]);
		case 4: return Translator.translate(strings[27]);
		default: return "";
		}
	}
	public static void writeSettings(CompactXmlWriter xml) {
		String[] strings = AppEdition.strings;
		xml.beginObject(strings[19]);
		xml.putString(strings[33], getModeName());
		xml.putString(strings[35], VersionCheck.getFirstPart());
		xml.endObject();
	}
	static void validateSettings(FallbackResolver xml, String path) {
		int displayMode = MessageDialogs.getDisplayMode();
		String[] strings = AppEdition.strings;
		String s = xml.resolve(strings[25]);
		String p = xml.resolve(strings[7]);
		// The do-while(false) lets break skip the label comparison; when the edition entry is
		// missing and the display mode is nonzero, only the warning is logged.
		do {
			if (s == null) {
				Log.logFormatted(LogLevel.WARNING, strings[29], path);
				if (displayMode != 0) break;
			}
			String t = getModeLabel();
			if (!s.equalsIgnoreCase(t)) {
				Log.logFormatted(LogLevel.WARNING, AppEdition.strings[1], path, s, t);
			}
		} while(false);
		if (p == null) {
			Log.logFormatted(LogLevel.WARNING, AppEdition.strings[24], path);
			if (displayMode != 0) return;
		}
		int i, j;
		do {
			// A leading number of zero or less ends validation silently; a major mismatch warns
			// and stops. Example: with matching majors, a parseFirstNumber result of 5 against a
			// getMinor() of 4 logs the second warning.
			if ((i=VersionCheck.parseLeadingInt(p)) <= 0) return;
			if (i != VersionCheck.getMajor()) {
				Log.logFormatted(LogLevel.WARNING, AppEdition.strings[28], path, p, VersionCheck.getFirstPart());
				break;
			}
			if ((j=VersionCheck.parseFirstNumber(p)) <= 0) return;
			if (j > VersionCheck.getMinor()) {
				Log.logFormatted(LogLevel.WARNING, AppEdition.strings[2], path, p, VersionCheck.getFirstPart());
			}
		} while(false);
	}
	public static Image getImage2() {
		try {
			// Any exception, such as a null icon, is swallowed and leaves image null, so a later
			// call tries again.
			if (image == null)
				image = getIcon().getImage();
		} catch (Exception ex) {}
		return image; 
	}
	public static ImageIcon getIcon() {
		try {
			// Loads once from a system class-path resource; any Throwable is swallowed, so callers
			// may get null and a later call retries.
			if (icon == null)
				icon = new ImageIcon(ClassLoader.getSystemResource(strings[5]));
		} catch (Throwable ex) {}
		return icon;
	}
	public static boolean isLimitedMode() {
		// Accepts modes 1 and 2, the same set that isPaidMode accepts.
		return isStandardMode() || isProfessionalMode();
	}
	public static boolean isStandardMode() {
		return mode == 1;
	}
	public static boolean isProfessionalMode() {
		return mode == 2;
	}
	public static boolean isTrialMode() {
		return mode == 3;
	}
	public static boolean isEnterpriseMode() {
		return mode == 4;
	}
	public static boolean isAcknowledged() {
		return acknowledged;
	}
	public static void markAcknowledged() {
		acknowledged = true;
	}
	public static boolean isPaidMode() {
		switch (mode) {
		case 2: return true;
		case 1: return true;
		default: return false;
		}
	}
	public static boolean isUnrestricted() {
		return !restricted;
	}
	public static boolean isRestricted() {
		if (isUnrestricted()) return false;
		return restricted;
	}
	public static boolean isReadOnly() {
		return isRestricted();
	}
	/**
	 * Allows everything when not restricted; otherwise checks the topic's names in order. With
	 * display mode 0 the first name decides, otherwise the first allowed name wins, and a topic
	 * with no allowed name, or no names, is refused.
	 */
	public static boolean isAllowed(Topic topic) {
		int displayMode = MessageDialogs.getDisplayMode();
		do {
			if (!isRestricted()) return true;
			if (isUnrestricted()) return true;
			for (String name : topic.getNames()) {
				boolean ok = isFeatureAllowed(name);
				if (displayMode == 0) return ok;
				if (ok) return true;
				if (displayMode == 0) break;
			}
			boolean t = false;
			return t;
		} while(false);
	}
	/**
	 * Checks run in order: an unlimited configuration allows all, two patterns redirect to another
	 * entry and recurse, two prefixes always pass, offline mode without a network allows all, and
	 * ConfigReader.isStandardAllowed decides the rest.
	 */
	private static boolean isFeatureAllowed(String feature) {
		if (ConfigReader.isUnlimited()) return true;
		String[] strings = AppEdition.strings;
		if (feature.startsWith(strings[34])) {
			return isFeatureAllowed(strings[6]);
		}
		if (feature.equalsIgnoreCase(strings[12])) {
			return isFeatureAllowed(strings[26]);
		}
		if (feature.startsWith(AppEdition.strings[18])) {
			return true;
		}
		if (feature.startsWith(AppEdition.strings[23])) {
			return true;
		}
		if (ConfigReader.isOfflineMode()) {
			if (!ConfigReader.isNetworkAvailable()) {
				return true;
			}
		}
		return ConfigReader.isStandardAllowed(feature);
	}
	public static void resetFlags() {
		overridden = false;
		allowPrimary = allowSecondary = allowTertiary = allowQuaternary = allowExport = true;
	}
	public static void applyFlag(String key, String value) {
		int displayDelay = MessageDialogs.getDisplayDelay();
		// Acts only when key equals one table entry; with display delay 0 the first matching value
		// ends the checks, otherwise every later comparison still runs.
		do {
			if (key.equals(strings[9])) {
				do {
					if (value.equalsIgnoreCase(strings[31])) {
						overridden = false;
						if (displayDelay == 0) break;
					}
					if (value.equalsIgnoreCase(strings[22])) {
						overridden = true;
						if (displayDelay == 0) break;
					}
					if (value.equalsIgnoreCase(strings[0])) {
						allowPrimary = false;
						if (displayDelay == 0) break;
					}
					if (value.equalsIgnoreCase(strings[4])) {
						allowSecondary = false;
						if (displayDelay == 0) break;
					}
					if (value.equalsIgnoreCase(strings[14])) {
						allowTertiary = false;
						if (displayDelay == 0) break;
					}
					if (value.equalsIgnoreCase(strings[13])) {
						allowQuaternary = false;
						if (displayDelay == 0) break;
					}
					if (value.equalsIgnoreCase(strings[11])) {
						allowExport = true;
					}
				} while(false);
			} else {
				break;
			}
		} while(false);
	}
	public static boolean isUnlocked() {
		do {
			// Without the override, the result depends solely on Strings.matchesLocale accepting
			// the two table entries.
			if (!overridden) {
				String[] strings = AppEdition.strings;
				if (!Strings.matchesLocale(strings[20], strings[16])) {
					return false;
				}
			}
			return true;
		} while(false);
	}
	public static boolean isPrintAllowed() {
		return allowExport;
	}
}
