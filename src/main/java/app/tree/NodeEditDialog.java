/*
 * Builds and shows a modeless dialog over an outline item, all from the constructor. The dialog
 * holds a label field, a tags field, a notes area and an attribute table that cannot be edited.
 * Typing in the label or notes sets a dirty flag, while tags are edited on a copy of the item's
 * link set through the click handler that reads the accessors below. Saving writes label, note and
 * tags back to the item, and closing disposes the dialog and hands the result to the callback.
 * Closing the window goes through a listener that uses the static accessors.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The dialog that edits an outline item: its label, its tags, its notes; it shows the
 * item's attributes. OK saves the edits and tells the callback 0; cancelling, or OK
 * on a read-only item, tells it 1.
 */
class NodeEditDialog {
	private final MindMapNode node;
	private final IndexCallback callback;
	private final String title;
	private final boolean readOnly;
	private final JDialog dialog;
	private final JTextField nameField;
	private final JTextField tagsField;
	private final JTextArea notesArea;
	private final JTable attributeTable;
	private final Set<LabeledItem> selection;
	private boolean dirty;

	NodeEditDialog(MindMapNode node, IndexCallback callback, String title, GraphicsConfiguration gc) {
		this.node = node;
		this.callback = callback;
		this.title = title;
		this.readOnly = !node.isEditable();
		// This is a copy, so tag edits stay in the dialog until save replaces the item's set;
		// hasChanges compares this copy with the item's current set.
		this.selection = new HashSet<LabeledItem>(node.getLinkSetHolder().getItems());

		dialog = new JDialog((Frame) null, title, false, gc);
		// The close box does nothing by itself; what happens on close is left to the listener
		// added next.
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new ReportWindowCloseListener(this));
		Container pane = dialog.getContentPane();
		JPanel panel = new JPanel(new FixedGridLayout(2, 2));
		pane.add(new JScrollPane(panel), "Center");

		// One listener serves both text areas, and any insert, removal or attribute change sets
		// dirty, even when the text ends up as it was.
		DocumentListener watcher = new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				dirty = true;
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				dirty = true;
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				dirty = true;
			}
		};

		nameField = new JTextField(node.getLabel(), 20);
		nameField.setEditable(!readOnly);
		nameField.getDocument().addDocumentListener(watcher);
		panel.add(titled("Label", nameField));

		// The field is not typed into; tags are picked through the click handler, and a white
		// background marks it as active for an editable item.
		tagsField = new JTextField(ItemSelection2.describe(node.map, selection), 30);
		tagsField.setEditable(false);
		if (!readOnly)
			tagsField.setBackground(Color.WHITE);
		tagsField.addMouseListener(new FilterClickHandler(this));
		// The tags field is placed in the panel only in paid mode. It is still built, and save
		// still writes the tag set.
		if (AppEdition.isPaidMode())
			panel.add(titled("Tags", tagsField));

		notesArea = new JTextArea(node.getNote(), 5, 70);
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);
		notesArea.setEditable(!readOnly);
		notesArea.addMouseListener(new TextWordPopupListener(notesArea, readOnly));
		notesArea.getDocument().addDocumentListener(watcher);
		panel.add(titled("Notes", new JScrollPane(notesArea)));

		attributeTable = new JTable(attributeRows(getAttributes()), new String[] { "Key", "Value" });
		// Disabled so the attributes can be read but not edited.
		attributeTable.setEnabled(false);
		panel.add(titled("Attributes", new JScrollPane(attributeTable)));

		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		bar.add(Box.createHorizontalGlue());
		bar.add(new AbstractAction("OK") {
			@Override
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		if (!readOnly) {
			bar.add(new AbstractAction("Cancel") {
				@Override
				public void actionPerformed(ActionEvent e) {
					cancel();
				}
			});
		}
		pane.add(bar, "South");

		dialog.pack();
		WindowLayout.center(dialog);
		dialog.setVisible(true);
	}

	private static Object[][] attributeRows(Attributes attributes) {
		// A null attribute set gives a table with no rows.
		List<KeyValue> entries = attributes == null ? List.of() : attributes.getEntries();
		Object[][] rows = new Object[entries.size()][];
		for (int i = 0; i < rows.length; i++)
			rows[i] = new Object[] { entries.get(i).getKey(), entries.get(i).getValue() };
		return rows;
	}

	private JComponent titled(String key, JComponent component) {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(component);
		panel.setBorder(new TitledBorder(Strings.get(key)));
		// Capping the maximum at the preferred size keeps each titled section from stretching
		// beyond its content.
		panel.setMaximumSize(panel.getPreferredSize());
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		return panel;
	}

	/** Whether the dialog holds edits that aren't saved: a read-only item has none. */
	boolean hasChanges() {
		if (readOnly)
			return false;
		// Text edits count through dirty, and tag edits count only when the copy no longer equals
		// the item's set. For example, adding and then removing the same tag leaves no change.
		return dirty || !selection.equals(node.getLinkSetHolder().getItems());
	}

	void save() {
		// A read-only item writes nothing and reports 1, just as cancel does.
		if (readOnly) {
			close(1);
			return;
		}
		String label = nameField.getText().trim();
		// An empty label, including one of only spaces, shows a warning and keeps the dialog open
		// with nothing written.
		if (label.isEmpty()) {
			MessageDialogs.showWarningWithOwner(title, node.map, Strings.get("Label"));
			return;
		}
		node.setLabel(label);
		node.setNote(notesArea.getText().trim());
		// The item's tag set is replaced wholesale by the dialog's copy.
		node.getLinkSetHolder().replaceAll(selection);
		close(0);
	}

	void cancel() {
		close(1);
	}

	private void close(int result) {
		dialog.dispose();
		// With no callback the dialog simply closes.
		if (callback != null)
			callback.accept(result);
	}

	// ── what the tag picker reads and sets ──────────────────────────────

	JTextField getInputField() {
		return nameField;
	}

	JTextField getOutputField() {
		return tagsField;
	}

	DocumentViewer getSelectedItems() {
		return node.map;
	}

	Set<LabeledItem> getSelection() {
		return selection;
	}

	boolean isReadOnly() {
		return readOnly;
	}

	/** The item's attributes. */
	Attributes getAttributes() {
		return node.getMarkerSet();
	}

	// ── access for the close listener and the attribute highlighter ──────────────────────────────

	static boolean isDirty(NodeEditDialog d) {
		return d.hasChanges();
	}

	static void saveAndClose(NodeEditDialog d) {
		d.save();
	}

	static void dismiss(NodeEditDialog d) {
		d.cancel();
	}

	static String getTitle(NodeEditDialog d) {
		return d.title;
	}

	static Window getFrame(NodeEditDialog d) {
		return d.dialog;
	}

	static NodeEditDialog getModelOf(NodeEditDialog d) {
		// Returns the dialog itself.
		return d;
	}

	static JTable getTableOf(NodeEditDialog d) {
		return d.attributeTable;
	}
}
