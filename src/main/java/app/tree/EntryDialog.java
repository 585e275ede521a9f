/*
 * Shows a modeless dialog for editing one Resource, with titled fields for its title, summary,
 * summarize() text, tags and notes. Every field becomes read-only when the entry is not editable.
 * A shared DirtyWatcher sends text edits in the name, summary and notes fields to markDirty.
 * hasChanges combines that flag with comparisons of the relation set and the tag selection. save
 * checks the name against the channel's store, writes the fields back (creating and adding a
 * Resource when entry is null) and disposes the dialog, while cancel only disposes it. Both report
 * to the optional IndexCallback: 0 after a save, 1 otherwise.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;

class EntryDialog
{
	final boolean isReadOnly;
	final String title;
	final JDialog dialog;
	private final IndexCallback listener;
	private final DocumentViewer viewer;
	private final Category4 channel_;
	private final EntryRegistry treeStore;
	/**
	 * Not final, because save replaces a null entry with the Resource it creates and registers.
	 */
	private Resource entry;

	/**
	 * Working copy of the entry's value items, built as a new HashSet, so tag edits stay local
	 * until save writes the set back.
	 */
	final Set<LabeledItem> selectedSet;
	final JTextField tagsField;
	/**
	 * Taken from getRelations at construction. hasChanges compares it with the entry's current
	 * relations, and save writes it back unchanged.
	 */
	private final NameSet attributes;
	final JTextField locationField;
	final JTextField nameField;
	private final JTextField descriptionField;
	private final JTextArea notesArea;
	/**
	 * Starts false and is only ever set to true, by DirtyWatcher, so one edit counts as a change
	 * even if it is later undone.
	 */
	private boolean dirty;

	EntryDialog(DocumentViewer aRoot, Resource entry, IndexCallback listener, Window parent, String title)
	{
		int state = Resource.getState();
		dirty = false;

		viewer = aRoot;
		this.listener = listener;
		isReadOnly = !entry.isEditable();
		channel_ = entry.getKind();
		this.entry = entry;
		this.title = title;

		dialog = new JDialog(parent, this.title);
		// Closing through the window frame does nothing by itself; CloseConfirmListener7 receives
		// the window event and decides what happens.
		dialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		dialog.addWindowListener(new CloseConfirmListener7(this));
		Container cp = dialog.getContentPane();

		JPanel panel = new JPanel(new FixedGridLayout(2, 2));
		JScrollPane scroll = new JScrollPane(panel);
		// Entries of labels serve both as content-pane layout constraints and as keys passed to
		// Strings.
		cp.add(scroll, labels[2]);

		DirtyWatcher watcher = new DirtyWatcher(this);

		nameField = new JTextField(20);
		nameField.setEditable(!isReadOnly);
		String text = entry.getTitle();
		nameField.setText(text);
		nameField.getDocument().addDocumentListener(watcher);
		panel.add(wrapInTitledPanel(labels[0], nameField));

		descriptionField = new JTextField(30);
		descriptionField.setText(entry.getSummary());
		descriptionField.setEditable(!isReadOnly);
		descriptionField.getDocument().addDocumentListener(watcher);
		panel.add(wrapInTitledPanel(labels[1], descriptionField));

		attributes = entry.getRelations();
		locationField = new JTextField(entry.summarize(), 30);
		// The field cannot be typed into; WindowOwner3 handles clicks, and the white background
		// keeps it looking like an input.
		locationField.setEditable(false);
		locationField.setBackground(Color.WHITE);
		locationField.addMouseListener(new WindowOwner3(this, entry, aRoot));
		panel.add(wrapInTitledPanel(labels[6], locationField));

		selectedSet = new HashSet<LabeledItem>(entry.getValues().getItems());
		tagsField = new JTextField(ItemSelection2.describe(aRoot,selectedSet), 30);
		tagsField.setEditable(false);
		// Tags are chosen through FilterMouseListener, not typed. The white background marks the
		// field as active only when the entry is editable.
		if (!isReadOnly)
			tagsField.setBackground(Color.WHITE);
		tagsField.addMouseListener(new FilterMouseListener(this, aRoot));
		// The tags panel is shown only when AppEdition.isPaidMode() returns true, but the field is
		// always built, so the accessors never return null.
		if (AppEdition.isPaidMode())
			panel.add(wrapInTitledPanel(labels[9], tagsField));

		notesArea = new JTextArea(5, 70);
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);
		if (entry != null)
			notesArea.setText(entry.getNotes());
		notesArea.setEditable(!isReadOnly);
		notesArea.setDragEnabled(!isReadOnly);
		notesArea.addMouseListener(new TextWordPopupListener(notesArea, isReadOnly));
		notesArea.getDocument().addDocumentListener(watcher);
		panel.add(wrapInTitledPanel(labels[8], new JScrollPane(notesArea)));

		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		bar.add(Box.createHorizontalGlue());
		bar.add(new SaveAction2(this));
		bar.add(ButtonFactory.create(labels[4]));
		// Read-only dialogs get no CancelAction button; on such a dialog save only disposes it and
		// reports 1.
		if (!isReadOnly)
			bar.add(new CancelAction(this));
		cp.add(bar, labels[3]);

		dialog.pack();
		WindowLayout.position(dialog);
		dialog.setVisible(true);

		// save depends on this store both for the duplicate-name check and for registering a newly
		// created entry.
		treeStore = viewer.getChannel(channel_);

		if (state == 0)
			Strings.setState(new int[4]);
	}

	void markDirty()
	{
		dirty = true;
	}

	/**
	 * A read-only dialog never reports changes. Otherwise a text edit, relations that no longer
	 * equal the entry's, or a tag set that differs from the entry's items counts as a change.
	 */
	boolean hasChanges()
	{
		if (isReadOnly)
			return false;
		if (dirty)
			return true;
		if (attributes != null && !attributes.equals(entry.getRelations()))
			return true;
		return !selectedSet.equals(entry.getValues().getItems());
	}

	void save()
	{
		int state = Resource.getCheck();
		if (isReadOnly)
		{
			dialog.dispose();
			if (listener != null)
				listener.accept(1);
			return;
		}

		// The name is trimmed before it is checked and stored, so whitespace-only input counts as
		// empty, shows a warning and leaves the dialog open.
		String name = nameField.getText().trim();
		if (name.length() == 0)
		{
			MessageDialogs.showWarningWithOwner(title, viewer, Strings.get(labels[5]));
			return;
		}

		// A match on a different Resource blocks the save. A match on the edited entry itself, as
		// when the name is unchanged, is allowed.
		Resource existing = treeStore.findEntry(name);
		if (existing != null && existing != entry)
		{
			MessageDialogs.showWarningWithOwner(title, viewer, Strings.format(labels[7], name));
			return;
		}

		String summary = descriptionField.getText().trim();
		// With no entry, a new Resource is built from the channel, viewer, name and summary and
		// added to the store before the remaining fields are set.
		if (entry == null)
		{
			entry = new Resource(channel_, viewer, name, summary);
			treeStore.addEntry(entry);
			if (state != 0)
			{
				entry.setTitle(name);
				entry.setSummary(summary);
			}
		}
		else
		{
			entry.setTitle(name);
			entry.setSummary(summary);
		}

		// Notes are stored trimmed. Relations and tags are written from the dialog's copies
		// whether or not they changed.
		entry.setNotes(notesArea.getText().trim());
		entry.setRelations(attributes);
		entry.setValues(selectedSet);

		// The dialog is disposed before the callback runs, so the listener sees it already closed
		// when it receives 0.
		dialog.dispose();
		if (listener != null)
			listener.accept(0);
	}

	void cancel()
	{
		dialog.dispose();
		if (listener != null)
			listener.accept(1);
	}

	/**
	 * The title argument is a key resolved through Strings.get. Capping the maximum size at the
	 * preferred size stops stretching layouts from widening the panel.
	 */
	private JComponent wrapInTitledPanel(String title, JComponent component)
	{
		JPanel panel = new JPanel();
		panel.add(component);
		panel.setBorder(new TitledBorder(Strings.get(title)));
		panel.setMaximumSize(panel.getPreferredSize());
		panel.setAlignmentX(Component.LEFT_ALIGNMENT);
		return panel;
	}

	/**
	 * These static accessors let other package classes reach the dialog's fields and actions
	 * through an instance.
	 */
	static Set<LabeledItem> getSelectedSet(EntryDialog d)
	{
		return d.selectedSet;
	}

	static boolean isReadOnly(EntryDialog d)
	{
		return d.isReadOnly;
	}

	static JTextField getTagsField(EntryDialog d)
	{
		return d.tagsField;
	}

	static JTextField getNameField(EntryDialog d)
	{
		return d.nameField;
	}

	static String getTitle(EntryDialog d)
	{
		return d.title;
	}

	static JDialog getDialog(EntryDialog d)
	{
		return d.dialog;
	}

	static boolean hasChangesFrom(EntryDialog d)
	{
		return d.hasChanges();
	}

	static void saveFrom(EntryDialog d)
	{
		d.save();
	}

	static void cancelFrom(EntryDialog d)
	{
		d.cancel();
	}

	/**
	 * Ten strings filled once by the static block below and indexed directly throughout the class.
	 */
	private static final String[] labels;

	static
	{
		// Labels are stored as length-prefixed chunks, each XOR-masked by position
		String[] decoded = new String[10];
		int count = 0;
		String data = "";
		int chunkLength = 4;
		int key = 118;
		boolean secondPart = false;
		int pos = -1;
		while (true)
		{
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
				case 0:
					mask = 83;
					break;
				case 1:
					mask = 110;
					break;
				case 2:
					mask = 45;
					break;
				case 3:
					mask = 124;
					break;
				case 4:
					mask = 23;
					break;
				case 5:
					mask = 83;
					break;
				default:
					mask = 84;
					break;
				}
				chars[index] ^= key ^ mask;
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();

			pos += chunkLength;
			if (pos < data.length())
			{
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondPart)
				break;
			data = "";
			chunkLength = 11;
			pos = -1;
			key = 79;
			secondPart = true;
		}
		labels = decoded;
	}
}
