/*
 * Builds a Swing window that shows a catalog of topics as a navigation tree beside one generated
 * page per topic, and collects per-topic choices that are written back when the window closes. The
 * constructors load the caller's map into a PageOptions instance, and show() then builds every
 * topic page up front, the tree, and a toolbar whose save button appears only when editing is
 * allowed. Page text is assembled from fragments held in a string table that a static initializer
 * unpacks when the class loads. Closing saves the options into the caller's map and reports 0 to
 * the callback, cancelling reports 1 without saving, and the static accessors at the end give
 * package helpers such as the buttons and listeners reach into the window's private state.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class HelpWindow {

	public static final Color greyColor = new Color(0xdddddd);
	public static final Color greenColor = new Color(0x99ff66);

	/**
	 * Fragment table filled by the static initializer; the page builders, isEnabled and show index
	 * into it by position, so the order of unpacked entries must stay fixed.
	 */
	private static final String[] strings;
	private static final Color pageColor = new Color(0xf0f0ff);
	/**
	 * May be null, in which case show() reports 1 and opens nothing.
	 */
	private Catalog document;
	private final String text;
	/**
	 * True when the viewer or node may not be edited; it removes the save button and the hyperlink
	 * listeners on the pages.
	 */
	private final boolean readOnly;

	private JSplitPane splitPane;

	private Map<String, JPanel> panels;		// Key: treeNode, value: textPanel

	private JFrame frame;
	private String title;

	/**
	 * Receives 0 after a save-and-close and 1 on cancel, or on show() when there is nothing to
	 * display; null is allowed at every call site.
	 */
	private IndexCallback listener;

	/**
	 * Same map object the caller passed in, so saveSettings() rewrites the caller's map in place.
	 */
	private final Map<String, String> values;
	/**
	 * Working copy of the choices, edited while the window is open and copied into values only on
	 * close.
	 */
	private final PageOptions options = new PageOptions();


	/**
	 * Reads the catalog for the kind and loads the map's entries as initial choices; editing is
	 * allowed only when DocumentViewer.isAllowed approves the viewer.
	 */
	public HelpWindow(final DocumentViewer docViewer, final String helpText, final String kind,
			final Map<String, String> map) throws ExportException {
		document = Catalog.forKind(kind);

		values = map;

		text = helpText;
		readOnly = !DocumentViewer.isAllowed(docViewer);

		loadValues(map);
	}

	/**
	 * Same setup as the viewer constructor, with editing allowed only when the node reports itself
	 * editable.
	 */
	public HelpWindow(final MindMapNode aNode, final String helpText, final String kind,
			final Map<String, String> map) throws ExportException {
		document = Catalog.forKind(kind);
		text = helpText;
		values = map;

		readOnly = !aNode.isEditable();

		loadValues(map);
	}

	/**
	 * Hands each entry to PageOptions.addEntry, which skips null or empty values and splits flag
	 * markers from plain values.
	 */
	private void loadValues(Map<String, String> map) {
		for (String key : map.keySet()) {
			options.addEntry(key, map.get(key));		
		}
	}

	/**
	 * Must be called once after construction; it fills frame, panels and splitPane, which the
	 * static accessors and closeWindow() rely on.
	 */
	public void show(final String title, final IndexCallback listener, final GraphicsConfiguration config) {
		if (document == null || document.isEmpty()) {
			// Nothing to show
			if (listener != null)
				listener.accept(1);
			return;
		}
		this.listener = listener;

		this.title = MessageDialogs.composeText(title, document.getTitle());

		frame = Strings.createFrame(this.title, config);

		// The window system's close is disabled so that closing goes through
		// ExitConfirmCloseListener rather than disposing the frame directly.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		frame.addWindowListener(new ExitConfirmCloseListener(this, null));

		Container mainPanel = frame.getContentPane();

		// Every topic gets its page built here before display, keyed by topic id, so switching
		// topics later only needs a map lookup.
		panels = new HashMap<String, JPanel>();

		for (Object treeObject : document.getTopics()) {
			String treeNode = (String) treeObject;

			JPanel targetPanel = buildPanel(treeNode);

			panels.put(treeNode, targetPanel);
		}

		JComponent leftComponent = buildTree();

		JScrollPane leftPanel = new JScrollPane(leftComponent);

		JPanel rightPanel = new JPanel();

		// The right side starts as an empty panel; a topic's page is shown there only after a
		// selection replaces it.
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightPanel);

		mainPanel.add(splitPane);

		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);

		toolbar.add(Box.createHorizontalGlue());

		HomeButton homeButton = new HomeButton(this);

		toolbar.add(homeButton);

		toolbar.add(ButtonFactory.createButton(strings[19]));

		if (!readOnly) {
			SaveButton saveButton = new SaveButton(this);

			toolbar.add(saveButton);			
		}

		mainPanel.add(toolbar, strings[23]);

		WindowLayout.fitToScreen(frame);

		WindowLayout.centerOnScreen(frame);

		frame.setVisible(true);

		// A proportional divider position has effect only once the split pane is realized on
		// screen, so it is set after setVisible; 0.33 gives the tree about a third of the width.
		splitPane.setDividerLocation(0.33);
	}

	/*
	 * Builds the topic tree used for navigation.
	 */
	private JComponent buildTree() {
		// The root shows the catalog title, and each root topic becomes a subtree under it.
		DefaultMutableTreeNode topNode = new DefaultMutableTreeNode(document.getTitle());

		for (String aTopic : document.getRootTopics()) {
			DefaultMutableTreeNode treeNode = buildTreeNode(aTopic);

			topNode.add(treeNode);
		}

		JTree tree = new JTree(topNode);

		DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) tree.getCellRenderer();

		// Removing the folder icons leaves only the topic labels in the tree.
		renderer.setClosedIcon(null);
		renderer.setOpenIcon(null);

		tree.addMouseListener(new TreeClickHandler(this, tree));

		return tree;
	}
	/*
	 * Recursively build the tree structure.
	 */
	private DefaultMutableTreeNode buildTreeNode(final String aTopic) {
		String topicName = document.getTopicName(aTopic);

		PageNode node = new PageNode(aTopic, topicName);

		DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(node);

		// Only children that have children of their own become tree nodes, so leaf topics appear
		// in their parent's page and not in the tree.
		for (String topic : document.getChildren(aTopic)) {
			if (document.getChildCount(topic) > 0) {
				DefaultMutableTreeNode newNode = buildTreeNode(topic);

				treeNode.add(newNode);
			}
		}

		return treeNode;
	}

	/*
	 * Builds a panel to contain the data we want to display.
	 */
	private JPanel buildPanel(final String aTopic) {
		JPanel panel = new JPanel(new BorderLayout());

		// Every topic page shows the same helpText, read-only, above the generated content.
		JTextArea txtInput = new JTextArea(text);

		txtInput.setLineWrap(true);
		txtInput.setWrapStyleWord(true);
		txtInput.setEditable(false);
		txtInput.setBackground(Actions.textBackground);

		panel.add(txtInput, strings[8]);

		// The first table entry names the editor content type, and the page is built once here.
		JEditorPane editorPane = new JEditorPane(strings[26], buildPageContent(aTopic));

		editorPane.setEditable(false);

		JScrollPane scrollPane = new JScrollPane(editorPane);

		panel.add(scrollPane, strings[32]);
		
		// Setting the caret to 0 keeps the page scrolled to its top after the content is loaded.
		editorPane.setCaretPosition(0);

		if (!readOnly) {
			editorPane.addHyperlinkListener(new LinkListener(this, editorPane, aTopic));
		}

		return panel;
	}

	/*
	 * Generates the page content for a topic and its children.
	 */
	private String buildPageContent(final String aTopic) {
		int nameLimit = AppPrefs.getLimit();
		String nameFrom = AppPrefs.getDefaultName();
		// The width limit is twice the name limit, so a limit of 40 puts 80 into the width
		// fragment.
		int widthLimit = 2 * nameLimit;

		String titleEntry = String.format(strings[5], document.getTitle());

		StringBuilder page = new StringBuilder();

		page.append(strings[6]);

		page.append(strings[1]);

		page.append(titleEntry);

		page.append(strings[14]);

		String limitEntry = String.format(strings[30], nameLimit, nameFrom);

		page.append(limitEntry);

		String widthEntry = String.format(strings[29], widthLimit);

		page.append(widthEntry);

		page.append(strings[7]);

		page.append(strings[33]);

		page.append(strings[10]);

		page.append(strings[4]);

		page.append(strings[17]);

		page.append(strings[0]);

		page.append(strings[9]);

		// A topic's own note, when present, comes before the entries for its children.
		String note = document.getNote(aTopic);

		if (note != null) {
			page.append(strings[22]).append(note).append(strings[20]);
		}

		// Each direct child is written in one of four forms chosen by appendEntry, with no
		// recursion into grandchildren.
		for (String topic : document.getChildren(aTopic)) {
			appendEntry(page, topic, document.isGroup(topic), document.getBody(topic));
		}

		page.append(strings[2]);

		page.append(strings[21]);

		return page.toString();
	}

	/*
	 * Picks how a child topic is written, by whether it is a group and has a body.
	 */
	private void appendEntry(StringBuilder page, final String aTopic, final boolean isGroup, final String body) {
		if (isGroup) {
			if (body == null)
				appendTitle(page, aTopic);
			else
				appendHeader(page, aTopic);
		} else {
			if (body == null)
				appendName(page, aTopic);
			else
				appendBody(page, aTopic);
		}
	}

	/*
	 * Appends a group entry that has no body.
	 */
	private void appendTitle(StringBuilder page, final String aTopic) {
		String pageName = document.getTopicName(aTopic);

		StringBuilder topicNameString = new StringBuilder();

		// The prefix before the name is chosen by whether the topic is flagged in options.
		if (options.isFlagged(aTopic)) {
			topicNameString.append(strings[34]);
		}
		else {
			topicNameString.append(strings[36]);
		}

		topicNameString.append(pageName);

		// The link target is a table prefix followed by the topic id.
		String topicHref = formatEntry(strings[18] + aTopic, topicNameString.toString());

		page.append(strings[24]).append(topicHref).append(strings[25]);
	}

	/*
	 * Appends an entry with its name and either the chosen value or the body.
	 */
	private void appendBody(StringBuilder page, final String aTopic) {
		String pageName = document.getTopicName(aTopic);

		String body = document.getBody(aTopic);

		String pageNameElement = formatEntry(aTopic, pageName);

		page.append(strings[22]).append(pageNameElement).append(strings[20]);

		String choice = options.getValue(aTopic);

		// A non-empty stored choice replaces the catalog body; a null or empty one falls back to
		// the body through formatDefault.
		if (choice == null || choice.isEmpty()) {
			String text = formatDefault(aTopic, body);

			page.append(strings[24]).append(text).append(strings[25]);
		}
		else {
			String text = formatEntry(aTopic, choice);

			page.append(strings[24]).append(text).append(strings[25]);			
		}
	}

	/*
	 * Appends only the topic's name.
	 */
	private void appendName(StringBuilder page, final String aTopic) {
		String pageName = document.getTopicName(aTopic);

		String pageNameElement = pageName;

		page.append(strings[22]).append(pageNameElement).append(strings[20]);
	}

	/*
	 * Appends a group entry followed by either the chosen value or the body.
	 */
	private void appendHeader(StringBuilder page, final String aTopic) {
		String pageName = document.getTopicName(aTopic);

		StringBuilder topicNameString = new StringBuilder();

		if (options.isFlagged(aTopic)) {
			topicNameString.append(strings[15]);
		}
		else {
			topicNameString.append(strings[12]);
		}

		topicNameString.append(pageName);

		String topicHref = formatEntry(strings[16] + aTopic, topicNameString.toString());

		page.append(strings[31]).append(topicHref).append(strings[28]);

		String body = document.getBody(aTopic);

		String choice = options.getValue(aTopic);

		// Unlike appendBody, the default body here gets different surrounding fragments from a
		// chosen value.
		if (choice == null || choice.isEmpty()) {
			String text = formatDefault(aTopic, body);

			page.append(strings[3]).append(text).append(strings[35]);
		}
		else {
			String text = formatEntry(aTopic, choice);

			page.append(strings[24]).append(text).append(strings[25]);			
		}
	}

	/**
	 * Returns false for a missing or empty entry, true when the lowercased entry starts with a
	 * table prefix, and otherwise whatever Boolean.parseBoolean returns, so only a
	 * case-insensitive match of the word true gives true.
	 */
	public static boolean isEnabled(Map<String, String> map, final String parent) {
		String entry = map.get(parent);

		if (entry == null || entry.isEmpty())
			return false;

		String upper = entry.toLowerCase();

		if (upper.startsWith(strings[13]))
			return true;

		return Boolean.parseBoolean(entry);
	}
	/*
	 * Formats a topic together with a text.
	 */
	private String formatEntry(final String aTopic, final String aText) {
		String nameFormat = strings[27];

		return String.format(nameFormat, aTopic, aText);
	}

	/*
	 * Formats a topic together with its default body.
	 */
	private String formatDefault(final String aTopic, final String aText) {
		String nameFormat = strings[11];

		return String.format(nameFormat, aTopic, aText);
	}

	private boolean canClose() {
		return false;
	}

	/**
	 * Options are saved before the callback gets 0, so by then the caller's map already holds the
	 * new choices.
	 */
	private void closeWindow() {
		saveSettings();

		// Send the good news
		if (listener != null)
			listener.accept(0);
		frame.dispose();
	}

	public void saveSettings() {
		// The map is emptied first, so keys whose options became empty drop out instead of keeping
		// old values.
		values.clear();

		for (String key : options.keys()) {
			String entry = options.getDecoratedValue(key);

			// Null or empty decorated values are never stored.
			if (entry != null && entry.length() > 0)
				values.put(key, entry);
		}
	}

	/**
	 * Reports 1 and closes without saving, so the caller's map keeps what it held before.
	 */
	private void cancel() {
		// Send the bad news
		if (listener != null)
			listener.accept(1);
		frame.dispose();
	}
	/*
	 * Checks whether the map holds no non-empty values.
	 */
	public static boolean isEmptyValues(final Map<String, String> values) {
		// A null or empty map counts as empty, and the loop returns false at the first non-null,
		// non-empty value.
		if (values == null || values.isEmpty())
			return true;

		for (String entry : values.values())
			if (entry != null && entry.length() > 0)
				return false;

		return true;
	}

	/* Checks whether a value is empty. */
	public static boolean isEmptyValues(final String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * Package-level static accessors like this one let helper classes read and drive the window's
	 * private fields and methods.
	 */
	static JSplitPane getSplitPane(HelpWindow helpWindow) {
		return helpWindow.splitPane;
	}

	static Map getPanels(HelpWindow helpWindow) {
		return helpWindow.panels;
	}

	static void triggerClose(HelpWindow helpWindow) {
		helpWindow.closeWindow();
	}

	static boolean isCloseAllowed(HelpWindow helpWindow) {
		return helpWindow.canClose();
	}

	static JFrame getFrame(HelpWindow helpWindow) {
		return helpWindow.frame;
	}

	static String getTitle(HelpWindow helpWindow) {
		return helpWindow.title;
	}

	static void triggerCancel(HelpWindow helpWindow) {
		helpWindow.cancel();
	}

	static Catalog getDocument(HelpWindow helpWindow) {
		return helpWindow.document;
	}

	static PageOptions getOptions(HelpWindow helpWindow) {
		return helpWindow.options;
	}

	static String buildPageContentFor(HelpWindow helpWindow, String aTopic) {
		return helpWindow.buildPageContent(aTopic);
	}

	static String getText(HelpWindow helpWindow) {
		return helpWindow.text;
	}

	static boolean isReadOnly(HelpWindow helpWindow) {
		return helpWindow.readOnly;
	}

	static Color getPageColor() {
		return pageColor;
	}

	// Unpacks the string table from two packed runs, each with its own key
	static {
		// Thirty-seven slots are filled by two runs, the second starting where the first stopped.
		String[] strings2 = new String[37];
		int count = decodeRun(strings2, 0, "", 7, 72);
		decodeRun(strings2, count, "", 4, 52);
		strings = strings2;
	}

	/*
	 * Decodes one packed run into the table, returning the next free slot.
	 */
	private static int decodeRun(String[] table, int start, String str, int firstLength, int key) {
		// j is the next table slot, i the read position in the packed text, and size the length of
		// the entry being read; the first length comes from the caller and each later one from the
		// character after an entry.
		int j = start;
		int size = firstLength;
		int i = 0;
		while (true) {
			char[] cc = str.substring(i, i + size).toCharArray();
			int ik = 0;
			do {
				// Each character is XORed with the run key combined with a per-position mask that
				// repeats every 7 characters, so position 8 uses mask(1).
				cc[ik] = (char) (cc[ik] ^ (key ^ mask(ik % 7)));
				ik++;
			} while (ik < cc.length);
			table[j++] = new String(cc).intern();
			i += size;
			// The run ends when the read position reaches the end of the packed text, and the
			// returned slot lets the next run continue after it.
			if (i >= str.length())
				return j;
			size = str.charAt(i);
			i++;
		}
	}

	/**
	 * Per-position values for positions 0 to 6, which decodeRun combines with the run key.
	 */
	private static int mask(int index) {
		switch (index) {
		case 0:
			return 43;
		case 1:
			return 48;
		case 2:
			return 63;
		case 3:
			return 112;
		case 4:
			return 84;
		case 5:
			return 23;
		default:
			return 37;
		}
	}
}
