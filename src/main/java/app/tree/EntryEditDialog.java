/*
 * Builds and shows a dialog for editing one SeriesItem's label, description and unit text, and
 * writes the edits back when confirmed. A single DocumentChangeListener on all three fields flags
 * the dialog as modified on any text change. commit checks the trimmed label against the
 * sibling-name collection before storing anything. Both commit and cancel dispose the dialog and
 * report to the IndexCallback, 0 after a stored commit and 1 otherwise. An entry that is not
 * visible opens read-only, where every field is locked and confirming acts like cancelling.
 */
package app.tree;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

class EntryEditDialog {
  private final JDialog dialog;
  private final DocumentViewer owner;
  /**
   * Labels of the entry's siblings; commit rejects a new label found here, and on success swaps
   * the old label for the new one in this collection.
   */
  private final Collection<String> names;
  private final IndexCallback listener;
  private final SeriesItem entry;
  /**
   * Label at open time; commit runs the duplicate check only when the trimmed entered label
   * differs from it.
   */
  private final String originalName;
  private final JTextField nameField;
  private final JTextField valueField;
  private final JTextArea noteArea;
  /**
   * Set by any text change and never cleared; isModified reports it only for editable dialogs.
   */
  private boolean modified = false;
  private final String title;
  /**
   * True when the entry is not visible; every field is then non-editable and commit just closes
   * and reports 1.
   */
  private final boolean readOnly;

  private static final String[] strings;

  static {
    // Decodes the string table from its packed segments.
    String[] parts = new String[9];
    int count = 0;
    String data = "";
    int length = data.length();
    int segmentSize = 4;
    int from = -1;
    int seed = 108;
    boolean lastPart = false;
    while (true) {
      from++;
      String chunk = data.substring(from, from + segmentSize);
      char[] chars = chunk.toCharArray();
      int index = 0;
      do {
        int key;
        switch (index % 7) {
        case 0:
          key = 25;
          break;
        case 1:
          key = 67;
          break;
        case 2:
          key = 28;
          break;
        case 3:
          key = 112;
          break;
        case 4:
          key = 101;
          break;
        case 5:
          key = 118;
          break;
        default:
          key = 52;
          break;
        }
        chars[index] = (char) (chars[index] ^ (seed ^ key));
        index++;
      } while (index < chars.length);
      parts[count++] = new String(chars).intern();
      from += segmentSize;
      if (from < length) {
        segmentSize = data.charAt(from);
        continue;
      }
      if (lastPart) {
        break;
      }
      lastPart = true;
      data = "";
      length = data.length();
      segmentSize = 6;
      from = -1;
      seed = 46;
    }
    strings = parts;
  }

  EntryEditDialog(DocumentViewer owner, Collection<String> siblings, SeriesItem entry, IndexCallback listener, Window parent, String baseTitle) {
    this.owner = owner;
    this.readOnly = !entry.isVisible();
    this.names = siblings;
    this.listener = listener;
    this.entry = entry;
    this.originalName = entry.getLabel();
    String editTitle = Strings.text(strings[4]);
    // Kept in a field so the warnings raised by commit carry the same title as the dialog.
    this.title = MessageDialogs.composeText(baseTitle, editTitle);
    this.dialog = new JDialog(parent, this.title);
    // Closing through the window frame does nothing by itself, so the listener added next decides
    // what happens.
    this.dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    this.dialog.addWindowListener(new CloseConfirmListener13(this, null));
    Container content = this.dialog.getContentPane();
    JPanel panel = new JPanel(new FixedGridLayout(2, 2));
    JScrollPane scrollPane = new JScrollPane(panel);
    String mainAreaKey = strings[7];
    content.add(scrollPane, mainAreaKey);
    // One listener instance serves all three documents, since each of them only needs to flag this
    // dialog as modified.
    DocumentChangeListener docListener = new DocumentChangeListener(this, null);
    this.nameField = new JTextField(this.originalName, 20);
    this.nameField.setEditable(!this.readOnly);
    this.nameField.getDocument().addDocumentListener(docListener);
    String nameTitle = strings[8];
    JComponent nameWrapper = this.wrapInPanel(nameTitle, this.nameField);
    panel.add(nameWrapper);
    this.valueField = new JTextField(entry.getDescription(), 30);
    this.valueField.setEditable(!this.readOnly);
    this.valueField.getDocument().addDocumentListener(docListener);
    String valueTitle = strings[0];
    JComponent valueWrapper = this.wrapInPanel(valueTitle, this.valueField);
    panel.add(valueWrapper);
    // Holds the entry's unit text, wrapped at word boundaries; its popup listener is also told
    // whether the dialog is read-only.
    this.noteArea = new JTextArea(entry.getUnit(), 5, 70);
    this.noteArea.setLineWrap(true);
    this.noteArea.setWrapStyleWord(true);
    this.noteArea.setEditable(!this.readOnly);
    this.noteArea.setDragEnabled(!this.readOnly);
    this.noteArea.addMouseListener(new TextWordPopupListener(this.noteArea, this.readOnly));
    this.noteArea.getDocument().addDocumentListener(docListener);
    String noteTitle = strings[3];
    JScrollPane noteScroll = new JScrollPane(this.noteArea);
    JComponent noteWrapper = this.wrapInPanel(noteTitle, noteScroll);
    panel.add(noteWrapper);
    JToolBar bar = new JToolBar();
    bar.setFloatable(false);
    bar.add(Box.createHorizontalGlue());
    bar.add(new OkAction(this));
    String helpLabel = strings[5];
    JButton button = ButtonFactory.create(helpLabel);
    bar.add(button);
    bar.add(new CancelAction2(this));
    String toolbarKey = strings[2];
    content.add(bar, toolbarKey);
    // pack sizes the dialog from its components first, so centring uses the final size, and
    // setVisible comes last so the dialog appears fully built.
    this.dialog.pack();
    WindowLayout.center(this.dialog);
    this.dialog.setVisible(true);
  }

  /**
   * Puts the component in a panel with a titled border whose text is looked up from key, caps the
   * panel's maximum size at its preferred size and aligns it to the left edge, so layouts that
   * honour maximum size do not stretch it.
   */
  private JComponent wrapInPanel(String key, JComponent component) {
    JPanel panel = new JPanel();
    panel.add(component);
    String title = Strings.text(key);
    Border border = new TitledBorder(title);
    panel.setBorder(border);
    Dimension preferred = panel.getPreferredSize();
    panel.setMaximumSize(preferred);
    panel.setAlignmentX(0.0F);
    return panel;
  }

  /**
   * A read-only dialog closes and reports 1, as cancel would. Otherwise an empty trimmed label, or
   * a changed label already in names, shows a warning and leaves the dialog open with nothing
   * stored. For example, renaming "A" to " B " checks "B"; if it is absent, "A" is removed from
   * names and "B" is added. Then label, description and unit are stored trimmed, the viewer's
   * caches are cleared, the dialog closes and 0 is reported.
   */
  private void commit() {
    if (this.readOnly) {
      this.dialog.dispose();
      if (this.listener != null) {
        this.listener.accept(1);
      }
      return;
    }
    String enteredName = this.nameField.getText().trim();
    if (enteredName.length() == 0) {
      String message = strings[6];
      String messageText = Strings.text(message);
      MessageDialogs.showWarningWithOwner(this.title, this.owner, messageText);
      return;
    }
    if (!enteredName.equals(this.originalName)) {
      if (this.names.contains(enteredName)) {
        String format = strings[1];
        String prefix = Strings.format(format, enteredName);
        MessageDialogs.showWarningWithOwner(this.title, this.owner, prefix);
        return;
      }
      // originalName is null when the entry had no label, and then there is nothing to take out of
      // names.
      if (this.originalName != null) {
        this.names.remove(this.originalName);
      }
      this.names.add(enteredName);
    }
    String description = this.valueField.getText().trim();
    this.entry.setLabelAndDescription(enteredName, description);
    String note = this.noteArea.getText().trim();
    this.entry.setUnit(note);
    this.owner.clearCaches();
    this.dialog.dispose();
    if (this.listener != null) {
      this.listener.accept(0);
    }
  }

  /**
   * Drops any edits and reports 1, whether or not anything changed.
   */
  private void cancel() {
    this.dialog.dispose();
    if (this.listener != null) {
      this.listener.accept(1);
    }
  }

  /**
   * Always false for read-only dialogs, whatever changes were flagged.
   */
  private boolean isModified() {
    return !this.readOnly && this.modified;
  }

  private void markModified() {
    this.modified = true;
  }

  static void commitFor(EntryEditDialog target) {
    target.commit();
  }

  static boolean isModifiedFor(EntryEditDialog target) {
    return target.isModified();
  }

  static JDialog getDialog(EntryEditDialog target) {
    return target.dialog;
  }

  static void cancelFor(EntryEditDialog target) {
    target.cancel();
  }

  static String getTitle(EntryEditDialog target) {
    return target.title;
  }

  static void markModifiedFor(EntryEditDialog target) {
    target.markModified();
  }
}
