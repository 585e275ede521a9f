/*
 * Shows a frame listing the viewer's series items and lets toolbar actions add, delete, reorder
 * and edit them. Edits stay in the DefaultListModel until save copies it into the viewer's
 * SeriesList, marks the viewer dirty and clears its caches. Closing without saving reports 1 to
 * the IndexCallback, while save reports 0. The open flag, changed only through setOpen, makes save
 * and close do nothing while it is false. Without permission from DocumentViewer.isAllowed the
 * frame is read-only: keyboard shortcuts are not registered, markModified ignores calls and save
 * writes nothing.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

public class EntryListFrame implements SettingsAction.Owner {
  private static final String defaultTitle;
  private static final String defaultNote;
  /**
   * The two texts looked up in the static block, defaultTitle then defaultNote, handed out through
   * getPairLabels.
   */
  private static final String[] pairLabels;

  private final boolean readOnly;
  private final DocumentViewer owner;
  private final String folderName;
  private final JFrame frame;
  private final DefaultListModel<SeriesItem> listModel;
  private final JList<SeriesItem> list;
  private boolean modified;
  private final IndexCallback listener;
  /**
   * Starts true; while false, save and close return at once.
   */
  private boolean open;
  private final NewItemAction firstAction;

  private static final String[] strings;

  static {
    // Decodes the string table from its packed segments.
    String[] parts = new String[12];
    int count = 0;
    String data = "";
    int length = data.length();
    int segmentSize = 6;
    int from = -1;
    int seed = 33;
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
          key = 40;
          break;
        case 1:
          key = 91;
          break;
        case 2:
          key = 48;
          break;
        case 3:
          key = 81;
          break;
        case 4:
          key = 53;
          break;
        case 5:
          key = 14;
          break;
        default:
          key = 79;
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
      seed = 85;
    }
    strings = parts;
    // These lookups must follow the loop because both read entries of the filled table.
    defaultTitle = Strings.text(strings[8]);
    defaultNote = Strings.text(strings[10]);
    pairLabels = new String[] { defaultTitle, defaultNote };
  }

  public EntryListFrame(DocumentViewer owner, IndexCallback listener, String title, GraphicsConfiguration gc) {
    String[] defaults = WindowLayout.getDefaults();
    modified = false;
    open = true;
    this.owner = owner;
    this.listener = listener;
    // Decided once at construction; the field is final, so a later change in permission does not
    // affect this frame.
    this.readOnly = !DocumentViewer.isAllowed(owner);
    this.folderName = title;
    this.frame = Strings.createFrame(this.folderName, gc);
    // The window frame's close button does nothing by itself; the listener added next handles
    // closing.
    this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    this.frame.addWindowListener(new CloseConfirmListener14(this, null));
    Container content = this.frame.getContentPane();
    JToolBar toolbar = new JToolBar();
    toolbar.setFloatable(false);
    this.firstAction = new NewItemAction(this);
    toolbar.add(this.firstAction);
    toolbar.add(new ImportAction2(this));
    DeleteAction4 deleteAction = new DeleteAction4(this);
    toolbar.add(deleteAction);
    MoveUpAction moveUp = new MoveUpAction(this);
    toolbar.add(moveUp);
    EditAction2 editAction = new EditAction2(this);
    toolbar.add(editAction);
    toolbar.addSeparator();
    toolbar.add(new SettingsAction(this));
    String toolbarKey = strings[11];
    content.add(toolbar, toolbarKey);
    this.listModel = new DefaultListModel<>();
    // The model holds the objects getItems returned, so the edit dialog changes those objects
    // directly, before any save.
    for (SeriesItem item : owner.getTimer().getItems()) {
      this.listModel.addElement(item);
      if (defaults == null) {
        break;
      }
    }
    this.list = new JList<>(this.listModel);
    this.list.setCellRenderer(new EntryCellRenderer(owner));
    this.list.addMouseListener(new ListMouseListener(this, null));
    // Shortcuts for edit, delete and move up are registered only for editable frames, with
    // condition 0 (JComponent.WHEN_FOCUSED), so they fire only while the list has focus; the
    // toolbar buttons are added either way.
    if (!this.readOnly) {
      String editKey = strings[1];
      KeyStroke editStroke = KeyStroke.getKeyStroke(editKey);
      String editName = strings[5];
      this.list.registerKeyboardAction(editAction, editName, editStroke, 0);
      String delKey = strings[6];
      KeyStroke delStroke = KeyStroke.getKeyStroke(delKey);
      String delName = strings[2];
      this.list.registerKeyboardAction(deleteAction, delName, delStroke, 0);
      String upKey = strings[4];
      KeyStroke upStroke = KeyStroke.getKeyStroke(upKey);
      String upName = strings[9];
      this.list.registerKeyboardAction(moveUp, upName, upStroke, 0);
    }
    JScrollPane scrollPane = new JScrollPane(this.list);
    String listKey = strings[0];
    content.add(scrollPane, listKey);
    JToolBar bottomBar = new JToolBar();
    bottomBar.setFloatable(false);
    bottomBar.add(Box.createHorizontalGlue());
    bottomBar.add(new SaveAction5(this));
    String helpLabel = strings[3];
    JButton helpBtn = ButtonFactory.create(helpLabel);
    bottomBar.add(helpBtn);
    bottomBar.add(new CloseAction2(this));
    String southKey = strings[7];
    content.add(bottomBar, southKey);
    WindowLayout.prepare(this.frame);
    WindowLayout.center(this.frame);
    WindowStack.show(owner, this.frame);
  }

  /**
   * Builds a new list of the labels in model order, so callers such as the edit dialog can add and
   * remove names without touching the model.
   */
  private Collection<String> collectNames() {
    List<String> result = new ArrayList<>();
    String[] defaults = WindowLayout.getDefaults();
    for (int i = 0; i < this.listModel.size(); i++) {
      SeriesItem entry = this.listModel.elementAt(i);
      if (defaults == null) {
        break;
      }
      result.add(entry.getLabel());
    }
    return result;
  }

  /**
   * Does nothing while open is false. A read-only frame reports 0 and closes without writing.
   * Otherwise the model's items are copied in order and passed to the SeriesList as one list
   * through setAll, then the viewer is marked dirty and its caches are cleared. An exception is
   * logged, and the callback still receives 0 and WindowStack.closeTop still runs.
   */
  private void save() {
    String[] defaults = WindowLayout.getDefaults();
    if (!this.open) {
      return;
    }
    if (this.readOnly) {
      if (this.listener != null) {
        this.listener.accept(0);
      }
      WindowStack.closeTop(this.owner);
      return;
    }
    try {
      update:
      {
        List<SeriesItem> items = new ArrayList<>();
        for (Enumeration<SeriesItem> enum_ = this.listModel.elements(); enum_.hasMoreElements(); ) {
          SeriesItem entry = enum_.nextElement();
          items.add(entry);
          if (defaults == null) {
            break update;
          }
        }
        SeriesList timer = this.owner.getTimer();
        timer.setAll(items);
        this.owner.markDirty();
        this.owner.clearCaches();
      }
    }
    catch (Exception e) {
      Log.logThrowable(e);
    }
    if (this.listener != null) {
      this.listener.accept(0);
    }
    WindowStack.closeTop(this.owner);
  }

  private boolean isModified() {
    return !this.readOnly && this.modified;
  }

  /**
   * Leaves the SeriesList untouched, reports 1 and calls WindowStack.closeTop; skipped while open
   * is false.
   */
  private void close() {
    if (!this.open) {
      return;
    }
    if (this.listener != null) {
      this.listener.accept(1);
    }
    WindowStack.closeTop(this.owner);
  }

  /**
   * Ignored in read-only frames, so modified stays false there.
   */
  private void markModified() {
    if (this.readOnly) {
      return;
    }
    this.modified = true;
  }

  static boolean isOpen(EntryListFrame target) {
    return target.open;
  }

  static JList getList(EntryListFrame target) {
    return target.list;
  }

  static DefaultListModel getListModel(EntryListFrame target) {
    return target.listModel;
  }

  /**
   * Returns the stored value so a caller can set the flag inside an expression.
   */
  static boolean setOpen(EntryListFrame target, boolean value) {
    target.open = value;
    return value;
  }

  static DocumentViewer getOwner(EntryListFrame target) {
    return target.owner;
  }

  static Collection collectNamesFor(EntryListFrame target) {
    return target.collectNames();
  }

  static JFrame getFrame(EntryListFrame target) {
    return target.frame;
  }

  static String getFolderName(EntryListFrame target) {
    return target.folderName;
  }

  static void markModifiedFor(EntryListFrame target) {
    target.markModified();
  }

  static String[] getPairLabels() {
    return pairLabels;
  }

  static void saveFor(EntryListFrame target) {
    target.save();
  }

  static boolean isModifiedFor(EntryListFrame target) {
    return target.isModified();
  }

  static void cancelFor(EntryListFrame target) {
    target.close();
  }

  static boolean isReadOnly(EntryListFrame target) {
    return target.readOnly;
  }

  /** Edits the series selected in the list. */
  static void editSelected(EntryListFrame target) {
    SeriesItem item = target.list.getSelectedValue();
    if (item != null && !target.readOnly) {
      // The dialog gets a fresh list of the current labels. Its callback marks the frame modified
      // only for result 0, a stored commit, and repaints in every case so a changed label shows.
      new EntryEditDialog(target.owner, target.collectNames(), item, result -> {
        if (result == 0) {
          target.markModified();
        }
        target.list.repaint();
      }, target.frame, target.folderName);
    }
  }

  /** Adds a series to the end of the list, selected. */
  static void addEntry(EntryListFrame target, SeriesItem item) {
    target.listModel.addElement(item);
    target.list.setSelectedIndex(target.listModel.size() - 1);
    target.markModified();
  }

  /** Takes the selected series out of the list. */
  static void deleteSelected(EntryListFrame target) {
    int[] rows = target.list.getSelectedIndices();
    // Rows are removed from the highest index down so that earlier removals do not shift later
    // ones; with rows {1, 3}, row 3 goes first and then row 1.
    for (int i = rows.length - 1; i >= 0; i--) {
      target.listModel.remove(rows[i]);
    }
    // An empty selection removes nothing and leaves the frame unmodified.
    if (rows.length > 0) {
      target.markModified();
    }
  }

  /** Moves the selected series the given number of places up (negative) or down the list. */
  static void moveSelected(EntryListFrame target, int delta) {
    int row = target.list.getSelectedIndex();
    int to = row + delta;
    // With no selection, row is -1 and nothing moves; with row 0 and delta -1, to is -1 and the
    // call also returns.
    if (row < 0 || to < 0 || to >= target.listModel.size()) {
      return;
    }
    // remove returns the element, and add reinserts it at to; with row 2 and delta -1, the item at
    // 2 moves to 1 and the old item at 1 shifts to 2.
    target.listModel.add(to, target.listModel.remove(row));
    target.list.setSelectedIndex(to);
    target.markModified();
  }

  static NewItemAction getFirstAction(EntryListFrame target) {
    return target.firstAction;
  }

  @Override
  public void settingsByAction(ActionEvent e) {
    // The settings dialog gets the frame's graphics configuration, so it opens on the same screen
    // as this frame.
    new SettingsDialog2(getOwner(this), null, getFolderName(this), getFrame(this).getGraphicsConfiguration());
  }
}
