/*
 * Builds and shows a Swing window for editing a profile node: a check box per Category3, text
 * fields for name and description, read-only areas that list three sets of entries, and a notes
 * area. Edits are held in the widgets and in three working HashSets copied from the edited
 * profile. Only save() writes them back, after checking the name, then passes 0 to the callback
 * and closes the top window; cancel() and the read-only path pass 1 instead.
 * DialogDocumentListener calls markDirty() on text edits so that isDirty() can report unsaved
 * work. The static accessors give other classes in the package access to a dialog's fields and
 * operations.
 */
package app.tree;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

public class ProfileEditorDialog {

	/**
	 * Read by index: entries serve as keys for Strings.lookup, as layout constraints for page.add,
	 * and as a format pattern in save().
	 */
	private static final String[] labels;

	// Decodes the label table.
	static {
		// Holds the decoded entries in order; count is the next free slot.
		String[] decoded = new String[12];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\n';
		int pos = -1;
		// Reads data as length-prefixed chunks: chunkLength is the size of the chunk that starts
		// after pos, and once a chunk is decoded, the char right after it gives the next length.
		// Each chunk is decoded in place, interned and stored.
		outer: while (true) {
			int seed = 95;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int mode = -1;
			while (true) {
				int branch = mode;
				int branchCopy = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int key = seed;
				int pending;
				if (charCount <= 1) {
					pending = 0;
				} else {
					pending = 1;
				}
				while (true) {
					if (pending != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyCopy = key;
						limit = limitCopy;
						if (limitCopy <= index) {
							String value = new String(buffer).intern();
							int limitSnapshot = limit;
							// branch is -1 while the first data string is read and 0 for the
							// second. The default case moves on to the next chunk, or at the end
							// of the first string switches to the second with a new seed. Case 0
							// publishes decoded as labels when the second string runs out.
							switch (branch) {
							case 0:
								decoded[count++] = value;
								if ((pos += chunkLength) < dataLength) {
									chunkLength = data.charAt(pos);
									break;
								}
								labels = decoded;
								break outer;
							default:
								decoded[count++] = value;
								if ((pos += chunkLength) < dataLength) {
									chunkLength = data.charAt(pos);
									continue outer;
								}
								data = "";
								dataLength = "".length();
								chunkLength = '\r';
								pos = -1;
								break;
							}
							seed = 79;
							pos++;
							chunk = data.substring(pos, pos + chunkLength);
							mode = 0;
							break;
						}
						pending = 0;
						continue;
					}
					int currentKey = key;
					char[] target = buffer;
					int position = index;
					while (true) {
						char[] out = target;
						int slot = position;
						int mask = currentKey;
						char original = target[position];
						int salt;
						switch (index % 7) {
						case 0:
							salt = 52;
							break;
						case 1:
							salt = 53;
							break;
						case 2:
							salt = 45;
							break;
						case 3:
							salt = 96;
							break;
						case 4:
							salt = 41;
							break;
						case 5:
							salt = 50;
							break;
						default:
							salt = 100;
							break;
						}
						// Each char is XORed with key ^ salt; the salt comes from index % 7, so
						// the mask repeats every seven positions.
						out[slot] = (char) (original ^ (mask ^ salt));
						index++;
						// After one char, control goes back to the completion check, which ends
						// the chunk once index reaches limit.
						if (key != 0) {
							pending = 1;
							break;
						}
						currentKey = key;
						target = buffer;
						position = key;
					}
				}
			}
		}
	}

	final String title;
	/** The frame that shows this dialog. */
	final JFrame frame;
	/** The viewer this dialog is shown on. */
	private final DocumentViewer context;
	/** Source of the viewer and of the rules that names are checked against. */
	final AbstractEvaluator settings;
	/** The original profile. */
	final TopicNode originalProfile;
	/** The profile whose fields are being edited. */
	final TopicNode profile;
	/** How to continue after 'ok' or 'cancel' (may be null). */
	private final IndexCallback callback;

	private final JCheckBox prCheckBox = new JCheckBox(Category3.PR.getLabel());
	private final JCheckBox drCheckBox = new JCheckBox(Category3.DR.getLabel());
	private final JCheckBox elCheckBox = new JCheckBox(Category3.EL.getLabel());
	private final JCheckBox imCheckBox = new JCheckBox(Category3.IM.getLabel());
	private final JCheckBox crCheckBox = new JCheckBox(Category3.CR.getLabel());
	private final JCheckBox rcCheckBox = new JCheckBox(Category3.RC.getLabel());
	private final JCheckBox dcCheckBox = new JCheckBox(Category3.DC.getLabel());
	private final JCheckBox mnCheckBox = new JCheckBox(Category3.MN.getLabel());
	private final JCheckBox adCheckBox = new JCheckBox(Category3.AD.getLabel());
	private final JCheckBox awCheckBox = new JCheckBox(Category3.AW.getLabel());
	private final JCheckBox certCheckBox = new JCheckBox(Category3.CERT.getLabel());
	private final JCheckBox stdCheckBox = new JCheckBox(Category3.STD.getLabel());
	private final JCheckBox procCheckBox = new JCheckBox(Category3.PROC.getLabel());

	/** The text box for the name of the profile. */
	private final JTextField nameField;
	/** The text box for the description of the profile. */
	private final JTextField descriptionField;
	/** Shows the entries of the first set (not editable). */
	final JTextArea firstSetArea;
	/** Shows the entries of the second set (not editable). */
	final JTextArea secondSetArea;
	/** Shows the entries of the third set (not editable). */
	final JTextArea thirdSetArea;
	/** The notes associated with the entry. */
	private final JTextArea notesArea;

	// ---------------------------------------------------------------------
	// Mutable state
	// ---------------------------------------------------------------------

	/** Entries of the first set. */
	final Set<NameNode> firstSet;
	/** Entries of the second set. */
	final Set<AssetElement> secondSet;
	/** Entries of the third set. */
	final Set<Item> thirdSet;
	/** True if the dialog is dirty. */
	private boolean modified = false;
	/** True if the documentViewer is in debug mode. */
	final boolean readOnly;

	/** Maps each category to its check box. */
	private final Map<Category3, JCheckBox> checkBoxByCategory = new HashMap<Category3, JCheckBox>();

	// ----------------------------------------------------------------------
	// Constructors
	// ----------------------------------------------------------------------

	/**
	 * Creates a dialog to maintain selection of items.
	 */
	public ProfileEditorDialog(AbstractEvaluator data, TopicNode profile, TopicNode profile2, IndexCallback callback,
			String title, GraphicsConfiguration config) {

		// The map lets the category loop below and save() find a box by its Category3, so it must
		// hold the same boxes that are added to checkBoxPanel.
		checkBoxByCategory.put(Category3.PR, prCheckBox);
		checkBoxByCategory.put(Category3.DR, drCheckBox);
		checkBoxByCategory.put(Category3.EL, elCheckBox);
		checkBoxByCategory.put(Category3.IM, imCheckBox);
		checkBoxByCategory.put(Category3.CR, crCheckBox);
		checkBoxByCategory.put(Category3.RC, rcCheckBox);
		checkBoxByCategory.put(Category3.DC, dcCheckBox);
		checkBoxByCategory.put(Category3.MN, mnCheckBox);
		checkBoxByCategory.put(Category3.AD, adCheckBox);
		checkBoxByCategory.put(Category3.AW, awCheckBox);
		checkBoxByCategory.put(Category3.CERT, certCheckBox);
		checkBoxByCategory.put(Category3.STD, stdCheckBox);
		checkBoxByCategory.put(Category3.PROC, procCheckBox);
		settings = data;
		context = settings.getOwner();
		// readOnly follows the viewer's debug mode. It turns off editing in the text widgets and
		// drops the confirm button. It also makes save() close without writing and makes isDirty()
		// return false.
		readOnly = context.isDebug();

		// profile is kept only for getOriginalProfile; every read and write below goes to
		// profile2.
		originalProfile = profile;
		this.profile = profile2;
		String name = profile2.getText();
		this.callback = callback;

		// The working sets are new HashSets, so edits to them reach profile2 only when save()
		// passes them to its setters.
		firstSet = new HashSet<>(profile2.getFirstSetItems());
		secondSet = new HashSet<>(profile2.getSecondSetItems());
		thirdSet = new HashSet<>(profile2.getThirdSetItems());

		String[] sa = WindowLayout.defaults();
		// The combined title names the frame and heads every warning and error shown from save().
		this.title = MessageDialogs.composeText(title, Strings.lookup(labels[8]));

		frame = Strings.createFrame(this.title, config);
		// The close button does nothing by itself, so closing the window goes through
		// FormWindowCloseListener.
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new FormWindowCloseListener(this, null));
		Container page = frame.getContentPane();

		JPanel p = new JPanel(new FixedGridLayout(2, 2));
		page.add(new JScrollPane(p), labels[7]);

		// One listener is shared by the name, description and notes documents, so an edit in any
		// of them marks the dialog dirty.
		DialogDocumentListener listener = new DialogDocumentListener(this);

		// Tick the check boxes of the categories that the profile has selected.

		for (Category3 cat : profile2.getContext().getCategories()) {
			// Each category is asked about alone, in a one-element array, and only selected ones
			// tick their box; boxes start unticked.
			if (profile2.getContext().isCategorySelected(new Category3[] { cat })) {
				checkBoxByCategory.get(cat).setSelected(true);
			}
			if (sa == null) {
				Strings.setFlags(new int[4]);
				break;
			}
		}
		// Put the check boxes into one panel.

		JPanel checkBoxPanel = new JPanel();

		checkBoxPanel.add(prCheckBox);
		checkBoxPanel.add(drCheckBox);
		checkBoxPanel.add(elCheckBox);
		checkBoxPanel.add(imCheckBox);
		checkBoxPanel.add(crCheckBox);
		checkBoxPanel.add(rcCheckBox);
		checkBoxPanel.add(dcCheckBox);
		checkBoxPanel.add(mnCheckBox);
		checkBoxPanel.add(adCheckBox);
		checkBoxPanel.add(awCheckBox);
		checkBoxPanel.add(certCheckBox);
		checkBoxPanel.add(stdCheckBox);
		checkBoxPanel.add(procCheckBox);

		p.add(checkBoxPanel); // this is the first item in the layout.

		// Next we do the text fields for the profile name and description.

		nameField = new JTextField(name, 20);
		// In read-only mode the name stays visible but cannot be typed into.
		nameField.setEditable(!readOnly);
		nameField.getDocument().addDocumentListener(listener);
		p.add(wrapWithTitle(labels[4], nameField));

		// The description box is filled from getKey(), and save() writes it back through
		// setTitle().
		descriptionField = new JTextField(profile2.getKey(), 30);
		descriptionField.setEditable(!readOnly);
		descriptionField.getDocument().addDocumentListener(listener);
		p.add(wrapWithTitle(labels[2], descriptionField));

		// Now we process the sets and put a JTextArea on each.

		firstSetArea = new JTextArea(firstSetText(), 5, 70);
		// The area is never editable, whatever readOnly is; its text is what firstSetText()
		// returned at construction.
		firstSetArea.setEditable(false);
		firstSetArea.addMouseListener(new ConfirmDialogListener(this, null));
		p.add(wrapWithTitle(labels[9], new JScrollPane(firstSetArea)));

		secondSetArea = new JTextArea(secondSetText(), 5, 70);
		secondSetArea.addMouseListener(new TextAreaClickListener(this, null));
		secondSetArea.setEditable(false);
		p.add(wrapWithTitle(labels[6], new JScrollPane(secondSetArea)));

		thirdSetArea = new JTextArea(thirdSetText(), 5, 70);
		thirdSetArea.addMouseListener(new SelectionDialogListener(this, null));
		thirdSetArea.setEditable(false);
		p.add(wrapWithTitle(labels[0], new JScrollPane(thirdSetArea)));

		// Finally, the notes area.
		notesArea = new JTextArea(profile2.getHint(), 5, 70);
		notesArea.setLineWrap(true);
		notesArea.setWrapStyleWord(true);
		notesArea.setEditable(!readOnly);
		notesArea.setDragEnabled(!readOnly);
		notesArea.addMouseListener(new TextWordPopupListener(notesArea, readOnly));
		notesArea.getDocument().addDocumentListener(listener);
		p.add(wrapWithTitle(labels[3], new JScrollPane(notesArea)));

		// Create the toolbar; the last button is added only when editing is allowed.

		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		toolbar.add(Box.createHorizontalGlue());
		toolbar.add(new RunAction2(this));
		toolbar.add(ButtonFactory.createButton(labels[5]));

		if (!readOnly) {
			toolbar.add(new ConfirmAction2(this));
		}
		page.add(toolbar, labels[11]);

		// Finalize the layout, pop it onto the screen.
		frame.pack();
		WindowLayout.apply(frame);
		// save() and cancel() later close the window through WindowStack.closeTop(context).
		WindowStack.show(context, frame);
	}

	// ---------------------------------------------------------------------
	// Methods
	// ---------------------------------------------------------------------

	String firstSetText() {
		String[] sa = WindowLayout.defaults();
		// List the set's entries in the registry's order, one per line.
		StringBuilder sb = new StringBuilder();
		// Only nodes that the provider yields can appear, so a set entry the provider does not
		// offer is left out. For example, with provider order a, b, c and set {c, a}, the text is
		// "a\nc\n". An empty set gives "".
		Iterator<?> i = DiagramRegistry.getPrimaryProvider().getSecondaryProvider().iterator();
		while (i.hasNext()) {
			NameNode n = (NameNode) i.next();
			if (firstSet.contains(n)) {
				sb.append(n).append('\n');
			}
			if (sa == null)
				break;
		}
		return sb.toString();
	}

	String secondSetText() {
		String[] sa = WindowLayout.defaults();
		// List the set's entries in the registry's order, one per line.

		StringBuilder sb = new StringBuilder();
		// Elements are cast to AssetNode and matched against secondSet by that set's equals and
		// hashCode.
		Iterator<?> i = AssetRegistry.getFlatList().iterator();
		while (i.hasNext()) {
			AssetNode n = (AssetNode) i.next();
			if (secondSet.contains(n)) {
				sb.append(n).append('\n');
			}
			if (sa == null)
				break;
		}
		return sb.toString();
	}

	String thirdSetText() {
		String[] sa = WindowLayout.defaults();
		// List the set's entries in the registry's order, one per line.
		StringBuilder sb = new StringBuilder();
		// Same filtering over every registry item; the set's own iteration order is never used.
		for (Item n : DiagramRegistry.getAllItems()) {
			if (thirdSet.contains(n)) {
				sb.append(n).append('\n');
			}
			if (sa == null)
				break;
		}
		return sb.toString();
	}

	/**
	 * Capping the maximum size at the preferred size keeps layouts that honour maximum sizes from
	 * stretching the panel; left alignment lines the wrapped panels up.
	 */
	private JComponent wrapWithTitle(String name, JComponent component) {
		JPanel p = new JPanel();
		p.add(component);
		p.setBorder(new TitledBorder(localize(name)));
		p.setMaximumSize(p.getPreferredSize());
		p.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		return p;
	}

	/**
	 * Keeps the dialog open on a rejected name so the user can correct it; otherwise writes all
	 * fields, categories and sets to the edited profile and closes.
	 */
	void save() {
		String[] sa = WindowLayout.defaults();
		// Read-only dialogs report 1, as cancel() does, and leave the profile untouched.
		if (readOnly) {
			if (callback != null) {
				callback.accept(1);
			}
			WindowStack.closeTop(context);
			return; // not allowed to change anything.
		}
		String name = null;
		try {
			name = nameField.getText().trim();
			// A name that is blank after trimming shows a warning and returns without closing.
			if (name.isEmpty()) {
				MessageDialogs.showWarningWithOwner(title, context, localize(labels[10]));
				return;
			}
			// The clash check runs only when the name differs from the profile's current text, so
			// keeping the same name never clashes with itself.
			if (!name.equals(profile.getText()) && settings.getRule().find(name) != null) {
				String s = Strings.format(labels[1], name);
				MessageDialogs.showWarningWithOwner(title, context, s);
				return;
			}
			profile.setName(name);
			profile.setTitle(descriptionField.getText());
			profile.setTooltip(notesArea.getText().trim());
		} catch (Exception ex) {
			MessageDialogs.showError(title, ex);
		}

		// Store the selected categories and the sets.

		profile.applyTo(null);

		// Every Category3 value is visited; categories with no box in the map are skipped, and
		// attach is called only for ticked boxes.
		for (Category3 cat : Category3.values()) {
			JCheckBox box = checkBoxByCategory.get(cat);
			if (sa == null)
				break;
			if (box != null && box.isSelected()) {
				profile.attach(cat);
			}
			if (sa == null)
				break;
		}
		// The working sets are handed over as they are.
		profile.setFirstSet(firstSet);
		profile.setSecondSet(secondSet);
		profile.setThirdSet(thirdSet);
		// Runs after the sets are stored, so both calls see the new sets.
		DocTagEditor.buildComment(profile);
		DocTagEditor.addMissingLinks(profile);

		// 0 tells the callback that the edits were saved; cancel() sends 1.
		if (callback != null) {
			callback.accept(0);
		}
		WindowStack.closeTop(context);
	}

	/**
	 * Drops all working edits; the profile keeps its old values.
	 */
	void cancel() {
		if (callback != null) {
			callback.accept(1);
		}
		WindowStack.closeTop(context);
	}

	private String localize(String s) {
		return Strings.lookup(s);
	}

	/**
	 * A read-only dialog never reports unsaved edits, even if its flag was set.
	 */
	boolean isDirty() {
		if (readOnly)
			return false;
		return modified;
	}

	/**
	 * Nothing in this class clears the flag, so once set it stays for the dialog's lifetime.
	 */
	void markDirty() {
		modified = true;
	}


	/**
	 * These static accessors let package classes that hold a dialog reach its fields and
	 * operations.
	 */
	static TopicNode getOriginalProfile(ProfileEditorDialog dialog) {
		return dialog.originalProfile;
	}

	static AbstractEvaluator getSettings(ProfileEditorDialog dialog) {
		return dialog.settings;
	}

	static TopicNode getProfile(ProfileEditorDialog dialog) {
		return dialog.profile;
	}

	static Set<AssetElement> getSecondSet(ProfileEditorDialog dialog) {
		return dialog.secondSet;
	}

	static JTextArea getSecondSetArea(ProfileEditorDialog dialog) {
		return dialog.secondSetArea;
	}

	/**
	 * Builds fresh text from the current set instead of reading the area's content.
	 */
	static String getSecondSetText(ProfileEditorDialog dialog) {
		return dialog.secondSetText();
	}

	static Set<Item> getThirdSet(ProfileEditorDialog dialog) {
		return dialog.thirdSet;
	}

	static JTextArea getThirdSetArea(ProfileEditorDialog dialog) {
		return dialog.thirdSetArea;
	}

	static String getThirdSetText(ProfileEditorDialog dialog) {
		return dialog.thirdSetText();
	}

	static Set<NameNode> getFirstSet(ProfileEditorDialog dialog) {
		return dialog.firstSet;
	}

	static JTextArea getFirstSetArea(ProfileEditorDialog dialog) {
		return dialog.firstSetArea;
	}

	static String getFirstSetText(ProfileEditorDialog dialog) {
		return dialog.firstSetText();
	}

	static boolean isReadOnly(ProfileEditorDialog dialog) {
		return dialog.readOnly;
	}

	static JFrame getFrame(ProfileEditorDialog dialog) {
		return dialog.frame;
	}

	static boolean isDirtyFrom(ProfileEditorDialog dialog) {
		return dialog.isDirty();
	}

	/**
	 * Runs the full save, with the same name checks and the callback.
	 */
	static void saveFrom(ProfileEditorDialog dialog) {
		dialog.save();
	}

	static void cancelFrom(ProfileEditorDialog dialog) {
		dialog.cancel();
	}

	static String getTitle(ProfileEditorDialog dialog) {
		return dialog.title;
	}
}
