package app.tree;

import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The project's status and settings: named values kept as text, as the settings windows
 * set them and the project file saves them, and read back typed by the windows, reports
 * and exports. A value never set reads as its default.
 */
public class PropertyConsumer {

	/** Level at which every entry is on. */
	public static final int x = 1;
	/** Level at which every entry is off. */
	public static final int v = 0;

	/** The largest count that the count choosers offer. */
	private static final int MAX_COUNT = 10;

	/**
	 * A TreeMap keeps names sorted, so writeTo, toString and snapshots list values in name order.
	 */
	private final Map<String, String> values = new TreeMap<String, String>();

	/** Labels for the counts 0 to the largest, one each. */
	public static Vector<String> getCountLabels() {
		// Eleven labels, "0" to "10", in a new Vector each call.
		Vector<String> labels = new Vector<String>();
		for (int i = 0; i <= MAX_COUNT; i++) {
			labels.add(String.valueOf(i));
		}
		return labels;
	}

	/** The orders entries may be sorted in, by index. */
	public static String[] getSortOptions() {
		// A new array each call, so callers may change it.
		return new String[] { "None", "Ascending", "Descending" };
	}

	private String get(String key) {
		return values.get(key);
	}

	/**
	 * A null value removes the name, so it reads as its default again.
	 */
	private void set(String key, String value) {
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}

	/**
	 * Blanks around the number are ignored: " 7 " gives 7, but "7.5" or unset gives the default.
	 */
	private int getInt(String key, int def) {
		String value = values.get(key);
		if (value == null) {
			return def;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * Only "true", in any case, is true; unset or any other text reads as false.
	 */
	private boolean getFlag(String key) {
		return Boolean.parseBoolean(values.get(key));
	}

	/**
	 * Only the first character counts: ";x" gives ';'. Unset or empty text gives the default.
	 */
	private char getChar(String key, char def) {
		String value = values.get(key);
		return value == null || value.isEmpty() ? def : value.charAt(0);
	}

	/** A copy of all values set, by name. */
	public Map<String, String> getSnapshot() {
		// A new map, so changes to it do not reach these settings.
		return new TreeMap<String, String>(values);
	}

	/** Copies all values set here into the map given. */
	public void putValues(Map<String, String> target) {
		target.putAll(values);
	}

	/** Writes every value set, by name. */
	public void writeTo(CompactXmlWriter writer) {
		for (Map.Entry<String, String> e : values.entrySet()) {
			writer.putString(e.getKey(), e.getValue());
		}
	}

	/** Reads back the values {@link #writeTo} writes: the attributes of the element given. */
	public void readFrom(Node element) {
		// Adds to the values already set; names absent from the element keep their values.
		for (Map.Entry<String, String> e : element.getAttributes().entrySet()) {
			set(e.getKey(), e.getValue());
		}
	}

	/** How many values are set. */
	public int size() {
		return values.size();
	}

	// state of the project

	public int level() {
		return getInt("level", 0);
	}

	public int mode() {
		return getInt("viewMode", 0);
	}

	public String message() {
		String msg = get("message");
		return msg == null ? "" : msg;
	}

	public String getName() {
		String name = get("name");
		return name == null ? "" : name;
	}

	public int getCode() {
		return getInt("code", 0);
	}

	/**
	 * Same setting as getCode.
	 */
	public int code() {
		return getCode();
	}

	public String getLocator() {
		String locator = get("locator");
		return locator == null ? "" : locator;
	}

	public String getRevision() {
		String revision = get("revision");
		return revision == null ? "" : revision;
	}

	/** The session the project was last saved in: its label and revision. */
	public LabeledValue getSessionInfo() {
		String session = get("session");
		// The revision comes from its own setting, the one getRevision reads.
		return new LabeledValue(session == null ? "" : session, getRevision());
	}

	public boolean allowsSync() {
		return getFlag("sync");
	}

	public boolean showsMarks() {
		return getFlag("marks");
	}

	public boolean isDebug() {
		return getFlag("debug");
	}

	public boolean isActive() {
		return getFlag("active");
	}

	public boolean isForced() {
		return getFlag("forced");
	}

	public boolean isStrict() {
		return getFlag("strict");
	}

	public boolean isSuppressed() {
		return getFlag("suppressed");
	}

	public boolean isTrusted() {
		return getFlag("trusted");
	}

	public boolean isLocked() {
		return getFlag("locked");
	}

	public boolean isUnlocked() {
		return getFlag("unlocked");
	}

	public boolean isDemo() {
		return getFlag("demo");
	}

	public boolean isExpired() {
		return getFlag("expired");
	}

	public boolean isReadOnly() {
		return getFlag("readOnly");
	}

	public void setReadOnly(boolean readOnly) {
		set("readOnly", String.valueOf(readOnly));
	}

	// numbers the views, reports and exports are written with

	public int count() {
		return getInt("count", 0);
	}

	/**
	 * Reads "divider", not the "count" that count() reads.
	 */
	public int getCount() {
		return getInt("divider", 0);
	}

	/**
	 * Reads "depth", not the "level" that level() reads.
	 */
	public int getLevel() {
		return getInt("depth", 0);
	}

	public int getMaximum() {
		// Unset reads as MAX_COUNT, the largest count the choosers offer.
		return getInt("maximum", MAX_COUNT);
	}

	public int getLimit() {
		return getInt("limit", 2);
	}

	public int getPrecision() {
		return getInt("precision", 2);
	}

	public int getWidth() {
		return getInt("width", 2);
	}

	public int getThreshold() {
		return getInt("threshold", 0);
	}

	public int getWalkMode() {
		return getInt("walkMode", 0);
	}

	public int getDisplayMode() {
		return getInt("displayMode", 0);
	}

	public int getHierarchyMode() {
		return getInt("hierarchyMode", 0);
	}

	public int getStartIndex() {
		return getInt("startIndex", 0);
	}

	public int getEndIndex() {
		return getInt("endIndex", 0);
	}

	/** The separator of the CSV files the project writes. */
	public char getOptions() {
		return getChar("csvSeparator", ',');
	}

	/** The separator of the CSV files the project reads. */
	public char getDelimiter() {
		// Falls back to the write separator, so one setting serves both when this one is unset.
		return getChar("csvDelimiter", getOptions());
	}

	/** The separator of the CSV files the project is read from. */
	public char getSeparator() {
		// Also falls back to the write separator when unset.
		return getChar("separator", getOptions());
	}

	public EntryType getDefaultType() {
		EntryType type = EntryType.parse(get("defaultType"));
		return type == null ? EntryType.UNCLASSIFIED : type;
	}

	public EntryType getEntryType() {
		EntryType type = EntryType.parse(get("entryType"));
		// Unset or unparsable text falls back to the default type, and from there to UNCLASSIFIED.
		return type == null ? getDefaultType() : type;
	}

	public void setEntryType(String code) {
		set("entryType", code);
	}

	public int getSortIndex() {
		return getInt("sortIndex", 0);
	}

	public void setSortIndex(String index) {
		set("sortIndex", index);
	}

	/** The mode the views measure in; maturity when none or an unknown one is set. */
	public Filter getOptionsMode() {
		String name = get("optionsMode");
		for (Filter mode : Filter.values()) {
			// Case and surrounding blanks are ignored: " maturity " matches MATURITY.
			if (mode.name().equalsIgnoreCase(name == null ? "" : name.trim()))
				return mode;
		}
		return Filter.MATURITY;
	}

	/** The mode the views measure in, the same setting as {@link #getOptionsMode()}. */
	public Filter getFilter() {
		return getOptionsMode();
	}

	public void setFilter(Filter mode) {
		setMode(mode);
	}

	/**
	 * Null removes the setting, so it reads as MATURITY again.
	 */
	public void setMode(Filter mode) {
		set("optionsMode", mode == null ? null : mode.name());
	}

	// the settings panel's choices

	public int getMode() {
		return getInt("mode", 0);
	}

	/**
	 * Writes "mode", not the "optionsMode" that setMode(Filter) writes.
	 */
	public void setMode(int mode) {
		set("mode", String.valueOf(mode));
	}

	/** The format a report writes its weights in; the values' format when none is set. */
	public int getPageWidth() {
		// While unset this follows the mode value; setting it ends that link.
		return getInt("pageWidth", getMode());
	}

	/** The format a report writes its magnitudes in; the values' format when none is set. */
	public int getPageHeight() {
		return getInt("pageHeight", getMode());
	}

	public int getPrefix() {
		return getInt("prefix", 0);
	}

	public void setPrefix(int prefix) {
		set("prefix", String.valueOf(prefix));
	}

	public char getCodeChar() {
		// Unset reads as a blank.
		return getChar("codeChar", ' ');
	}

	public void setCodeChar(char c) {
		set("codeChar", String.valueOf(c));
	}

	public int getIndexLevel() {
		return getInt("indexLevel", 0);
	}

	public void setIndexLevel(String level) {
		set("indexLevel", level);
	}

	public int getSort() {
		return getInt("sort", 0);
	}

	public void setSort(String sort) {
		set("sort", sort);
	}

	public int getHeader() {
		return getInt("header", 0);
	}

	public void setHeader(String header) {
		set("header", header);
	}

	public boolean isFormatFirst() {
		// Unset or unparsable text reads as 0, the first format; a value outside 0 to 2 makes all
		// three checks false.
		return getInt("format", 0) == 0;
	}

	public boolean isFormatSecond() {
		return getInt("format", 0) == 1;
	}

	public boolean isFormatThird() {
		return getInt("format", 0) == 2;
	}

	public void setFormat(String format) {
		set("format", format);
	}

	public boolean isDescending() {
		return getFlag("descending");
	}

	public void setDescending(boolean descending) {
		set("descending", String.valueOf(descending));
	}

	public int getEncoding() {
		return getInt("encoding", 0);
	}

	public void setEncoding(String encoding) {
		set("encoding", encoding);
	}

	public int getScale() {
		return getInt("scale", 0);
	}

	public void setScale(String scale) {
		set("scale", scale);
	}

	public int getSpacing() {
		return getInt("spacing", 0);
	}

	public void setSpacing(String spacing) {
		set("spacing", spacing);
	}

	public int getWidthMode() {
		return getInt("widthMode", 0);
	}

	public void setWidthMode(String widthMode) {
		set("widthMode", widthMode);
	}

	public int getDigits() {
		return getInt("digits", 0);
	}

	public void setDigits(String digits) {
		set("digits", digits);
	}

	public int getCaseMode() {
		return getInt("caseMode", 0);
	}

	public void setCaseMode(String caseMode) {
		set("caseMode", caseMode);
	}

	public boolean isEntryEnabled(String tag) {
		String value = get("entry." + tag);
		// Entries are on unless set otherwise: unset reads true, and any set text but "true" reads
		// false.
		return value == null || Boolean.parseBoolean(value);
	}

	public void setEntryEnabled(String tag, boolean enabled) {
		set("entry." + tag, String.valueOf(enabled));
	}

	public boolean isHidden() {
		return getFlag("hidden");
	}

	public void setHidden(boolean hidden) {
		set("hidden", String.valueOf(hidden));
	}

	public boolean isFlagSet() {
		return getFlag("flag");
	}

	public void setFlag(boolean flag) {
		set("flag", String.valueOf(flag));
	}

	public int getAlignment() {
		return getInt("alignment", 0);
	}

	public void setAlignment(int alignment) {
		set("alignment", String.valueOf(alignment));
	}

	public int getExtra() {
		return getInt("extra", 0);
	}

	public void setExtra(int extra) {
		set("extra", String.valueOf(extra));
	}

	public int getSuffix() {
		return getInt("suffix", 0);
	}

	public void setSuffix(String suffix) {
		set("suffix", suffix);
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
