/*
 * Opens help pages and assets in a browser, choosing between local files, a help server and a
 * setup page. resolveEntry searches under baseDir using an index file, formatted file names and an
 * alias table; openAsset tries that first, then a probed server URL, then a setup file. open
 * handles direct URLs, port-served paths and files or directories under the work directory.
 * Everything ends in openFileWith or openUrl, which try java.awt.Desktop first and then
 * openInBrowser. baseDir and index are shared static state, so openAsset or ensureInstalled must
 * set baseDir before resolveEntry, findLauncher or findSetupFile run.
 */
package app.tree;

import java.awt.Desktop;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Launcher2 {

	private static Strings[] settings;

	/**
	 * Every text constant in the class is read from this table by position, so the static block
	 * below must fill it before aliases is initialized; static initializers run in textual order.
	 */
	private static final String[] strings;

	// Decodes the string table: each chunk is prefixed by its length and XOR-masked.
	static {
		String[] decoded = new String[169];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// Holds the length of the first chunk; each later chunk's length is read from the
		// character that follows the previous chunk.
		char chunkLength = '%';
		// Starts at -1 because the loop pre-increments, which also skips each length character.
		int pos = -1;
		setSettings(new Strings[2]);
		int[] masks = { 97, 121, 24, 109, 63, 12, 28 };
		int key = 113;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				// The mask index cycles every 7 characters and is combined with the current part's
				// key.
				chars[j] = (char) (chars[j] ^ (key ^ masks[j % 7]));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			// If data remains, the character at pos gives the next chunk's length.
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			// After the first part is used up, the loop switches once to a second block with its
			// own first length and key; after that block it breaks.
			data = "";
			dataLength = data.length();
			chunkLength = '\u0013';
			pos = -1;
			key = 15;
			secondPart = true;
		}
		strings = decoded;
	}

	/**
	 * Holds linkName + pageId pairs that ensureInstalled has already checked; clear() does not
	 * reset it.
	 */
	private static Set<String> attempted = new HashSet<>();

	/**
	 * Each row maps a link id (first element) to one or two relative candidate paths, which
	 * resolveEntry tries in order.
	 */
	private static final String[][] aliases = {
			{ strings[111], strings[168] },
			{ strings[39], strings[19] },
			{ strings[130], strings[147] },
			{ strings[154], strings[65], strings[167] },
			{ strings[46], strings[24], strings[50] },
			{ strings[67], strings[135], strings[148] },
			{ strings[21], strings[52], strings[120] },
			{ strings[28], strings[13] },
			{ strings[131], strings[31], strings[60] },
			{ strings[6], strings[100], strings[1] },
			{ strings[76], strings[32], strings[7] },
			{ strings[117], strings[73], strings[155] },
			{ strings[2], strings[95], strings[90] },
			{ strings[150], strings[151] },
			{ strings[166], strings[35] },
			{ strings[110], strings[53], strings[165] },
			{ strings[74], strings[14] },
			{ strings[163], strings[54] },
			{ strings[72], strings[157], strings[70] },
			{ strings[57], strings[37] },
			{ strings[138], strings[158] },
			{ strings[160], strings[106] },
			{ strings[5], strings[116] },
			{ strings[115], strings[118] },
			{ strings[16], strings[20] },
			{ strings[88], strings[17] },
			{ strings[47], strings[141] },
			{ strings[68], strings[22] },
			{ strings[93], strings[164] },
			{ strings[145], strings[142] },
			{ strings[162], strings[12] },
			{ strings[144], strings[127] },
			{ strings[3], strings[38] },
			{ strings[79], strings[8] },
			{ strings[123], strings[58] },
			{ strings[33], strings[104] },
			{ strings[126], strings[23] },
			{ strings[10], strings[75] },
			{ strings[62], strings[44] },
			{ strings[81], strings[71] },
			{ strings[152], strings[69] },
			{ strings[113], strings[128] },
			{ strings[149], strings[108] },
	};

	/**
	 * All lookups resolve against this directory; openAsset and ensureInstalled set it from
	 * Strings.appDir().
	 */
	private static File baseDir = null;
	/**
	 * Loaded lazily and only once, either from the local index file or from the server; whichever
	 * loads first is used by both paths.
	 */
	private static Index index;
	/**
	 * Per-directory indexes loaded by open, keyed by the relative path string exactly as given.
	 */
	private static final Map<String, Index> indexCache = new HashMap<>();

	/**
	 * Forces baseDir and every index to be reloaded on the next lookup.
	 */
	public static void clear() {
		baseDir = null;
		index = null;
		indexCache.clear();
	}

	/**
	 * Lookup order: index entry for assetName, with a default entry when the name is unknown; two
	 * file names formatted from assetName; the index entry for linkId; then alias rows for linkId.
	 * The first existing file wins, otherwise the result is null. For an entry "a/b.html#s" it
	 * returns file a/b.html with name "#s".
	 */
	private static FileEntry resolveEntry(String assetName, String linkId) {
		try {
			if (index == null) {
				try {
					File indexFile = new File(baseDir, strings[89]);
					if (indexFile.exists()) {
						index = Index.load(indexFile);
					}
				} catch (IOException e) {
					// A failed index load only shows a dialog; the name-based probes below still
					// run.
					MessageDialogs.showError(Strings.text(strings[112]), e);
				}
			}
			if (index != null) {
				String entry = index.lookup(assetName);
				if (entry == null) {
					entry = strings[97];
				}
				if (entry != null) {
					String filePath = entry;
					// 35 is '#'. hashIndex > 0 means a '#' at position 0 is kept as part of the
					// path, and the fragment keeps its '#'.
					int hashIndex = entry.lastIndexOf(35);
					if (hashIndex > 0) {
						filePath = entry.substring(0, hashIndex);
					}
					File f = new File(baseDir, filePath);
					// If the indexed file is missing, control falls through to the name-based
					// probes instead of returning.
					if (f.exists()) {
						return hashIndex > 0
								? new FileEntry(f, entry.substring(hashIndex))
								: new FileEntry(f);
					}
				}
			}

			File f = new File(baseDir, String.format(strings[125], assetName));
			if (f.exists()) {
				return new FileEntry(f);
			}
			f = new File(baseDir, String.format(strings[99], assetName));
			if (f.exists()) {
				return new FileEntry(f);
			}
			// Without a link id, only the name-based probes apply.
			if (linkId == null) {
				return null;
			}
			if (index != null) {
				String entry = index.lookup(linkId);
				if (entry != null) {
					f = new File(baseDir, String.format(strings[66], entry));
					if (f.exists()) {
						return new FileEntry(f);
					}
				}
			}

			// Every row whose key equals linkId is scanned, and the first existing candidate is
			// returned.
			for (String[] alias : aliases) {
				if (alias[0].equals(linkId)) {
					for (int i = 1; i < alias.length; i++) {
						f = new File(baseDir, alias[i]);
						if (f.exists()) {
							return new FileEntry(f);
						}
					}
				}
			}
		} catch (Throwable e) {
			throw e;
		}

		return null;
	}

	/**
	 * Fixed launcher names, checked in priority order; used when no asset entry resolves.
	 */
	private static File findLauncher() {
		File launcher = new File(baseDir, strings[85]);
		if (launcher.exists()) {
			return launcher;
		}
		launcher = new File(baseDir, strings[49]);
		if (launcher.exists()) {
			return launcher;
		}
		launcher = new File(baseDir, strings[92]);
		if (launcher.exists()) {
			return launcher;
		}
		launcher = new File(baseDir, strings[139]);
		if (launcher.exists()) {
			return launcher;
		}
		return null;
	}

	/**
	 * Last resort for openAsset when neither local lookup nor the server succeeds.
	 */
	private static File findSetupFile() {
		File setup = new File(baseDir, strings[86]);
		if (setup.exists()) {
			return setup;
		}

		return null;
	}

	/**
	 * Checks each name/id pair only once and logs when no asset resolves or the lookup throws. The
	 * key is a plain concatenation, so ("ab","c") and ("a","bc") share a key.
	 */
	public static void ensureInstalled(String linkName, String pageId) {
		try {
			String key = linkName + pageId;
			if (attempted.contains(key)) {
				return;
			}
			attempted.add(key);
			baseDir = Strings.appDir();
			FileEntry entry = resolveEntry(linkName, pageId);
			if (entry != null && entry.file != null) {
				return;
			}
		} catch (Exception e) {
		}

		DebugLog.logFormat(
				strings[82], Strings.text(strings[40]),
				linkName);
	}

	/**
	 * Returns true once something is handed to a browser; exceptions are logged and give false.
	 */
	public static boolean openAsset(String assetName, String linkId) {
		try {
			baseDir = Strings.appDir();
			if (openFromIndex(assetName, linkId)) {
				return true;
			} else if (openFromServer(assetName, linkId)) {
				return true;
			} else {
				File setup = findSetupFile();
				if (setup != null) {
					// The result of openFile is ignored; true is reported as soon as a setup file
					// exists.
					openFile(setup, assetName);
					return true;
				}
			}
		} catch (Exception e) {
			DebugLog.passThrough(e);
			Log.logAndRefreshMenu(LogLevel.ERROR,
					strings[114] + e);
		}

		return false;
	}

	/**
	 * Falls back to a launcher file when no entry resolves. The entry's fragment is passed as
	 * fileName so openFileWith can decide whether to wrap the file.
	 */
	private static boolean openFromIndex(String assetName, String linkId) throws IOException {
		try {
			Strings[] l = getSettings();
			FileEntry entry = resolveEntry(assetName, linkId);
			File file = entry == null ? null : entry.file;
			if (file == null) {
				file = findLauncher();
			}
			if (file == null) {
				if (assetName == null) {
					Log.logException(new FileNotFoundException(baseDir.getAbsolutePath()));
					if (l != null) {
						return false;
					}
				}

				Log.logFormatted(LogLevel.WARNING, strings[27],
						Strings.text(strings[45]), assetName);
				return false;
			}
			return openFileWith(file, entry == null ? null : entry.name,
					assetName);
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * The server base comes from a setting and must pass resolveUrl. Without an index a fixed page
	 * is opened; otherwise the asset's index entry (or the default entry) is formatted onto the
	 * base. A failed index download is ignored.
	 */
	private static boolean openFromServer(String assetName, String linkId) {
		try {
			String serverUrl = resolveUrl(Strings.get(strings[59]));

			if (serverUrl == null) {
				return false;
			}

			if (index == null) {
				try {
					index = Index.load(new URL(serverUrl + strings[43]));
				} catch (IOException e) {
				}
			}

			String url = serverUrl + strings[143];

			if (index != null) {
				String entry = index.lookup(assetName);
				if (entry == null) {
					entry = strings[97];
				}
				url = String.format(strings[63], serverUrl, entry);
			}

			return openInBrowser(url);
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Returns null for a null or empty setting. Otherwise it tries the URL as given, then once
	 * with every occurrence of a substring replaced.
	 */
	private static String resolveUrl(String url) {
		if (url == null || url.isEmpty()) {
			return null;
		}

		String test = probeUrl(url);
		if (test != null) {
			return test;
		}

		return probeUrl(url.replace(strings[102], strings[132]));
	}

	/**
	 * Any HTTP response, even 404, counts as success, because getResponseCode only needs a reply.
	 * Connection errors, and non-HTTP URLs failing the cast, return null. The connection is always
	 * disconnected.
	 */
	private static String probeUrl(String url) {
		try {
			HttpURLConnection conn = null;

			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.getResponseCode();
				return url;
			} catch (Exception e) {
				return null;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * Tries cache files named from assetName and a sanitized linkName, dropping the last dot
	 * segment each round. For "x.y-z" it tries "xy-z", then "x". If none match, it opens a
	 * launcher file from the cache directory or logs a warning. A missing cache directory returns
	 * false without logging.
	 */
	public static boolean findInDirectory(String assetName, String linkName) {
		Strings[] l = getSettings();
		try {
			File cacheDir = Strings.cacheDir();
			boolean existed = (cacheDir.exists() && cacheDir.isDirectory());
			if (existed) {
				String name = linkName;

				while (true) {
					int i;
					String prefix = name;
					prefix = sanitizeName(prefix);

					File f = new File(cacheDir, String.format(
							strings[61], assetName, prefix));
					if (f.exists()) {
						return openFile(f, linkName);
					}

					i = name.lastIndexOf(46);
					if (i < 0) {
						break;
					}

					name = name.substring(0, i);
					if (l == null) {
						break;
					}
				}

				File launcher = new File(cacheDir, strings[139]);

				if (!launcher.exists()) {
					Log.logFormatted(LogLevel.WARNING, strings[64],
							assetName, linkName);
					return false;
				}
				return openFile(launcher, linkName);
			}
		} catch (Exception e) {
			Log.logAndRefreshMenu(LogLevel.ERROR,
					strings[42] + e);
		}

		return false;
	}

	/**
	 * Keeps letters, digits, '_' and '-', replaces '*' with a fixed string and drops everything
	 * else. For example, "a.b" becomes "ab".
	 */
	private static String sanitizeName(String s) {
		StringBuilder result = new StringBuilder();
		Strings[] l = getSettings();

		for (char c : s.toCharArray()) {
			if (c == '*') {
				result.append(strings[159]);
			}
			if (c == '_') {
				result.append('_');
			}
			if (c == '-') {
				result.append('-');
			}
			if (Character.isLetterOrDigit(c)) {
				result.append(c);
			}
			if (l == null) {
				break;
			}
		}
		return result.toString();
	}

	public static boolean openUri(String uri) {
		return openUrl(uri, (String) null);
	}

	/**
	 * A malformed uri throws URISyntaxException, shows a dialog and gives false. An IOException
	 * from browseUri also skips the openInBrowser fallback.
	 */
	public static boolean openUrl(String uri, String linkId) {
		DebugLog.log(
				strings[129], (Object) (uri + strings[133]
						+ linkId));
		boolean result = false;

		try {
			if (!Strings.isFlagSet(
					strings[36])) {
				result = browseUri(new URI(uri));
			}
			if (!result) {
				result = openInBrowser(uri);
			}
		} catch (Exception e) {
			MessageDialogs.showError(uri, e);
		}

		return result;
	}

	/**
	 * No fragment name is passed, so the file is never wrapped.
	 */
	private static boolean openFile(File file, String linkId) throws IOException {
		return openFileWith(file, null, linkId);
	}

	/**
	 * If fileName contains either marker, a temporary HTML wrapper pointing at file + fileName is
	 * opened instead; if writing it fails, the original file is used. IOException from browseUri
	 * propagates to the caller.
	 */
	private static boolean openFileWith(File file, String fileName, String linkId) throws IOException {
		try {
			if (Strings.isEnabled(
					strings[77])) {
				Log.logAndRefreshMenu(LogLevel.INFO, strings[122]
						+
						file.getAbsolutePath());
			}
			if (needsWrapper(fileName)) {
				try {
					file = writeWrapperHtml(file, fileName, linkId);
				} catch (IOException e) {
					DebugLog.passThrough(e);
				}
			}

			boolean result = false;

			if (!Strings.isFlagSet(
					strings[51])) {
				result = browseUri(file.toURI());
			}
			if (!result) {
				result = openInBrowser(file.toURI().toString());
			}
			return result;
		} catch (Throwable e) {
			throw e;
		}
	}

	private static boolean needsWrapper(String fileName) {
		return fileName == null ? false
				: fileName.contains(strings[134])
						|| fileName.contains(strings[94]);
	}

	/**
	 * The target URL is the file URI with fileName appended directly, for example ".../b.html#s".
	 * The temp file is deleted at JVM exit. PrintWriter does not throw on write errors, so only
	 * creating the file can fail here.
	 */
	private static File writeWrapperHtml(File targetFile, String fileName, String linkId) throws IOException {
		String targetUrl = targetFile.toURI().toString();
		if (fileName != null) {
			targetUrl = targetUrl + fileName;
		}

		File wrapperFile = File.createTempFile(strings[11],
				strings[101]);
		wrapperFile.deleteOnExit();

		PrintWriter w = new PrintWriter(wrapperFile);
		w.println(strings[156]);
		w.println(strings[56]);

		w.println(
				strings[98] +
						targetUrl +
						strings[18]);
		w.println(strings[161]);
		w.println(strings[55]);

		w.printf(strings[26],
				strings[25]);

		w.printf(strings[84],
				targetUrl, linkId);

		w.println(strings[140]);

		w.println(strings[48]);

		w.close();

		return wrapperFile;
	}

	/**
	 * Returns false when Desktop or its BROWSE action is unsupported, which lets callers fall
	 * back. A failing browse call is rethrown.
	 */
	private static boolean browseUri(URI uri) throws IOException {
		try {
			if (!Desktop.isDesktopSupported()) {
				return false;
			}

			Desktop desktop = Desktop.getDesktop();
			if (!desktop.isSupported(Desktop.Action.BROWSE)) {
				return false;
			}
			if (Strings.isEnabled(
					strings[77])) {
				Log.logAndRefreshMenu(LogLevel.INFO,
						strings[109] + uri);
			}
			desktop.browse(uri);
			return true;
		} catch (Throwable e) {
			throw e;
		}
	}

	/**
	 * HTTP URLs must answer exactly 200 to the configured request method; other schemes are
	 * treated as 200 without a request. On success it launches by reflection, by a single command
	 * string or by a detected browser command, depending on the platform. It returns true once
	 * launched, not once the browser loads the page; any exception is logged and gives false.
	 */
	static boolean openInBrowser(String url) {
		Strings[] l = getSettings();
		try {
			URLConnection connection = new URL(url).openConnection();
			int code = 200;
			if (connection instanceof HttpURLConnection conn) {
				conn.setRequestMethod(strings[91]);
				conn.connect();
				code = conn.getResponseCode();
			}

			if (code != 200) {
				if (Strings.isEnabled(strings[83])) {
					Log.logAndRefreshMenu(LogLevel.INFO, strings[121]
							+ code);
				}
				return false;
			}
			if (Strings.isEnabled(
					strings[77])) {
				Log.logAndRefreshMenu(LogLevel.INFO, strings[4]
						+ PlatformInfo.getProperty());
			}
			if (PlatformInfo.isThirdMatch()) {
				Class.forName(strings[146])
						.getDeclaredMethod(strings[78],
								String.class)
						.invoke(null, url);
				return true;
			}
			if (PlatformInfo.isFirstMatch()) {
				Runtime.getRuntime().exec(
						strings[0] +
								url);
				return true;
			}

			String browser = findBrowserCommand();

			if (browser != null) {
				Runtime.getRuntime().exec(new String[] { browser, url });
				return true;
			}

			throw new Exception(strings[80]);
		} catch (Exception e) {
			Log.logFormatted(LogLevel.ERROR, strings[96],
					url, e);
			if (l == null) {
				Strings.reset(new int[2]);
			}
			return false;
		}
	}

	/**
	 * Runs a probe command for each candidate in order and waits for each; exit code 0 selects it.
	 * If the probe command itself cannot run, exec throws and openInBrowser catches it.
	 */
	private static String findBrowserCommand() throws IOException, InterruptedException {
		try {
			String[] browsers = { strings[30], strings[103],
					strings[87], strings[34],
					strings[137], strings[41] };
			Strings[] l = getSettings();
			for (String browser : browsers) {
				int exitCode = Runtime.getRuntime().exec(new String[] { strings[124], browser })
						.waitFor();

				if (exitCode == 0) {
					return browser;
				}
				if (l == null) {
					break;
				}
			}
		} catch (Throwable e) {
			throw e;
		}

		return null;
	}

	/**
	 * params[0] is a path or alias form and params[1] an optional URL or fragment; a shorter array
	 * throws inside the try. The identifier is controlInfo, then a separator, then debugInfo. A
	 * nonexistent path returns silently. A directory is mapped through its cached index and
	 * controlInfo, or default file names.
	 */
	public static void open(String[] params, String controlInfo, String debugInfo) {
		Strings[] l = getSettings();
		try {
			String identifier = "";

			if (controlInfo != null) {
				identifier = identifier + "" + controlInfo + strings[119];
			}
			if (debugInfo != null) {
				identifier = identifier + debugInfo;
			}
			String assetName = params[0];
			String t = params[1];
			if (t != null && (t.startsWith(strings[29])
					|| t.startsWith(strings[136]))) {
				openUrl(t, identifier);
				return;
			}
			if (assetName == null) {
				return;
			}
			if (openLocal(params, identifier)) {
				return;
			}

			String relPath = assetName;
			File file = new File(relPath);

			if (!file.isAbsolute()) {
				file = new File(Strings.workDir(), relPath);
			}
			if (!file.exists()) {

				return;
			}

			if (file.isFile()) {
				if (t != null) {
					openFileWith(file, t, identifier);
				} else {
					openFile(file, identifier);
				}
			} else {
				// Failed loads are not cached, so each later call retries and shows the dialog
				// again.
				Index cFile = indexCache.get(relPath);

				if (cFile == null) {
					try {
						File indexFile = new File(file, strings[9]);
						cFile = Index.load(indexFile);
						indexCache.put(relPath, cFile);
					} catch (Exception e) {
						MessageDialogs.showError(strings[89],
								e);
					}
				}

				// Without an index, controlInfo is used directly as the relative file name.
				String ext = controlInfo;
				if (cFile != null) {
					ext = lookupPath(controlInfo, cFile);
				}

				if (ext == null || ext.length() == 0) {
					// Default names are tried in order, and only the first existing one is opened.
					String[] fName = { strings[107],
							strings[153] };

					for (String fn : fName) {
						File f = new File(file, fn);

						if (f.exists()) {
							openFile(f, identifier);
							break;
						}
					}
					if (l != null) {
						return;
					}
				}
				openFile(new File(file, ext), identifier);
			}
		} catch (Exception e) {
			DebugLog.passThrough(e);
		}
	}

	/**
	 * params[0] must start with a fixed prefix and contain ':' (58). The part before the first
	 * colon is resolved with Strings.alias, and a negative port means no listener. The URL is
	 * formatted from the port and the rest of the string, with params[1] appended. It returns true
	 * whatever openUrl returns.
	 */
	private static boolean openLocal(String[] params, String identifer) {
		try {
			if (!params[0].startsWith(strings[15])) {
				return false;
			}
			int colonIndex = params[0].indexOf(58);

			if (colonIndex < 0) {
				return false;
			}

			String alias = Strings.alias(params[0].substring(0,
					colonIndex));

			if (alias == null || alias.length() == 0) {
				return false;
			}

			String path = params[0].substring(colonIndex + 1);

			int port = PortListener.openListener(alias);
			if (port < 0) {
				return false;
			}
			String url = String.format(
					strings[105], port, path);

			if (params[1] != null) {
				url = url + params[1];
			}
			openUrl(url, identifer);
			return true;
		} catch (Exception e) {
			DebugLog.passThrough(e);
			return false;
		}
	}

	/**
	 * On a miss, it drops the last dot segment and retries: "a.b.c" tries "a.b", then "a", then
	 * gives null. lastIndex > 0 stops at a leading dot, and backslashes in found values become
	 * '/'.
	 */
	private static String lookupPath(String key, Index index) {
		String val = index.lookup(key);
		if (val != null && val.length() > 0) {
			return val.replace('\\', '/');
		}
		int lastIndex = key.lastIndexOf('.');

		if (lastIndex > 0) {
			key = key.substring(0, lastIndex);
			return lookupPath(key, index);
		}
		return null;
	}

	public static void setSettings(Strings[] l) {
		settings = l;
	}

	public static Strings[] getSettings() {
		return settings;
	}

}
