/*
 * Central logging front end: every public entry point ends in log(LogLevel, String), which echoes
 * to debug output, drops messages by verbosity, and then hands the text to the first available
 * sink: the event log, the console, the log file, stdout when headless, or a lazily built Swing
 * window. The issue helpers either record a structured event through reportEvent or, when no event
 * log is set, log a prefixed error, and many of them report a given message only once, tracked in
 * static sets that are never cleared. All prefixes and format strings come from the TEXTS table
 * filled by the static initializer.
 */
package app.tree;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

/**
 * All state is static, so the sinks, the window and the once-only sets are shared by every caller
 * in the process.
 */
public class Log {

	/**
	 * These three flags only control the Debug echo at the top of log(); they do not affect which
	 * messages reach the sinks.
	 */
	private static boolean errorEnabled = false;
	private static boolean warningEnabled = true;
	private static boolean infoEnabled = false;
	/**
	 * Read by isLevelSuppressed: 0 keeps only errors, 1 adds warnings, 2 or more keeps everything.
	 */
	private static int verbosity = 2;
	/**
	 * The menu, table, frame and tab fields are filled by createWindow and cleared together by
	 * setFrame(null); only one of the two layouts is built per frame.
	 */
	private static JMenuBar menuBar;
	private static JTable table;
	private static JFrame frame;
	private static JTabbedPane tabs;
	private static JTextArea errorArea, warningArea, infoArea;
	private static LogTableModel tableModel;
	/**
	 * Once set, log() prints here and returns before reaching the window; opened in append mode
	 * with autoflush by setLogFile.
	 */
	private static PrintWriter fileWriter;
	/**
	 * Checked before the file and window in log() and makes createWindow return at once; cleared
	 * again by setLogFile and setEventLog, so the last of these calls decides the route.
	 */
	private static boolean consoleMode = false;
	/**
	 * When non-null, log() stores each message here under a per-level key and returns, and
	 * reportEvent appends structured events instead of letting callers log text.
	 */
	private static ConfigNode eventLog = null;

	/**
	 * Each set makes one helper report a message only the first time; a set shared by two helpers
	 * means a message seen by either silences both.
	 */
	private static final Set<String> seenNames = new HashSet<>();
	private static final Set<String> seenKeys = new HashSet<>();
	private static final Set<String> seenTypes = new HashSet<>();
	private static final Set<String> seenLabels = new HashSet<>();
	private static final Set<String> seenValues = new HashSet<>();
	private static final Set<String> seenItems = new HashSet<>();
	private static final Set<String> seenHandles = new HashSet<>();
	private static final Set<String> seenPaths = new HashSet<>();
	private static final Set<String> seenTokens = new HashSet<>();
	private static final Set<String> seenSymbols = new HashSet<>();
	/**
	 * Holds one node set per cycle already printed by logList; stored sets are fresh copies, so
	 * clearing lastPair never changes them.
	 */
	private static final Set<Set<MindMapNode>> seenPairSets = new HashSet<>();
	/**
	 * Scratch set rebuilt on every logList call and used only for the contains check against
	 * seenPairSets.
	 */
	private static final Set<MindMapNode> lastPair = new HashSet<>();

	/**
	 * Indexed directly by the methods below, so entries must keep their positions.
	 */
	private static final String[] TEXTS;

	static {
		// decodes the message texts from two length-prefixed blocks
		String[] texts = new String[75];
		// The count returned for the first block is the start index for the second, so both blocks
		// fill one array without gaps.
		int count = decodeTexts("", 6, 122, texts, 0);
		decodeTexts("", 11, 113, texts, count);
		TEXTS = texts;
	}

	/**
	 * Reads entries laid out as length, then that many chars; the first length comes in as a
	 * parameter and each later one is the char after the previous entry. Returns the next free
	 * index in target.
	 */
	private static int decodeTexts(String block, int firstLength, int key, String[] target, int count) {
		int length = firstLength;
		// Starting at -1 lets the increment at the top of the loop both start at 0 and skip past
		// each length char read at the bottom.
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = block.substring(pos, pos + length).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				// The mask depends on the position within the entry, not within the block, so each
				// entry restarts at maskAt(0).
				chars[index] = (char) (chars[index] ^ (key ^ maskAt(index)));
			}
			// Interning lets equal entries share one instance.
			target[count++] = new String(chars).intern();
			pos += length;
			// After an entry, pos points at the next length char; reaching the end of the block
			// ends the loop.
			if (pos >= block.length()) {
				return count;
			}
			length = block.charAt(pos);
		}
	}

	/**
	 * Returns one of seven fixed values chosen by index modulo 7, so index 7 uses the same value
	 * as index 0.
	 */
	private static int maskAt(int index) {
		switch (index % 7) {
			case 0:
				return 116;
			case 1:
				return 89;
			case 2:
				return 46;
			case 3:
				return 98;
			case 4:
				return 27;
			case 5:
				return 29;
			default:
				return 8;
		}
	}

/** Opens the log window, also before anything is logged. */
	public static void showWindow() {
		createWindow();
	}

private static void createWindow() {

		// Console mode and headless environments never get a window; log() then falls through to
		// its own output paths.
		if (consoleMode) {
			return;
		}

		if (GraphicsEnvironment.isHeadless()) {
			return;
		}

		try {
			// The frame is built once and reused; only setFrame(null) after closing makes the next
			// call build a fresh one.
			if (frame == null) {
				frame = Strings.newFrame(String.format(TEXTS[44], AppEdition.getModeName()), null);
				if (frame == null) {
					return;
				}
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				// The listener is expected to reach setFrame so the statics are cleared once the
				// window goes away.
				frame.addWindowListener(new FrameDisposeListener());

				// Picks between the older three-tab layout and the menu-and-table layout; log()
				// tells them apart by whether tableModel is null.
				if (VersionCheck.isVersionBelow(2021, 2)) {
					createTabs();
				} else {
					createMenuAndTable();
				}
			}

			WindowLayout.arrange(frame);
			frame.setVisible(true);
		} catch (Exception e) {
			// pass
		}
	}

	/** Forgets the log window once it is closed; the next message opens a new one. */
	static void setFrame(JFrame f) {
		frame = f;
		// Clearing tableModel and tabs along with the frame makes log() rebuild the window on the
		// next message instead of writing into disposed components.
		if (f == null) {
			menuBar = null;
			table = null;
			tableModel = null;
			tabs = null;
		}
	}

	static LogTableModel getTableModel() {
		return tableModel;
	}

	public static void log(String s, Object o) {
		DebugLog.log(s, o);
	}

	/** Logs an exception that was caught and not passed on. */
	public static void wrapException(Throwable t) {
		logThrowable(t);
	}

	public static void logException(Throwable t) {
		logThrowable(t);
	}

	/**
	 * Tab order error, warning, info must match the indices 0, 1 and 2 that log() selects when it
	 * appends to each area.
	 */
	private static void createTabs() {
		tabs = new JTabbedPane();
		frame.getContentPane().add(tabs);
		errorArea = new JTextArea();
		tabs.add(Strings.label(TEXTS[55]), new JScrollPane(errorArea));
		warningArea = new JTextArea();
		tabs.add(Strings.label(TEXTS[14]), new JScrollPane(warningArea));
		infoArea = new JTextArea(String.format(TEXTS[26], AppEdition.getModeName(), VersionCheck.getFirstPart()));
		tabs.add(Strings.label(TEXTS[67]), new JScrollPane(infoArea));
		tabs.setSelectedIndex(2); // show the info tab
	}

	private static void createMenuAndTable() {

		// The four items are components 0 to 3 of the bar, the positions logAndRefreshMenu relies
		// on when it retranslates their text.
		menuBar = new JMenuBar();
		addMenuItem(menuBar, TEXTS[2], new MenuAction1());
		addMenuItem(menuBar, TEXTS[58], new MenuAction2());
		addMenuItem(menuBar, TEXTS[52], new MenuAction3());
		addMenuItem(menuBar, TEXTS[72], new MenuAction4());
		menuBar.add(Box.createHorizontalGlue());
		frame.setJMenuBar(menuBar);

		tableModel = new LogTableModel();
		table = new JTable(tableModel);
		// Row height comes from the theme; refreshWindow sets it again because a UI update resets
		// it.
		int rowHeight = Theme.rowHeight();
		table.setRowHeight(rowHeight);
		frame.add(new JScrollPane(table));
		KeyBindings.bindCopy(table, new CopyListener());
		KeyBindings.bindSave(table, new SaveListener());
		table.setTableHeader(null);
		table.setShowGrid(false);
		TableColumnModel cols = table.getColumnModel();
		// The level column is pinned to 50 pixels by equal min, max and preferred widths, leaving
		// the rest to the message column.
		cols.getColumn(tableModel.levelColumn).setMinWidth(50);
		cols.getColumn(tableModel.levelColumn).setMaxWidth(50);
		cols.getColumn(tableModel.levelColumn).setPreferredWidth(50);
		cols.getColumn(tableModel.messageColumn).setPreferredWidth(500);

		table.setDefaultRenderer(Color.class, new ColorCellRenderer2());
		table.setDefaultRenderer(String.class, new CellRenderer(2));
	}

	private static void addMenuItem(JMenuBar menu, String text, ActionListener action) {
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(action);
		menu.add(item);
	}

	static void setVerbosity(String s) {
		// A non-numeric value such as "high" leaves the previous verbosity in place.
		try {
			verbosity = Integer.parseInt(s);
		} catch (NumberFormatException e) {
		}
	}

	public static void log(LogLevel level, String s) {
		if (errorEnabled) {
			if (level == LogLevel.ERROR) {
				Debug.log(TEXTS[24], (Object) s);
			}
		}
		if (warningEnabled) {
			if (level == LogLevel.WARNING) {
				Debug.log(TEXTS[46], (Object) s);
			}
		}
		if (infoEnabled) {
			if (level == LogLevel.INFO) {
				Debug.log(TEXTS[60], (Object) s);
			}
		}
		// Suppression happens after the debug echo, so a dropped info message may still reach
		// Debug when infoEnabled is set.
		if (isLevelSuppressed(level)) {
			return;
		}

		if (eventLog != null) {
			// In event-log mode, whitespace-only text is skipped; this is why the bare "\n" that
			// logAndRefreshMenu sends never becomes an entry there.
			if (StringUtils.isBlank(s)) {
				return;
			}		
			String m = s.trim();
			if (m.isEmpty()) {
				return;
			}
			if (level == LogLevel.ERROR) {
				eventLog.putPair(TEXTS[58], null, m);
			} else if (level == LogLevel.WARNING) {
				eventLog.putPair(TEXTS[52], null, m);
			} else if (level == LogLevel.INFO) {
				eventLog.putPair(TEXTS[72], null, m);
			}
			return;
		}

		if (consoleMode) {
			// If printing throws, the exception is dropped and the message falls through to the
			// file, headless and window paths.
			try {
				System.out.print(s);
				return;
			} catch (Exception e) {
				// pass
			}
		}
		if (fileWriter != null) {
			fileWriter.print(s);
			return;
		}
		if (GraphicsEnvironment.isHeadless()) {
			try {
				System.out.print(s);
				return;
			} catch (Exception e) {
				// pass
			}
		}
		try {
			// The window is created on demand; in console or headless cases createWindow returns
			// without a frame and the writes below fail into the catch.
			if (frame == null) {
				createWindow();
			}

			// Null tableModel means the tabbed layout is in use; each level's text goes to its own
			// area and that tab is brought to the front.
			if (tableModel == null) {
				if (level == LogLevel.ERROR) {
					errorArea.append(s);
					tabs.setSelectedIndex(0);
				} else if (level == LogLevel.WARNING) {
					warningArea.append(s);
					tabs.setSelectedIndex(1);
				} else if (level == LogLevel.INFO) {
					infoArea.append(s);
					tabs.setSelectedIndex(2);
				}
			}

			if (tableModel != null) {
				tableModel.addEntry(level, s);
			}

		} catch (Exception e) {
			// Any failure in the window path, including null areas, sends the text to stderr so it
			// is not lost.
			try {
				System.err.print(s);
			} catch (Exception x) {
				// pass
			}
		}
	}

	private static boolean isLevelSuppressed(LogLevel level) {
		// Errors are never dropped; levels other than the three named ones are kept too.
		switch (level) {
			case ERROR:
				return false;
			case WARNING:
				return verbosity < 1;
			case INFO:
				return verbosity < 2;
			default:
				return false;
		}
	}

	public static void logAndRefreshMenu(LogLevel level, String s) {
		// The four menu items are retranslated on every call, so a language change shows up on the
		// next logged message.
		if (menuBar != null) { // refresh menu text
			try {
				((JMenuItem) menuBar.getComponent(0)).setText(Translator.translate(TEXTS[61]));
				((JMenuItem) menuBar.getComponent(1)).setText(Translator.translate(TEXTS[58]));
				((JMenuItem) menuBar.getComponent(2)).setText(Translator.translate(TEXTS[52]));
				((JMenuItem) menuBar.getComponent(3)).setText(Translator.translate(TEXTS[72]));
			} catch (Exception x) {
				Debug.passThrough(x);
			}
		}
		log(level, s);
		// The newline is a separate log call, so the table layout gets a second entry holding only
		// "\n".
		log(level, "\n");
	}

	public static void logObject(LogLevel level, Object o) {
		// Throwables are shown as simple class name and message through a format entry; stack
		// traces are not logged.
		if (o instanceof Throwable) {
			Throwable t = (Throwable) o;
			log(level, String.format(TEXTS[6], t.getClass().getSimpleName(), t.getMessage()));
			return;
		}
		log(level, o.toString());
	}

	public static void logValue(LogLevel level, Object o) {
		// Unlike logObject, this goes through toString, so a Throwable passed here shows its full
		// toString text plus a newline and a menu refresh.
		logAndRefreshMenu(level, o.toString());
	}

	public static void logThrowable(Throwable t) {
		logValue(LogLevel.ERROR, t);
	}

	public static void logNewline(LogLevel level) {
		log(level, "\n");
	}

	public static void logFormatted(LogLevel level, String s, Object... args) {
		log(level, String.format(s, args));
	}

	public static void setLogFile(File file) {
		try {
			// Append mode keeps earlier runs' output; autoflush makes each print reach the file
			// promptly.
			fileWriter = new PrintWriter(new FileWriter(file, true), true);
			// A file wins over console output from now on; if opening fails, the earlier routing
			// stays unchanged.
			consoleMode = false;
		} catch (Exception e) {
		}
	}

	public static void enableConsole() {
		consoleMode = true;
	}

	public static void init() {

	}

	/** Reports a topic a relation names that no loaded topic has. */
	public static void logMissingImage(String name) {
		log(LogLevel.WARNING, name);
	}

	public static void logError(String msg) {
		logAndRefreshMenu(LogLevel.ERROR, Strings.compose(TEXTS[65], msg));
	}

	public static void logTypeError(String msg) {
		// reportEvent returns true when an event log exists, so the text error is written only
		// when there is none; the same pattern recurs in the logIssue helpers below.
		if ( ! reportEvent(ResultCodes.ID_TYPE, TEXTS[32], msg)) {
			logAndRefreshMenu(LogLevel.ERROR, Strings.compose(TEXTS[66], msg));
		}
	}

	public static void logFailure(String msg) {
		logAndRefreshMenu(LogLevel.ERROR, Strings.compose(TEXTS[45], msg));
	}

	public static void logSourced(Topic sourceNode, String s) {
		if (sourceNode != null) {
			logPairError(sourceNode.getName(), s);
			return;
		}
		logIssueE(s);
	}

	public static void logPairError(String key, String value) {
		// Key and value are joined with nothing between them, e.g. "Node" and "missing" give
		// "Nodemissing".
		String combined = key + "" + value;
		logAndRefreshMenu(LogLevel.ERROR, Strings.compose(TEXTS[10], combined));
	}

	public static void logIssueE(String msg) {
		if ( ! reportEvent(ResultCodes.ID_VALUE, TEXTS[56], msg)) {
			logAndRefreshMenu(LogLevel.ERROR, Strings.compose(TEXTS[23], msg));
		}
	}

	public static void logWarningCount(String sourceRef, String msg, int num) {
		logAndRefreshMenu(LogLevel.WARNING, Strings.compose(TEXTS[54], sourceRef));
		// A blank message adds no detail line, and a negative num omits the number line.
		if ( ! StringUtils.isBlank(msg)) {
			logFormatted(LogLevel.WARNING, TEXTS[47], msg);
		}
		if (num >= 0) {
			logFormatted(LogLevel.WARNING, TEXTS[29], Strings.label(TEXTS[57]), String.valueOf(num));
		}
	}

	public static void logWarningWithSource(String s, Column column, int num) {
		logAndRefreshMenu(LogLevel.WARNING, Strings.compose(TEXTS[54], s));
		if(column != null) {
			logFormatted(LogLevel.WARNING, TEXTS[29], Strings.label(TEXTS[42]), column.toString());
		}
		if (num >= 0) {
			logFormatted(LogLevel.WARNING, TEXTS[29], Strings.label(TEXTS[57]), String.valueOf(num));
		}
	}

	public static void logWarningWithValue(String msg, Key key, int num) {
		logAndRefreshMenu(LogLevel.WARNING, Strings.compose(TEXTS[27], msg));
		if(key != null) {
			logFormatted(LogLevel.WARNING, TEXTS[71], Strings.label(TEXTS[43]), key.toString());
		}
		if (num >= 0) {
			logFormatted(LogLevel.WARNING, TEXTS[29], Strings.label(TEXTS[13]), String.valueOf(num));
		}
	}

	public static void logIssueF(String msg) {
		if ( ! reportEvent(ResultCodes.ID_SYMBOL, TEXTS[35], msg)) {
			logAndRefreshMenu(LogLevel.ERROR, Strings.compose(TEXTS[17], msg));
		}
	}

	public static void logIssueG(String msg) {
		// Uses Set.add as the test: it returns false for a message already seen, so each distinct
		// message is reported once per process.
		if ( ! seenSymbols.add(msg)) {
			return;
		}
		if ( ! reportEvent(ResultCodes.ID_CONDITION, TEXTS[12], msg)) {
			logAndRefreshMenu(LogLevel.ERROR, Strings.compose(TEXTS[9], msg));
		}
	}

	public static void logIssueH(String msg) {
		if ( ! seenNames.add(msg)) {
			return;
		}
		if ( ! reportEvent(ResultCodes.ID_MATCH, TEXTS[16], msg)) {
			logAndRefreshMenu(LogLevel.ERROR, Strings.compose(TEXTS[30], msg));
		}
	}

	public static void logPairWarning(String key, String value) {
		// The value line is written on every call, while the key-based error below appears only
		// for the first occurrence of the key; seenNames is shared with logIssueH.
		if ( ! StringUtils.isBlank(value)) {
			logFormatted(LogLevel.WARNING, TEXTS[37], value, key);
		}
		if ( ! seenNames.add(key)) {
			return;
		}
		if ( ! reportEvent(ResultCodes.ID_MATCH, TEXTS[18], key)) {
			logAndRefreshMenu(LogLevel.ERROR, Strings.compose(TEXTS[74], key));
		}
	}

	public static void logErrorI(String msg) {
		logAndRefreshMenu(LogLevel.ERROR, Strings.compose(TEXTS[7], msg));
	}

	public static void logWarningOnce(String key) {
		if ( ! seenTokens.add(key)) {
			return;
		}
		logAndRefreshMenu(LogLevel.WARNING, Strings.compose(TEXTS[64], key));
	}

	public static void logIssueK(String msg) {
		if ( ! reportEvent(ResultCodes.ID_KEY, TEXTS[15], msg)) {
			logAndRefreshMenu(LogLevel.ERROR, Strings.compose(TEXTS[69], msg));
		}
	}

	public static void logIssueL(String msg) {
		// Any message containing a hyphen, such as "a-b", is dropped without being reported.
		if ( msg.indexOf('-') >= 0) {
			return;
		}
		if ( ! reportEvent(ResultCodes.ID_LANG, TEXTS[33], msg)) {
			logAndRefreshMenu(LogLevel.ERROR, Strings.compose(TEXTS[63], msg));
		}
	}

	public static void logErrorM(String msg) {
		logAndRefreshMenu(LogLevel.ERROR, Strings.compose(TEXTS[51], msg));
	}

	public static void logMap(String s, Node node) {
		logAndRefreshMenu(LogLevel.ERROR, Strings.compose(TEXTS[39], s));
		// An element node prints its name and then one formatted line per attribute; any other
		// node prints its toString.
		if (node instanceof ElementNode) {
			ElementNode elementNode = (ElementNode) node;
			logAndRefreshMenu(LogLevel.ERROR, node.getName());
			for (Map.Entry<String, String> entry : elementNode.getAttributes().entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				logFormatted(LogLevel.ERROR, TEXTS[73], key, value);
			}
			return;
		}
		logAndRefreshMenu(LogLevel.ERROR, node.toString());
	}

	public static void logIssueN(String msg) {
		if ( ! seenTypes.add(msg)) {
			return;
		}
		if ( ! reportEvent(ResultCodes.ID_NODE, TEXTS[28], msg)) {
			logAndRefreshMenu(LogLevel.ERROR, Strings.compose(TEXTS[5], msg));
		}
	}

	public static void logIssueO(String msg) {
		if ( ! seenLabels.add(msg)) {
			return;
		}
		if ( ! reportEvent(ResultCodes.ID_OPCODE, TEXTS[11], msg)) {
			logAndRefreshMenu(LogLevel.ERROR, Strings.compose(TEXTS[50], msg));
		}
	}

	public static void logIssueP(String msg) {
		if ( ! seenKeys.add(msg)) {
			return;
		}
		if ( ! reportEvent(ResultCodes.ID_PARAM, TEXTS[20], msg)) {
			logAndRefreshMenu(LogLevel.ERROR, Strings.compose(TEXTS[62], msg));
		}
	}

	public static void logSourcedWarning(Topic sourceNode, String s) {
		if (sourceNode != null) {
			logPairDedupe(sourceNode.getName(), s);
			return;
		}
		logDedupedQ(s);
	}

	public static void logPairDedupe(String key, String value) {
		// Only the value is checked, so "A" plus "x" followed by "B" plus "x" logs once;
		// logDedupedQ shares this set, so a value seen by either method silences both.
		if ( ! seenValues.add(value)) {
			return;
		}
		String combined = key + "" + value;
		logAndRefreshMenu(LogLevel.ERROR, Strings.compose(TEXTS[31], combined));
	}

	private static void logDedupedQ(String s) {
		if ( ! seenValues.add(s)) {
			return;
		}
		logAndRefreshMenu(LogLevel.ERROR, Strings.compose(TEXTS[49], s));
	}

	public static void logIssueR(String msg) {
		if ( ! reportEvent(ResultCodes.ID_RANGE, TEXTS[21], msg)) {
			logAndRefreshMenu(LogLevel.ERROR, Strings.compose(TEXTS[8], msg));
		}
	}

	public static void logErrorS(String msg) {
		logAndRefreshMenu(LogLevel.ERROR, Strings.compose(TEXTS[53], msg));
	}

	public static void logErrorT(String s) {
		logAndRefreshMenu(LogLevel.ERROR, Strings.compose(TEXTS[68], s));
	}

	public static void logIssueU(String msg) {
		if ( ! seenHandles.add(msg)) {
			return;
		}
		if ( ! reportEvent(ResultCodes.ID_HANDLE, TEXTS[36], msg)) {
			logAndRefreshMenu(LogLevel.ERROR, Strings.compose(TEXTS[34], msg));
		}
	}

	public static void logIssueV(String msg) {
		if ( ! seenPaths.add(msg)) {
			return;
		}
		if ( ! reportEvent(ResultCodes.ID_PATH, TEXTS[48], msg)) {
			logAndRefreshMenu(LogLevel.ERROR, Strings.compose(TEXTS[25], msg));
		}
	}

	public static void logErrorW(String msg) {
		logAndRefreshMenu(LogLevel.ERROR, Strings.compose(TEXTS[22], msg));
	}

	public static void logOnceX(String key) {
		if ( ! seenItems.add(key)) {
			return;
		}
		// Goes only to the debug log, never to the sinks, and only once per key.
		Debug.log(Strings.compose(TEXTS[38], key));
	}

	public static void logCounts(String label, ParamBatch... batchList) {
		int count = 0;
		// Null batches are skipped, e.g. counts 3 and 5 with one null give 8; no batches give 0.
		for (ParamBatch parameterSet : batchList) {
			if (parameterSet == null) {
				continue;
			}
			count += parameterSet.getBatchCount();
		}
		logFormatted(LogLevel.INFO, TEXTS[19], label, count);
	}

	public static boolean isConsoleMode() {
		return consoleMode;
	}

	public static boolean isFileOpen() {
		return fileWriter != null;
	}

	public static void logList(List<MindMapNode> path) {
		// Paths that pass through a root node are not reported at all.
		for (MindMapNode node : path) {
			if (node.isRootNode()) {
				return;
			}
		}
		// For a one-node path, get(1) throws after the first node was added, and the exception is
		// dropped, leaving lastPair with that node alone.
		try {
			lastPair.clear();
			lastPair.add(path.get(0));
			lastPair.add(path.get(1));
			lastPair.add(path.get(path.size() - 1));
		} catch (Exception x) {
			// pass
		}
		if (seenPairSets.contains(lastPair)) {
			return;
		}
		List<MindMapNode> abbreviated;
		// Paths of four or more nodes shrink to first, second and last; shorter paths are kept
		// whole.
		if (path.size() >= 4) {
			abbreviated = new ArrayList<>();
			abbreviated.add(path.get(0));
			abbreviated.add(path.get(1));
			abbreviated.add(path.get(path.size() - 1));
		} else {
			abbreviated = new ArrayList<>(path);
		}
		abbreviated.add(path.get(0)); // repeat the first node to close the loop
		// Because the first node repeats, this set holds the same nodes as lastPair, e.g. {first,
		// second, last}, which is what later calls compare against.
		Set<MindMapNode> seen = new HashSet<>(abbreviated);

		seenPairSets.add(seen);
		StringBuilder message = new StringBuilder(TEXTS[41]);
		for (int i = 0; i < abbreviated.size(); i++) {
			if (i > 0) {
				message.append(TEXTS[4]);
			}
			MindMapNode node = abbreviated.get(i);
			String s = node.getLabel();
			// Nodes with an empty label are shown by their toString instead.
			if (s.isEmpty()) {
				s = node.toString();
			}
			message.append(s);

			if (i == 1) {
				// The marker shows that nodes were dropped: a path of 5 gives 4 entries and 6 > 4
				// adds it, while a path of 3 gives 4 entries and 4 > 4 adds none.
				if (path.size() + 1 > abbreviated.size()) {
					message.append(TEXTS[1]);
				}
			}

		}
		logAndRefreshMenu(LogLevel.INFO, message.toString());
	}

	public static void refreshWindow() {
		// Frame and table are read without null checks, so this expects the table layout to have
		// been built.
		SwingUtilities.updateComponentTreeUI(frame); // modifies table row height!
		int rowHeight = Theme.rowHeight();
		// The UI update above resets the row height, so the theme value is set again before
		// packing.
		table.setRowHeight(rowHeight);
		frame.pack();
	}

	public static void closeFile() {
		// Closes the writer opened by setLogFile; does nothing when none was opened.
		if (fileWriter != null) {
			fileWriter.close();
		}
	}

	public static void setEventLog(ConfigNode eventLogNode) {
		Log.eventLog = eventLogNode;
		// Console mode is cleared so that, once an event log is set, messages are stored there
		// rather than printed.
		Log.consoleMode = false;
	}

	public static ConfigNode getEventLog() {
		return eventLog;
	}

	public static boolean reportEvent(int code, String type, String msg) {
		// Returning false tells callers to fall back to logging a text error.
		if (eventLog == null) {
			return false;
		}
		ConfigNode eventsList = eventLog.getNode(TEXTS[40]);
		if (eventsList == null) {
			// When no event list is found, an empty list is created and stored on the event log
			// before the event is added.
			eventsList = ConfigNode.ofList();
			eventLog.put(TEXTS[59], (Object) eventsList);
		}
		// Each event is a map of numeric code, type text and message, appended in call order.
		ConfigNode event = ConfigNode.ofMap();
		event.putInt(TEXTS[3], code);
		event.put(TEXTS[70], (Object) type);
		event.put(TEXTS[0], (Object) msg);
		eventsList.add(event);
		return true;
	}

	/** Reports a key that a report template names and the document lacks. */
	public static void logUnknownKey(String name) {
		// The unknown-name helpers call log directly, so they neither refresh the menu nor add a
		// trailing newline entry.
		log(LogLevel.WARNING, "Unknown key: " + name);
	}

	/** Reports a name that a report template names and the document lacks. */
	public static void logUnknownName(String name) {
		log(LogLevel.WARNING, "Unknown name: " + name);
	}

	/** Reports a section that a report template names and the document lacks. */
	public static void logUnknownSection(String name) {
		log(LogLevel.WARNING, "Unknown section: " + name);
	}

	/** Logs the element a model file holds that could not be read, after the message saying why. */
	public static void log(LogLevel level, Node element) {
		logObject(level, element);
	}

	/** Reports a node that a model file names and the document lacks. */
	public static void logUnknownNode(String name) {
		log(LogLevel.WARNING, "Unknown node: " + name);
	}

	/** Reports a column that a model file names and the program lacks. */
	public static void logUnknownColumn(String name) {
		log(LogLevel.WARNING, "Unknown column: " + name);
	}

	/** Reports a category that a model file names and the document lacks. */
	public static void logUnknownTreeNode(String name) {
		log(LogLevel.WARNING, "Unknown category: " + name);
	}

	/** Reports an asset that a model file names and the program lacks. */
	public static void logUnknownAsset(String name) {
		log(LogLevel.WARNING, "Unknown asset: " + name);
	}

	/** Reports a state that a model file names and the program does not know. */
	public static void logUnknownState(String name) {
		log(LogLevel.WARNING, "Unknown state: " + name);
	}

	/** Reports an item that a model file names and the catalog lacks. */
	public static void logUnknownItem(String name) {
		log(LogLevel.WARNING, "Unknown item: " + name);
	}

	/** Reports a value a model file gives for a column that is not one of its options. */
	public static void logUnknownOption(String value, Column column, int line) {
		// The line is passed as num, so a negative line leaves out the number line.
		logWarningWithSource(value, column, line);
	}

	/** Reports a value a model file gives for a key that is not one of its options. */
	public static void logUnknownOption(String value, Key key, int line) {
		logWarningWithValue(value, key, line);
	}

	public static void logMissingSection(String name) {
		// Same output as logUnknownSection.
		logUnknownSection(name);
	}

	public static void logMissingSeriesItem(String name) {
		log(LogLevel.WARNING, "Unknown series " + name);
	}

	/** Reports a label that a merge copied in because this document did not have it. */
	public static void logIssue(String key) {
		log(LogLevel.INFO, "New label " + key);
	}
}
