/*
 * Builds and shows a dialog for editing one tree node: its name, description, entry type,
 * settings, tag links, notes and, optionally, its parent. The constructor creates every field from
 * the node's current values, attaches one shared document listener that sets the changed flag, and
 * places a toolbar with the save, button-factory and delete entries. Saving validates the name,
 * writes each field back to the node, and then disposes the dialog and reports 0 to the callback;
 * cancelling disposes it and reports 1. The package-level static accessors at the end let the
 * separate listener and action classes read and update this dialog's private state.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;

public class EntryEditDialog4 {

	private final boolean readOnly;
	private final JTextField nameField, detailField;
	private final JComboBox<EntryType> typeBox;
	private final JTextArea notesArea;
	private final JTextField valueField;
	private final JTextField pathField;
	private final JDialog dialog;
	private final String title;
	private final IndexCallback listener;
	private final boolean allowReparent;
	private final DocumentViewer context;
	private final TreeNode5 root;
	/**
	 * Copy of the node's tag items taken at construction; the path-field listener can reach this
	 * same set through getOriginalLinks, and save writes it back to the node.
	 */
	private final Set<LabeledItem> originalLinks;
	private TreeNode5 node;
	private JComboBox<TreeNode5> parentBox = null;
	/**
	 * Set only by the document listener on the name, description and notes fields; the other
	 * inputs are compared directly in hasChanges instead.
	 */
	private boolean changed = false;
	/**
	 * Starts as the node's settings and can be replaced through setCurrentValue; save writes
	 * whatever value is held at that point.
	 */
	private NameSet currentValue;
	private static final String[] STRINGS;

	static {
		// Each packed source is read as chunks: the first chunk is 6 characters long, and every
		// later chunk is preceded by one character whose numeric value gives that chunk's length;
		// each chunk is unscrambled with the source's key and stored in order.
		String[] table = new String[15];
		int count = 0;
		// two packed sources, each a run of length-prefixed chunks with its own key
		String[] sources = { "", "" };
		int[] keys = { 48, 88 };
		for (int part = 0; part < sources.length; part++) {
			String source = sources[part];
			int length = source.length();
			int chunkLength = 6;
			int pos = -1;
			while (true) {
				pos++;
				table[count++] = unscramble(source.substring(pos, pos + chunkLength), keys[part]);
				pos += chunkLength;
				if (pos >= length) {
					break;
				}
				chunkLength = source.charAt(pos);
			}
		}
		STRINGS = table;
	}

	/**
	 * Each character is XORed with the key and with the mask entry at its position modulo 7, so
	 * the eighth character reuses the first mask value; the result is interned.
	 */
	private static String unscramble(String chunk, int key) {
		int[] mask = { 63, 119, 19, 35, 12, 89, 111 };
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			chars[index] ^= key ^ mask[index % 7];
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public EntryEditDialog4(DocumentViewer context, TreeNode5 node, boolean allowReparent, IndexCallback listener, Window parent,
			String heading, final GraphicsConfiguration gc) {

		String[] x = StringTable.getStrings();

		this.context = context;
		this.listener = listener;
		this.allowReparent = allowReparent;

		this.readOnly = !node.isEditable();
		this.root = context.getPlugins().getRoot();

		this.node = node;
		// The dialog title combines the caller's heading with a localized suffix; the warning
		// dialogs in save reuse it.
		this.title = ErrorDialogs.composeText(heading, Strings.localize(STRINGS[12]));

		this.dialog = new JDialog(parent, title);
		// Closing from the window frame does nothing by itself, so CloseConfirmListener24 decides
		// whether the dialog is saved, discarded or kept open.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		dialog.addWindowListener(new CloseConfirmListener24(this, null));

		Container contentPane = dialog.getContentPane();
		JPanel mainPanel = new JPanel(new FixedGridLayout(2, 2));
		contentPane.add(new JScrollPane(mainPanel), STRINGS[6]);

		// One listener instance is shared by the name, description and notes documents, so a
		// keystroke in any of them marks the dialog changed.
		EditorChangeListener docListener = new EditorChangeListener(this, null);

		nameField = new JTextField(20);
		nameField.setEditable(!readOnly);
		String checkString  = node.getName();
		nameField.setText(checkString);
		// The root node's name stays fixed even when the node is editable.
		if (node == root) {
			nameField.setEditable(false);
		}
		nameField.getDocument().addDocumentListener(docListener);
		mainPanel.add(titledPanel(STRINGS[5], nameField));

		detailField = new JTextField(30);
		detailField.setText(node.getDescription());
		detailField.setEditable(!readOnly);
		detailField.getDocument().addDocumentListener(docListener);
		mainPanel.add(titledPanel(STRINGS[14], detailField));

		typeBox = new JComboBox<>(EntryType.values());
		typeBox.setEnabled(!readOnly);
        // A node with no security level shows the context's default type; hasChanges compares
        // against the same resolved value, so that default alone does not count as an edit.
        EntryType level = resolveType();

        typeBox.setSelectedItem(level);

		// The type selector is placed on screen only for a known package, but save still writes
		// its selection, which stays at the resolved type when hidden.
		if (ContentProfile.isKnownPackage(STRINGS[1])) {
			mainPanel.add(titledPanel(STRINGS[13], typeBox));
		}
		currentValue = node.getSettings();

		// The field is not typed into; the white background keeps it looking active, and the mouse
		// listener receives this dialog so it can reach currentValue and this field through the
		// static accessors.
		valueField = new JTextField(currentValue.toString(), 30);
		valueField.setEditable(false);
		valueField.setBackground(Color.WHITE);
		valueField.addMouseListener(new ToggleLabelListener(this, node, parent));
		mainPanel.add(titledPanel(STRINGS[11], valueField));

		// A HashSet copy, so the equality check in hasChanges ignores order and duplicates in the
		// node's tag items.
		originalLinks = new HashSet<>(node.getTags().getItems());
        String plist = ItemSelection2.describe(context, originalLinks);

		pathField = new JTextField(plist, 30);
		pathField.setEditable(false);

		if (!readOnly) {
			pathField.setBackground(Color.WHITE);
		}

		pathField.addMouseListener(new ApplyFilterListener(this, context, gc));

		// The path field is shown only in paid mode, but its mouse listener is attached either
		// way.
		if (AppEdition.isPaidMode()) {
			mainPanel.add(titledPanel(STRINGS[3], pathField));
		}

		notesArea = new JTextArea(5, 70);
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);
		if (node != null) {
			notesArea.setText(node.getNote());
		}
		notesArea.setEditable(!readOnly);
		notesArea.setDragEnabled(!readOnly);
		notesArea.addMouseListener(new TextWordPopupListener(notesArea, readOnly));
		notesArea.getDocument().addDocumentListener(docListener);
		mainPanel.add(titledPanel(STRINGS[4], new JScrollPane(notesArea)));

		// Same condition that save uses before reattaching the node, so the parent selector exists
		// exactly when a reparent can happen.
		if (allowReparent) {
			if (node != root) {
				addParentSelector(mainPanel);
			}
		}

		JToolBar tb = new JToolBar();
		tb.setFloatable(false);
		// Horizontal glue pushes the toolbar entries to the right edge.
		tb.add(Box.createHorizontalGlue());

		tb.add(new SaveAction7(this));

		tb.add(ButtonFactory.create(STRINGS[0]));
		if (!readOnly) {
			tb.add(new DeleteAction7(this));
		}
		contentPane.add(tb, STRINGS[2]);

		// The dialog is packed before it is centered so the centering uses its final size.
		dialog.pack();
		WindowLayout.center(dialog);
		dialog.setVisible(true);

		if (x == null) {
			Strings.setFlags(new int[4]);
		}
	}

	/**
	 * A read-only entry shows its current parent as fixed text and leaves parentBox null;
	 * otherwise the combo lists the plugin nodes that do not report being descendants of the
	 * edited node, with the current parent preselected.
	 */
	private void addParentSelector(JComponent mainPanel) {

		String[] x = StringTable.getStrings();

		TreeNode5 currentParent = (node == null) ? root : node.getParent();

		if (readOnly) {

			JTextField field = new JTextField(currentParent.toString(), 70);
			field.setEditable(false);

			mainPanel.add(titledPanel(STRINGS[10], field));

		} else {
			parentBox = new JComboBox<>();
			parentBox.setEnabled(!readOnly);
			for (TreeNode5 csel : context.getPlugins().getNodes()) {

				if (x == null)
					return;

				// Filtering out the edited node's descendants keeps a move from placing the node
				// inside its own subtree.
				if (!(csel.isDescendantOf(node))) {
					parentBox.addItem(csel);
				}

				if (x == null)
					break;
			}
			parentBox.setSelectedItem(currentParent);
			mainPanel.add(titledPanel(STRINGS[7], parentBox));

		}

	}

	private void markChanged() {
		changed = true;
	}

	/**
	 * Checks run from cheapest to most involved. For example, if only a different type is picked,
	 * changed is still false, the selected item differs from resolveType(), and the method returns
	 * true. Enum values are compared by reference.
	 */
	private boolean hasChanges() {

		if (readOnly) {
			return false; // Guard: read-only entries never produce changes
		}

		if (changed) {
			return true; // Guard: early exit on first positive change detection
		}

		// Check security level, property settings, and tag links in sequence
		EntryType currentLevel = resolveType();
		if (typeBox.getSelectedItem() != currentLevel) {
			return true;
		}

		// Detects a settings value that was replaced through setCurrentValue after construction.
		if (currentValue != null && !currentValue.equals(node.getSettings())) {
			return true;
		}

		// Detects tag links that were edited through the set returned by getOriginalLinks.
		if (!originalLinks.equals(node.getTags().getItems())) {
			return true;
		}

		return false;
	}

	/**
	 * Uses the node's own security level when it has one, and otherwise the context status's
	 * default type.
	 */
	private EntryType resolveType() {
		EntryType level = null;
		if (node != null)
			level = node.getSecurityLevel();

		if (level != null)
			return level;

		return context.getStatus().getDefaultType();
	}

	/**
	 * Returns null when no parent selector was built, such as for a read-only entry or when
	 * reparenting is not allowed.
	 */
	private TreeNode5 selectedParent() {
		return (parentBox == null) ? null : (TreeNode5) parentBox.getSelectedItem();
	}

	// reports 0 to the listener after a save, 1 when nothing was saved
	private void save() {

		String[] x = StringTable.getStrings();

		if (readOnly) {
			dialog.dispose();
			if (listener != null) {
				listener.accept(1);
			}
		} else {

			String newName = nameField.getText().trim();
			// A blank or whitespace-only name shows a warning and returns, leaving the dialog open
			// for correction.
			if (newName.isEmpty()) {

				ErrorDialogs.showWarningWithOwner(title, context, Strings.localize(STRINGS[9]));

				return;
			}

			// Names are unique among plugin nodes; finding the edited node itself is allowed, so
			// saving without renaming passes this check.
			TreeNode5 existingNode = context.getPlugins().findNode(newName);
			if (existingNode != null && existingNode != node) {

				ErrorDialogs.showWarningWithOwner(title, context,
						Strings.format(STRINGS[8], newName));
				return;
			}

			String newDetail = detailField.getText().trim();

			// With no node, a new one is created from the name and description; the remaining
			// setters then apply to it.
			if (node == null) {

				TreeNode5 newNode = context.getPlugins().createNode(newName, newDetail);

				node = newNode;

				if (x == null) {
					node.setName(newName);
					node.setDescription(newDetail);
				}

			} else {

				node.setName(newName);
				node.setDescription(newDetail);
			}

			node.setSecurityLevel((EntryType) typeBox.getSelectedItem());
			node.setNote(notesArea.getText().trim());

			if (allowReparent) {
				if (node != root) {

					// Attaches the node to the selected parent, which may be the unchanged current
					// parent.
					context.getPlugins().attach(selectedParent(), node);
				}
			}

			node.setSettings(currentValue);
			node.reset();
			node.setTags(originalLinks);

			dialog.dispose();
			if (listener != null) {
				listener.accept(0);
			}
		}
	}

	private void cancel() {
		dialog.dispose();
		if (listener != null) {
			listener.accept(1);
		}
	}

	/**
	 * The title is a key that is localized here, so callers pass it unlocalized. Capping the
	 * maximum size at the preferred size keeps the panel from stretching, and left alignment lines
	 * the panels up on one edge.
	 */
	private JComponent titledPanel(String title, JComponent content) {
		JPanel p = new JPanel();
		p.add(content);
		p.setBorder(new TitledBorder(Strings.localize(title)));
		p.setMaximumSize(p.getPreferredSize());
		p.setAlignmentX(Component.LEFT_ALIGNMENT);
		return p;
	}

	/**
	 * Static accessors for the helper classes in this package; setCurrentValue returns the value
	 * it assigned.
	 */
	static NameSet getCurrentValue(EntryEditDialog4 instance) {
		return instance.currentValue;
	}

	static NameSet setCurrentValue(EntryEditDialog4 instance, NameSet value) {
		return instance.currentValue = value;
	}

	static JTextField getValueField(EntryEditDialog4 instance) {
		return instance.valueField;
	}

	static JTextField getNameField(EntryEditDialog4 instance) {
		return instance.nameField;
	}

	/**
	 * Returns the live set rather than a copy, so changes made through it are what hasChanges
	 * detects and what save writes back.
	 */
	static Set getOriginalLinks(EntryEditDialog4 instance) {
		return instance.originalLinks;
	}

	static boolean isReadOnly(EntryEditDialog4 instance) {
		return instance.readOnly;
	}

	static JTextField getPathField(EntryEditDialog4 instance) {
		return instance.pathField;
	}

	static void saveFrom(EntryEditDialog4 instance) {
		instance.save();
	}

	static boolean hasChangesFrom(EntryEditDialog4 instance) {
		return instance.hasChanges();
	}

	static JDialog getDialog(EntryEditDialog4 instance) {
		return instance.dialog;
	}

	static void cancelFrom(EntryEditDialog4 instance) {
		instance.cancel();
	}

	static String getTitle(EntryEditDialog4 instance) {
		return instance.title;
	}

	static void markChangedFrom(EntryEditDialog4 instance) {
		instance.markChanged();
	}
}
