package app.tree;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Properties;

/**
 * Reads the configuration file named on the command line (lines of key=value)
 * and answers the licence questions of the program.
 * <p>
 * Stand-in for the licence part: the first commit checks a licence with a
 * verifier that is not part of it. Without that verifier no licence is valid,
 * so every licence question answers no and the licence checks stay in force.
 */
final class ConfigReader {

	private static final Properties values = new Properties();
	private static File file;
	private static boolean loaded;

	private ConfigReader() {
	}

	/** Reads the file; a null path leaves the configuration as it is, an unreadable file empties it. */
	static void load(String path) {
		if (path == null) {
			return;
		}
		values.clear();
		file = new File(path);
		try (InputStream in = Files.newInputStream(file.toPath())) {
			values.load(in);
			loaded = true;
		} catch (IOException e) {
			loaded = false;
			DebugLog.passThrough(e);
		}
	}

	static boolean isLoaded() {
		return loaded;
	}

	/** The value of a key of the file; empty when it has none. */
	static String getValue(String key) {
		// The default makes this never null: a missing key and a key set to nothing both give "".
		return values.getProperty(key, "");
	}

	/** The folder of the configuration file. */
	static String getDirectory() {
		// Before any load, this gives "".
		File dir = file == null ? null : file.getAbsoluteFile().getParentFile();
		return dir == null ? "" : dir.getPath();
	}

	/** Whether the file's "debug" level reaches the given one. */
	static boolean isEnabled(int level) {
		try {
			return Integer.parseInt(getValue("debug").trim()) >= level;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	static String getProductName() {
		// The title and version come from the jar manifest. Without that entry they are null,
		// given here as "".
		String title = ConfigReader.class.getPackage().getImplementationTitle();
		return title == null ? "" : title;
	}

	static String getBuildLabel() {
		String version = ConfigReader.class.getPackage().getImplementationVersion();
		return version == null ? "" : version;
	}

	/** Whether a licence is loaded and verified: never without the licence verifier. */
	static boolean isValid() {
		return false;
	}

	static boolean isLicenseValid() {
		return isLoaded() && isValid();
	}

	static boolean isUnlimited() {
		return isLicenseValid();
	}

	static boolean isOfflineMode() {
		return isLicenseValid();
	}

	static boolean isStandardAllowed(String feature) {
		return isLicenseValid();
	}

	static boolean hasStandardFeature(String version) {
		return isLicenseValid();
	}

	static boolean hasStandardExtra(String version) {
		return isLicenseValid();
	}

	static boolean hasAlternateFeature(String version) {
		return isLicenseValid();
	}

	static boolean hasAlternateExtra(String version) {
		return isLicenseValid();
	}

	/** Whether a network interface other than the loopback one is up. */
	static boolean isNetworkAvailable() {
		try {
			for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (n.isUp() && !n.isLoopback()) {
					return true;
				}
			}
		} catch (SocketException e) {
			DebugLog.passThrough(e);
		}
		return false;
	}
}
