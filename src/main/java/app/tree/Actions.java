package app.tree;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The texts a project keeps about its items and members: per item, the text
 * given to it for each category and section (its values), the notes kept
 * per section, and the line entries that list its texts by section.
 * Entries can be added in a batch, between {@link #begin()} and {@link #end()}.
 */
public class Actions {

	public static final Color highlightColor = new Color(0xff, 0xf4, 0xc0);
	public static final Color textBackground = new Color(0xfa, 0xfa, 0xf0);

	/* marks that parts of the program leave for each other; none are left, so a text cleared in a store stays cleared */
	private static final int[] state = null;
	private static String marker;
	private static int[] pendingMarks;

	private final DocumentViewer document;
	private final Map<TreeItem, ValueStore> values = new HashMap<>();
	/**
	 * Keys are Arrays.asList lists. These compare element by element, so a new list of the same
	 * objects finds the entry; the order of the parts matters.
	 */
	private final Map<List<Object>, NoteStore> notes = new HashMap<>();
	private final Map<List<Object>, LineEntries> lines = new HashMap<>();
	private final Map<List<Object>, String> cellTexts = new HashMap<>();
	private List<Object[]> batch;

	public Actions(DocumentViewer document) {
		this.document = document;
	}

	public static int[] getState() {
		return state;
	}

	public static String getMarker() {
		return marker;
	}

	public static int[] pending() {
		return pendingMarks;
	}

	/**
	 * Copies lines of text to the clipboard; the stored text takes them when it
	 * may be edited.
	 */
	public static String formatClipboard(ArrayList<String> list, String stored, boolean editable,
			GraphicsConfiguration gc) {
		String text = String.join("\n", list);
		// The clipboard is set even when the text cannot be edited.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text), null);
		if (!editable) {
			return stored;
		}
		// stored "a" with lines [b, c] gives "a\nb\nc". A null or empty stored text gives "b\nc".
		// An empty list gives "a\n".
		return stored == null || stored.isEmpty() ? text : stored + "\n" + text;
	}

	// ── values ──────────────────────────────

	/** The values of an item or member, made when it has none. */
	public ValueStore lookup(TreeItem item) {
		// Creates an empty store on first use. For reads, resolve avoids leaving empty stores
		// behind.
		return values.computeIfAbsent(item, i -> new ValueStore());
	}

	/** The values of an item or member, or null when it has none. */
	public ValueStore resolve(TreeItem item) {
		return values.get(item);
	}

	public ValueStore valuesFor(Item item) {
		return lookup(item);
	}

	public ValueStore valuesFor(TopicNode block) {
		return lookup(block);
	}

	public void setValue(TreeNode5 node, TreeItem item, Section section, String text) {
		lookup(item).setValue(node, section, text);
	}

	public void apply(TreeNode5 node, TreeItem item, Section section, String text) {
		setValue(node, item, section, text);
	}

	/** Every text kept, under the record of its category, item and section. */
	public Map<SourceRecord, String> resolveText() {
		Map<SourceRecord, String> records = new HashMap<>();
		for (Map.Entry<TreeItem, ValueStore> e : values.entrySet()) {
			e.getValue().addRecords(e.getKey(), records);
		}
		return records;
	}

	/** The text of an item for a category and section, or null. */
	public String resolveText(TreeNode5 node, TreeItem item, Section section) {
		ValueStore v = values.get(item);
		return v == null ? null : v.getValue(node, section);
	}

	public String getItemName(TreeNode5 node, Item item, Section section) {
		return resolveText(node, item, section);
	}

	public void setItemName(TreeNode5 node, Item item, Section section, String text) {
		setValue(node, item, section, text);
	}

	public String getMemberName(TreeNode5 node, TreeNode4 member, Section section) {
		return resolveText(node, member, section);
	}

	public void setMemberName(TreeNode5 node, TreeNode4 member, Section section, String text) {
		setValue(node, member, section, text);
	}

	public String lookup(TreeNode5 node, Clause clause, Section section) {
		return resolveText(node, clause, section);
	}

	/**
	 * Shows the comment the project keeps for an item in a category and section, and keeps the
	 * text the user gives when it may be edited. Tells the caller whether a text was kept.
	 */
	public void editComment(DocumentViewer owner, TreeItem item, CommentMode mode, TreeNode5 category, Section section,
			boolean editable, java.util.function.Consumer<Boolean> done, GraphicsConfiguration gc) {
		// A missing text opens an empty area.
		javax.swing.JTextArea area = new javax.swing.JTextArea(resolveText(category, item, section), 8, 50);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setEditable(editable);
		String title = item.getTitle() + " - " + Strings.get(mode.name());
		// OK and Cancel are offered only when the text may be edited. Otherwise a single button is
		// shown and nothing can be kept.
		int answer = javax.swing.JOptionPane.showConfirmDialog(Strings.parentFor(gc), new javax.swing.JScrollPane(area), title,
				editable ? javax.swing.JOptionPane.OK_CANCEL_OPTION : javax.swing.JOptionPane.DEFAULT_OPTION,
				javax.swing.JOptionPane.PLAIN_MESSAGE);
		// Cancel, or closing the dialog, counts as not kept.
		boolean kept = editable && answer == javax.swing.JOptionPane.OK_OPTION;
		if (kept) {
			setValue(category, item, section, area.getText());
			// The project is marked dirty whenever OK is pressed, even if the text is unchanged.
			owner.markDirty();
		}
		// Called in every case, and only after the text has been set.
		done.accept(kept);
	}

	/** The item's title followed by how many texts it has. */
	public String describe(TreeNode5 node, TreeItem item) {
		ValueStore v = values.get(item);
		// An item with three texts gives "Title (3)". An item without a store gives "Title (0)"
		// and gets no store made for it.
		return item.getTitle() + " (" + (v == null ? 0 : v.size()) + ")";
	}

	/** The text kept for a node's cell at a level, or null. */
	public String getText(MindMapNode node, AssetNode level) {
		return cellTexts.get(Arrays.asList(node, level));
	}

	/** Keeps a text for a node's cell at a level; an empty text drops it. */
	public void setText(MindMapNode node, AssetNode level, String text) {
		// A null or empty text removes the entry, so getText then returns null.
		if (text == null || text.isEmpty()) {
			cellTexts.remove(Arrays.asList(node, level));
		} else {
			cellTexts.put(Arrays.asList(node, level), text);
		}
	}

	// ── batches ──────────────────────────────

	/** Starts collecting entries. */
	public void begin() {
		// Calling begin again while a batch is open drops the entries collected so far.
		batch = new ArrayList<>();
	}

	/** Adds an entry: to the batch when one is open, else at once. */
	public void addEntry(TreeNode5 node, TreeItem item, Section section, String text) {
		if (batch != null) {
			batch.add(new Object[] { node, item, section, text });
		} else {
			setValue(node, item, section, text);
		}
	}

	/** Sets the entries collected since {@link #begin()}. */
	public void end() {
		List<Object[]> entries = batch;
		// The batch is cleared before the entries are applied, so an entry added meanwhile is set
		// at once. Calling end without begin does nothing.
		batch = null;
		if (entries != null) {
			for (Object[] e : entries) {
				setValue((TreeNode5) e[0], (TreeItem) e[1], (Section) e[2], (String) e[3]);
			}
		}
	}

	// ── notes ──────────────────────────────

	public NoteStore createNoteStore(Section section, TreeNode4 member) {
		// One store per section and member pair, made on first request and kept from then on.
		return notes.computeIfAbsent(Arrays.asList(section, member), k -> new NoteStore(document));
	}

	public NoteStore collectNotes(Section section, Item item) {
		return notes.computeIfAbsent(Arrays.asList(section, item), k -> new NoteStore(document));
	}

	// ── line entries ──────────────────────────────

	/** Keeps the line entries of an item for a category. */
	public void apply(TreeNode5 node, TreeItem item, LineEntries entries) {
		// Replaces any entries kept for the pair.
		lines.put(Arrays.asList(node, item), entries);
	}

	/** The line entries kept for an item and category, or null. */
	public LineEntries lookup(TreeNode5 node, TreeNode4 member) {
		return lines.get(Arrays.asList(node, member));
	}

	public LineEntries getLineEntries(TreeNode5 node, List<Section> sections, TreeNode4 member) {
		LineEntries kept = lookup(node, member);
		// Kept entries win, even when the texts changed after they were made.
		return kept != null ? kept : createLineEntries(node, sections, member);
	}

	/** Line entries made from an item's texts in the given sections, one "[section] text" line each. */
	public LineEntries createLineEntries(TreeNode5 node, List<Section> sections, TreeItem item) {
		StringBuilder block = new StringBuilder();
		for (Section s : sections) {
			String text = resolveText(node, item, s);
			if (text != null) {
				// A section "Intro" with the text "see spec" gives the line "[Intro] see spec\n".
				// Sections without a text give no line.
				block.append('[').append(s.getName()).append("] ").append(text).append('\n');
			}
		}
		LineEntries entries = new LineEntries(document, block.toString());
		// Kept, so later lookups return these entries. collectEntries always rebuilds them and
		// replaces what is kept.
		apply(node, item, entries);
		return entries;
	}

	/** The line entries of an item for a category in all the project's sections: those kept, else made from its texts. */
	public LineEntries getLineEntries(TreeNode5 node, TreeItem item) {
		LineEntries kept = lines.get(Arrays.asList(node, item));
		return kept != null ? kept : createLineEntries(node, document.getSearch().getSections(), item);
	}

	public LineEntries collectEntries(TreeNode5 node, List<Section> sections, Item item) {
		return createLineEntries(node, sections, item);
	}

	/** HERE when the item has a text for the category in some section, else NONE. */
	public NodeStatus locate(TreeNode5 node, TreeItem item) {
		ValueStore v = values.get(item);
		if (v == null || v.size() == 0)
			return NodeStatus.NONE;
		// The empty section is checked on its own before the project's sections.
		if (v.getValue(node, Section.EMPTY) != null)
			return NodeStatus.HERE;
		for (Section s : document.getSearch().getSections()) {
			if (v.getValue(node, s) != null)
				return NodeStatus.HERE;
		}
		return NodeStatus.NONE;
	}

	// ── section changes ──────────────────────────────

	/** The section changes made to the project, one line each, oldest first. */
	private final List<String> changes = new ArrayList<>();

	/** Writes the log of section changes into the project file; a minimal file leaves it out. */
	public void writeTo(CompactXmlWriter writer, boolean minimal) {
		// With a minimal file or an empty log, the history element is left out; readFrom then adds
		// nothing.
		if (minimal || changes.isEmpty()) {
			return;
		}
		writer.beginObject("history");
		for (String change : changes) {
			writer.element("change", change);
		}
		writer.endObject();
	}

	/** Reads back the log of section changes that {@link #writeTo} writes under the project element. */
	public void readFrom(Node project) {
		Node history = project.findElementByName("history");
		if (history == null) {
			return;
		}
		// Appends to the log without clearing it, so reading twice doubles the entries.
		for (Node change : history.getElementsByName("change")) {
			changes.add(change.getText());
		}
	}

	public List<String> entries() {
		return changes;
	}

	/** Notes that the section original was merged into updated. */
	public void record(Section original, Section updated) {
		// Log lines read "A > B" for a merge, "- A" for a removal and "A <> B" for a swap.
		changes.add(original.getName() + " > " + updated.getName());
	}

	/** Notes that the section was removed. */
	public void record(Section original) {
		changes.add("- " + original.getName());
	}

	/** Notes that the two sections exchanged what they hold. */
	public void recordSwap(Section first, Section second) {
		changes.add(first.getName() + " <> " + second.getName());
	}
}
