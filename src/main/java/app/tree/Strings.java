package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.Normalizer;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

/**
 * The program's text resources and the small shared helpers around them:
 * localized texts looked up by key, the settings read from the system
 * properties and the program's settings file, the program's directories,
 * window owners for dialogs, and the row colours of tables and trees.
 * <p>
 * Texts come from the resource {@code strings.properties} beside this class;
 * a key without an entry stands for itself.
 */
public class Strings {

	/** Resource holding the localized texts. */
	static final String TEXTS_RESOURCE = "strings.properties";
	/** Name of the settings file in the program's directory. */
	static final String SETTINGS_FILE = "settings.properties";
	/** System property naming the program's directory. */
	static final String HOME_PROPERTY = "app.tree.home";

	private static final Properties TEXTS = readResource(TEXTS_RESOURCE);
	private static Properties settings;

	public static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ISO_LOCAL_DATE;
	public static final DateTimeFormatter dateFormat = DATE_FORMAT;

	public static final Color DEFAULT_BACKGROUND = Color.WHITE;
	public static final Color accent = new Color(0xdd, 0xe8, 0xf6);
	public static final Color unsetColor = new Color(0xee, 0xee, 0xee);
	public static final Color emptyCellBackground = unsetColor;
	public static final Color emptyColor = unsetColor;
	/** Backgrounds of even and odd rows. */
	public static final Color[] rowColors = { DEFAULT_BACKGROUND, new Color(0xf4, 0xf6, 0xfa) };
	public static final Color[] rowBackgrounds = rowColors;
	public static final Color[] colors = rowColors;
	public static final Color[] stripes = rowColors;
	public static final Color[] STRIPE_COLORS = rowColors;
	public static final Color[] ROW_BACKGROUNDS = rowColors;

	/** The window that dialogs without another owner belong to. */
	private static JFrame mainFrame;
	private static File baseDirectory;
	private static ProjectLoader2 projectLinks;

	/* marks that parts of the program leave for each other; unset unless a part sets them */
	private static int[] flagMarks;
	private static int[] seedMarks;
	private static int[] stateMarks;
	private static int[] currentMarks;
	private static int[] lastMarks;
	private static int[] otherMarks;
	private static String[] names;
	private static Object[] resourceMarks;

	static {
		// the tree builders and their click handlers test these names at each step: set while they run normally
		names = new String[0];
	}

	private Strings() {
	}

	// ── texts ──────────────────────────────

	private static Properties readResource(String name) {
		Properties p = new Properties();
		try (InputStream in = Strings.class.getResourceAsStream(name)) {
			if (in != null) {
				p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			DebugLog.log(e.toString());
		}
		return p;
	}

	/** Returns the text for a key, or null when the key has no entry. */
	public static String lookupRaw(String key) {
		return key == null ? null : TEXTS.getProperty(key);
	}

	/** Returns the text for a key; a key without an entry stands for itself. */
	public static String lookup(String key) {
		String text = lookupRaw(key);
		return text != null ? text : key;
	}

	public static String getRaw(String key) {
		return lookupRaw(key);
	}

	/** The project links that the main window lists; created on first use, empty until a links file is loaded. */
	public static ProjectLoader2 projectLinks() {
		if (projectLinks == null) {
			projectLinks = new ProjectLoader2();
		}
		return projectLinks;
	}

	public static boolean hasText(String key) {
		return lookupRaw(key) != null;
	}

	public static boolean hasKey(String key) {
		return hasText(key);
	}

	public static String localize(String key) {
		return lookup(key);
	}

	public static String get(String key) {
		return lookup(key);
	}

	public static String translate(String key) {
		return lookup(key);
	}

	public static String text(String key) {
		return lookup(key);
	}

	public static String getString(String key) {
		return lookup(key);
	}

	public static String getText(String key) {
		return lookup(key);
	}

	public static String getMessage(String key) {
		return lookup(key);
	}

	public static String message(String key) {
		return lookup(key);
	}

	public static String label(String key) {
		return lookup(key);
	}

	public static String title(String key) {
		return lookup(key);
	}

	public static String value(String key) {
		return lookup(key);
	}

	public static String resolve(String key) {
		return lookup(key);
	}

	public static String localizeKey(String key) {
		return lookup(key);
	}

	public static String localizeOnly(String key) {
		return lookup(key);
	}

	public static String translateName(String key) {
		return lookup(key);
	}

	public static String getFormatted(String key) {
		return lookup(key);
	}

	public static String altText(String key) {
		return lookup(key);
	}

	/** The text of a key with its markup (html tags and mnemonic marks) taken out. */
	public static String plain(String key) {
		return lookup(key).replaceAll("<[^>]*>", "").replace("&", "");
	}

	/** The text of a key as it is stored, without any substitution. */
	public static String raw(String key) {
		return lookup(key);
	}

	public static String getOrDefault(String key, String fallback) {
		String text = lookupRaw(key);
		return text != null ? text : fallback;
	}

	/**
	 * The text of a key with the arguments put in: at {0}, {1}.. when the text
	 * holds them, else at its %s marks, else after it.
	 */
	public static String format(String key, Object... args) {
		return fill(lookup(key), args);
	}

	static String fill(String pattern, Object... args) {
		if (pattern == null) {
			return null;
		}
		if (args == null || args.length == 0) {
			return pattern;
		}
		if (pattern.contains("{0")) {
			return MessageFormat.format(pattern.replace("'", "''"), args);
		}
		if (pattern.contains("%")) {
			try {
				return String.format(pattern, args);
			} catch (java.util.IllegalFormatException e) {
				// not a format: the arguments go after the text
			}
		}
		StringBuilder sb = new StringBuilder(pattern);
		for (Object a : args) {
			if (a != null && !String.valueOf(a).isEmpty()) {
				sb.append(' ').append(a);
			}
		}
		return sb.toString();
	}

	/** The text of a key in the letter case a style constant names; see {@link #applyCase}. */
	public static String format(String key, Enum<?> style) {
		return localize(key, style);
	}

	public static String get(String key, Enum<?> style) {
		return localize(key, style);
	}

	public static String get(String key, Object arg) {
		return format(key, arg);
	}

	public static String compose(String key, Object arg) {
		return format(key, arg);
	}

	public static String formatMessage(String key, Object arg) {
		return format(key, arg);
	}

	public static String formatText(String key, Object arg) {
		return format(key, arg);
	}

	public static String translateWith(String key, Object arg) {
		return format(key, arg);
	}

	public static String apply(String key, Object arg) {
		return format(key, arg);
	}

	/** The text of a key padded with blanks, or cut, to the given width. */
	public static String pad(String key, int width) {
		String text = lookup(key);
		if (text.length() >= width) {
			return text.substring(0, width);
		}
		StringBuilder sb = new StringBuilder(text);
		while (sb.length() < width) {
			sb.append(' ');
		}
		return sb.toString();
	}

	/**
	 * Puts a text in the letter case that a style constant names
	 * (Upper, Lower, Title or Sentence; any enum with these names).
	 */
	public static String applyCase(String text, Enum<?> style) {
		if (text == null || text.isEmpty() || style == null) {
			return text;
		}
		switch (style.name().toLowerCase(Locale.ROOT)) {
			case "upper":
				return text.toUpperCase();
			case "lower":
				return text.toLowerCase();
			case "title": {
				StringBuilder sb = new StringBuilder(text.length());
				boolean start = true;
				for (char c : text.toCharArray()) {
					sb.append(start ? Character.toUpperCase(c) : c);
					start = Character.isWhitespace(c);
				}
				return sb.toString();
			}
			case "sentence":
				return Character.toUpperCase(text.charAt(0)) + text.substring(1);
			default:
				return text;
		}
	}

	public static String localize(String key, Enum<?> style) {
		return applyCase(lookup(key), style);
	}

	public static String lookup(String key, Enum<?> style) {
		return localize(key, style);
	}

	public static String translate(String key, Enum<?> style) {
		return localize(key, style);
	}

	public static String text(String key, Enum<?> style) {
		return localize(key, style);
	}

	public static String styled(String key, Enum<?> style) {
		return localize(key, style);
	}

	public static String styledText(String key, Enum<?> style) {
		return localize(key, style);
	}

	public static String lookupStyled(String key, Enum<?> style) {
		return localize(key, style);
	}

	public static String localizeStyled(String key, Enum<?> style) {
		return localize(key, style);
	}

	public static String localizeCase(String key, Enum<?> style) {
		return localize(key, style);
	}

	public static String translateAs(String key, Enum<?> style) {
		return localize(key, style);
	}

	public static String applyStyle(String key, Enum<?> style) {
		return localize(key, style);
	}

	public static String caseFormat(String key, Enum<?> style) {
		return localize(key, style);
	}

	public static String convertCase(String key, Enum<?> style) {
		return localize(key, style);
	}

	public static String toStyle(String key, Enum<?> style) {
		return localize(key, style);
	}

	public static String caseOf(String key, Enum<?> style) {
		return localize(key, style);
	}

	/** A name in lower case with its accents taken off, for matching. */
	public static String normalize(String name) {
		if (name == null) {
			return null;
		}
		String decomposed = Normalizer.normalize(name, Normalizer.Form.NFD);
		return decomposed.replaceAll("\\p{M}+", "").toLowerCase(Locale.ROOT);
	}

	// ── aliases ──────────────────────────────

	/** Aliases stand in the texts as entries "alias.NAME". */
	public static boolean hasAlias(String key) {
		return key != null && lookupRaw("alias." + key) != null;
	}

	public static String aliasOf(String key) {
		return lookupRaw("alias." + key);
	}

	/** The alias of a name, or the name itself. */
	public static String alias(String name) {
		String a = aliasOf(name);
		return a != null ? a : name;
	}

	/** Another name of this machine, or null. */
	public static String getAlias() {
		try {
			String host = InetAddress.getLocalHost().getHostName();
			return host.equalsIgnoreCase("localhost") ? null : host;
		} catch (IOException e) {
			return null;
		}
	}

	public static String getCanonicalName() {
		try {
			return InetAddress.getLocalHost().getCanonicalHostName();
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean matchesLocale(String language, String country) {
		Locale l = Locale.getDefault();
		return l.getLanguage().equalsIgnoreCase(language)
				&& (country == null || country.isEmpty() || l.getCountry().equalsIgnoreCase(country));
	}

	// ── settings ──────────────────────────────

	/** The program's settings: its settings file, overridden by system properties. */
	public static synchronized Properties loadProperties() {
		if (settings == null) {
			Properties p = new Properties();
			File file = new File(appDir(), SETTINGS_FILE);
			if (file.isFile()) {
				try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
					p.load(in);
				} catch (IOException e) {
					DebugLog.log(e.toString());
				}
			}
			settings = p;
		}
		Properties all = new Properties();
		all.putAll(settings);
		for (String name : System.getProperties().stringPropertyNames()) {
			all.setProperty(name, System.getProperty(name));
		}
		return all;
	}

	public static String getSetting(String key) {
		if (key == null) {
			return null;
		}
		String v = System.getProperty(key);
		if (v == null) {
			loadProperties();
			v = settings.getProperty(key);
		}
		return v;
	}

	public static boolean getFlag(String key, boolean fallback) {
		String v = getSetting(key);
		return v == null ? fallback : Boolean.parseBoolean(v.trim());
	}

	public static boolean getFlag(String key) {
		return getFlag(key, false);
	}

	public static boolean getFlagOr(String key, boolean fallback) {
		return getFlag(key, fallback);
	}

	public static boolean getBoolean(String key, boolean fallback) {
		return getFlag(key, fallback);
	}

	public static boolean flag(String key, boolean fallback) {
		return getFlag(key, fallback);
	}

	public static boolean isEnabled(String key) {
		return getFlag(key, false);
	}

	public static boolean isFlagSet(String key) {
		return getFlag(key, false);
	}

	/** An integer setting, or the fallback when it is missing or not a number. */
	public static int lookupInt(String key, int fallback) {
		String v = getSetting(key);
		if (v == null) {
			v = lookupRaw(key);
		}
		if (v == null) {
			return fallback;
		}
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** A limit setting; no setting means no limit. */
	public static int getLimit(String key) {
		return lookupInt(key, Integer.MAX_VALUE);
	}

	public static int getPilarLevel() {
		return lookupInt("level.pilar", 0);
	}

	public static int getNistLevel() {
		return lookupInt("level.nist", 0);
	}

	/** The period setting as years * 100 + months. */
	public static int getDayCount() {
		return lookupInt("period", 0);
	}

	/** The last selection, as saved in the settings. */
	public static String selection() {
		return getSetting("selection");
	}

	/** The names listed, comma separated, in the setting "extra". */
	public static List<String> getExtraNames() {
		List<String> out = new ArrayList<>();
		String v = getSetting("extra");
		if (v != null) {
			for (String s : v.split(",")) {
				if (!s.trim().isEmpty()) {
					out.add(s.trim());
				}
			}
		}
		return out;
	}

	private static Map<String, String> settingsWithPrefix(String prefix) {
		Map<String, String> out = new LinkedHashMap<>();
		Properties p = loadProperties();
		for (String name : p.stringPropertyNames()) {
			if (name.startsWith(prefix)) {
				out.put(name.substring(prefix.length()), p.getProperty(name));
			}
		}
		return out;
	}

	/** Sections mapped to their archives: the settings "section.NAME". */
	public static Map<String, String> getSectionMap() {
		return settingsWithPrefix("section.");
	}

	/** Graphs mapped to their groups: the settings "group.NAME". */
	public static Map<String, String> groupIdMap() {
		return settingsWithPrefix("group.");
	}

	public static String getPlatform() {
		return System.getProperty("os.name") + " " + System.getProperty("os.version")
				+ " (" + System.getProperty("os.arch") + ")";
	}

	/** The separator of values in exported lists for this locale. */
	public static char fallback() {
		return DecimalFormatSymbols.getInstance().getDecimalSeparator() == ',' ? ';' : ',';
	}

	// ── directories ──────────────────────────────

	/** The program's directory: the setting app.tree.home, else the user's. */
	public static File appDir() {
		String home = System.getProperty(HOME_PROPERTY);
		return home != null ? new File(home) : new File(System.getProperty("user.home"), ".app-tree");
	}

	public static File cacheDir() {
		return new File(appDir(), "cache");
	}

	public static File getDataDir() {
		return new File(appDir(), "data");
	}

	public static File getDataFile() {
		return new File(getDataDir(), "data.xml");
	}

	public static File workDir() {
		return new File(System.getProperty("user.dir"));
	}

	/** The directory of the files the user works with: the one set last, else the user's. */
	public static File getBaseDirectory() {
		return baseDirectory != null ? baseDirectory : new File(System.getProperty("user.home"));
	}

	public static File baseDirectory() {
		return getBaseDirectory();
	}

	public static File defaultDirectory() {
		return getBaseDirectory();
	}

	public static File getDefaultDirectory() {
		return getBaseDirectory();
	}

	public static String getImportDirectory() {
		String v = getSetting("import.dir");
		return v != null ? v : getBaseDirectory().getPath();
	}

	/** Makes the directory of a chosen file the one to start from next time. */
	public static void initialize(File file, GraphicsConfiguration gc) {
		if (file != null) {
			baseDirectory = file.isDirectory() ? file : file.getAbsoluteFile().getParentFile();
		}
	}

	public static void export(File file, GraphicsConfiguration gc) {
		initialize(file, gc);
	}

	// ── icons ──────────────────────────────

	/** The icon at a path beside this class, or null when there is none. */
	public static ImageIcon icon(String path) {
		if (path == null) {
			return null;
		}
		URL url = Strings.class.getResource(path);
		return url == null ? null : new ImageIcon(url);
	}

	/** The icon whose path a key names. */
	public static ImageIcon loadIcon(String key) {
		return icon(lookup(key));
	}

	// ── actions ──────────────────────────────

	/** Sets an action's icon, name and tooltip; null parts are left as they are. */
	public static void applyLabel(Action action, Object icon, String name, String tooltip) {
		if (icon instanceof Icon) {
			action.putValue(Action.SMALL_ICON, icon);
		} else if (icon instanceof String) {
			action.putValue(Action.SMALL_ICON, loadIcon((String) icon));
		}
		if (name != null) {
			action.putValue(Action.NAME, name);
		}
		if (tooltip != null) {
			action.putValue(Action.SHORT_DESCRIPTION, tooltip);
		}
	}

	public static void configure(Action action, Object icon, String name, String tooltip) {
		applyLabel(action, icon, name, tooltip);
	}

	public static void install(Action action, Object icon, String name, String tooltip) {
		applyLabel(action, icon, name, tooltip);
	}

	/** Names an action by the text of a key; the key is its command. */
	public static void setActionName(Action action, String key) {
		action.putValue(Action.ACTION_COMMAND_KEY, key);
		action.putValue(Action.NAME, lookup(key));
	}

	/** Names an action by the text keyed with its class name. */
	public static void localize(Action action) {
		setActionName(action, action.getClass().getSimpleName());
	}

	public static void localize(Action action, String key) {
		setActionName(action, key);
	}

	public static void localizeAs(Action action, String key) {
		setActionName(action, key);
	}

	public static void install(Action action) {
		localize(action);
	}

	public static void install(Action action, String key) {
		setActionName(action, key);
	}

	public static void register(Action action) {
		localize(action);
	}

	public static void register(Action action, String key) {
		setActionName(action, key);
	}

	public static void register(Action action, String key, String name, String tooltip) {
		action.putValue(Action.ACTION_COMMAND_KEY, key);
		applyLabel(action, null, name, tooltip);
	}

	public static void bind(Action action, String key) {
		setActionName(action, key);
	}

	public static void setName(Action action, String key) {
		setActionName(action, key);
	}

	public static void applyName(Action action, String key) {
		setActionName(action, key);
	}

	public static void localizeWithTexts(Action action, String key, String name, String tooltip) {
		action.putValue(Action.ACTION_COMMAND_KEY, key);
		applyLabel(action, null, name, tooltip);
	}

	// ── windows ──────────────────────────────

	/** Makes a frame the owner of dialogs that have no other. */
	public static void bind(JFrame frame) {
		mainFrame = frame;
	}

	/**
	 * The frame that dialogs on a screen belong to: the main frame when it is
	 * shown there, else another frame shown there, else the main frame.
	 */
	public static JFrame frameFor(GraphicsConfiguration gc) {
		if (gc == null || mainFrame != null && mainFrame.isShowing()
				&& gc.getDevice() == mainFrame.getGraphicsConfiguration().getDevice()) {
			return mainFrame;
		}
		for (Frame f : Frame.getFrames()) {
			if (f instanceof JFrame && f.isShowing()
					&& f.getGraphicsConfiguration().getDevice() == gc.getDevice()) {
				return (JFrame) f;
			}
		}
		return mainFrame;
	}

	public static JFrame windowFor(GraphicsConfiguration gc) {
		return frameFor(gc);
	}

	public static JFrame componentFor(GraphicsConfiguration gc) {
		return frameFor(gc);
	}

	public static JFrame ownerFor(GraphicsConfiguration gc) {
		return frameFor(gc);
	}

	public static JFrame ownerOf(GraphicsConfiguration gc) {
		return frameFor(gc);
	}

	public static JFrame ownerFrame(GraphicsConfiguration gc) {
		return frameFor(gc);
	}

	public static JFrame parentFor(GraphicsConfiguration gc) {
		return frameFor(gc);
	}

	public static JFrame parentOf(GraphicsConfiguration gc) {
		return frameFor(gc);
	}

	public static JFrame dialogParent(GraphicsConfiguration gc) {
		return frameFor(gc);
	}

	public static JFrame getParentComponent(GraphicsConfiguration gc) {
		return frameFor(gc);
	}

	public static JFrame getParentFrame(GraphicsConfiguration gc) {
		return frameFor(gc);
	}

	public static JFrame getOwner(GraphicsConfiguration gc) {
		return frameFor(gc);
	}

	public static JFrame frameOf(GraphicsConfiguration gc) {
		return frameFor(gc);
	}

	public static JFrame getFrame(GraphicsConfiguration gc) {
		return frameFor(gc);
	}

	public static JFrame forConfiguration(GraphicsConfiguration gc) {
		return frameFor(gc);
	}

	/** A new frame with a title on a screen (the default screen when gc is null). */
	public static JFrame createFrame(String title, GraphicsConfiguration gc) {
		JFrame frame = gc == null ? new JFrame(title) : new JFrame(title, gc);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		return frame;
	}

	public static JFrame createFrame(GraphicsConfiguration gc) {
		return createFrame("", gc);
	}

	public static JFrame createWindow(GraphicsConfiguration gc) {
		return createFrame("", gc);
	}

	public static JFrame create(String title, GraphicsConfiguration gc) {
		return createFrame(title, gc);
	}

	public static JFrame frame(String title, GraphicsConfiguration gc) {
		return createFrame(title, gc);
	}

	public static JFrame newFrame(String title, GraphicsConfiguration gc) {
		return createFrame(title, gc);
	}

	public static JFrame ownerFrame(String title, GraphicsConfiguration gc) {
		return createFrame(title, gc);
	}

	public static JFrame frameFor(String title, GraphicsConfiguration gc) {
		return createFrame(title, gc);
	}

	/** The screen that a mouse event happened on. */
	public static GraphicsConfiguration configurationFor(MouseEvent e) {
		Component c = e == null ? null : e.getComponent();
		return c == null ? null : c.getGraphicsConfiguration();
	}

	public static GraphicsConfiguration fromEvent(MouseEvent e) {
		return configurationFor(e);
	}

	public static GraphicsConfiguration ownerOf(MouseEvent e) {
		return configurationFor(e);
	}

	public static GraphicsConfiguration locationOf(MouseEvent e) {
		return configurationFor(e);
	}

	public static GraphicsConfiguration describe(MouseEvent e) {
		return configurationFor(e);
	}

	/** The screen of the component a link event came from. */
	public static GraphicsConfiguration describe(HyperlinkEvent e) {
		Object source = e == null ? null : e.getSource();
		return source instanceof Component ? ((Component) source).getGraphicsConfiguration() : null;
	}

	// ── dates ──────────────────────────────

	/** The form a date is written in, for hints. */
	public static String dateHint() {
		return "yyyy-mm-dd";
	}

	public static String dateParseError() {
		return format("date.error", dateHint());
	}

	// ── marks kept between calls ──────────────────────────────

	public static void setFlags(int[] value) {
		flagMarks = value;
	}

	public static int[] getFlags() {
		return flagMarks;
	}

	public static void setSeed(int[] value) {
		seedMarks = value;
	}

	public static int[] getSeed() {
		return seedMarks;
	}

	public static void setState(int[] value) {
		stateMarks = value;
	}

	public static int[] getState() {
		return stateMarks;
	}

	public static void setCurrent(int[] value) {
		currentMarks = value;
	}

	public static int[] current() {
		return currentMarks;
	}

	public static int[] getCurrent() {
		return currentMarks;
	}

	public static void reset(int[] value) {
		lastMarks = value;
	}

	public static void fail(int[] value) {
		lastMarks = value;
	}

	public static void validate(int[] value) {
		lastMarks = value;
	}

	public static void initialize(int[] value) {
		lastMarks = value;
	}

	public static void applyFlags(int[] value) {
		lastMarks = value;
	}

	public static void fillFirst(int[] value) {
		lastMarks = value;
	}

	public static void storeValues(int[] value) {
		lastMarks = value;
	}

	public static int[] getInstance() {
		return otherMarks;
	}

	public static int[] findStrings() {
		return otherMarks;
	}

	public static int[] getTheme() {
		return otherMarks;
	}

	public static int[] getLocaleOverride() {
		return otherMarks;
	}

	public static int[] getSource() {
		return otherMarks;
	}

	public static int[] getOverride() {
		return otherMarks;
	}

	public static int[] peekOverride() {
		return otherMarks;
	}

	public static int[] peekStrings() {
		return otherMarks;
	}

	public static String[] getStrings() {
		return names;
	}

	public static String[] load() {
		return names;
	}

	@SuppressWarnings("unchecked")
	public static <T> T[] resources() {
		return (T[]) resourceMarks;
	}
}
