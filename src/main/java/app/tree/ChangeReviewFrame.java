package app.tree;

import java.awt.event.ActionEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

public class ChangeReviewFrame implements CloseAction.Owner, HelpAction.Owner {
    private static final String firstKey;
    private static final String secondKey;
    private static final String[] keys;
    private static final String[] strings;

    private final DocumentViewer owner;
    private final IndexCallback callback;
    private final boolean readOnlyMode;
    private final List<PendingChange> pendingChanges;
    private final JList<ListItem> itemList;
    private final JTextArea detailArea;
    private final DefaultListModel<ListItem> itemModel;
    private final JFrame frame;
    private final InsertAction insertButton;
    private final String title;
    private boolean dirty;
    private boolean active;

    private MoveDownAction moveDownAction;
    private MoveUpAction moveUpAction;
    private RemoveAction removeAction;

    public ChangeReviewFrame(DocumentViewer owner, IndexCallback callback, String title,
            GraphicsConfiguration targetConfig) {
        this.dirty = false;
        this.active = true;
        this.pendingChanges = new ArrayList<>();
        this.owner = owner;
        this.callback = callback;
        this.readOnlyMode = !DocumentViewer.isAllowed(owner);
        this.title = title;

        this.frame = Strings.createFrame(title, targetConfig);
        this.frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.frame.addWindowListener(new CloseConfirmListener17(this, null));

        Container contentPane = this.frame.getContentPane();

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        this.insertButton = new InsertAction(this);
        toolbar.add(this.insertButton);
        if (!readOnlyMode) {
            toolbar.add(new ApplyAction(this));
            toolbar.add(new RevertAction(this));
            this.moveUpAction = new MoveUpAction(this);
            toolbar.add(this.moveUpAction);
            this.removeAction = new RemoveAction(this);
            toolbar.add(this.removeAction);
            toolbar.add(new ResetAction(this));
            this.moveDownAction = new MoveDownAction(this);
            toolbar.add(this.moveDownAction);
        }
        contentPane.add(toolbar, strings[11]);

        this.itemModel = new DefaultListModel<>();

        {
            for (Section s : this.owner.getSearch().getSections()) {
                this.itemModel.addElement(new ListItem(s));
            }
            this.itemList = new JList<>(this.itemModel);
            this.itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            this.itemList.addMouseListener(new ListClickSelectListener(this, null));
        }

        if (!readOnlyMode) {
            KeyStroke downKey = KeyStroke.getKeyStroke(strings[0]);
            this.itemList.registerKeyboardAction(this.moveDownAction, strings[2], downKey, JComponent.WHEN_FOCUSED);

            KeyStroke upKey = KeyStroke.getKeyStroke(strings[5]);
            this.itemList.registerKeyboardAction(this.moveUpAction, strings[9], upKey, JComponent.WHEN_FOCUSED);

            KeyStroke removeKey = KeyStroke.getKeyStroke(strings[3]);
            this.itemList.registerKeyboardAction(this.removeAction, strings[6], removeKey, JComponent.WHEN_FOCUSED);
        }

        this.detailArea = new JTextArea();
        this.detailArea.setEditable(false);
        this.detailArea.setBackground(Color.LIGHT_GRAY);

        JPanel centerPanel = new JPanel(new GridLayout(2, 1));
        centerPanel.add(new JScrollPane(this.itemList));
        centerPanel.add(new JScrollPane(this.detailArea));
        contentPane.add(centerPanel, strings[1]);

        JToolBar bottomToolbar = new JToolBar();
        bottomToolbar.setFloatable(false);
        bottomToolbar.add(Box.createHorizontalGlue());
        bottomToolbar.add(new CloseAction(this));
        bottomToolbar.add(ButtonFactory.create(strings[14]));
        if (!readOnlyMode) {
            bottomToolbar.add(new HelpAction(this));
        }
        contentPane.add(bottomToolbar, strings[10]);

        WindowLayout.center(this.frame);
        WindowLayout.display(this.frame);
        WindowStack.show(this.owner, this.frame);
    }

    private Collection<String> collectNames() {
        List<String> names = new ArrayList<>();
        int idx = 0;
        while (idx < this.itemModel.size()) {
            ListItem item = this.itemModel.elementAt(idx);
            names.add(item.item.getName());
            idx++;
        }
        return names;
    }

    private void applyChanges() {
        if (!this.active) {
            return;
        }
        if (this.readOnlyMode) {
            if (this.callback != null) {
                this.callback.accept(0);
            }
            WindowStack.closeTop(this.owner);
            return;
        }

        this.owner.getContext().flush();

        try {
            Document3 context = this.owner.getContext();
            OutlineTree registry = this.owner.getRegistry();

            for (PendingChange change : this.pendingChanges) {
                Section original;
                if (change.kind == 0) {
                    original = change.first;
                    Section updated = change.second;
                    String line = String.format(strings[12], original.getName(), updated.getName());
                    Log.logAndRefreshMenu(LogLevel.INFO, line);

                    WindowUtil.beginBusy(this.frame);
                    context.replace(original, updated);
                    registry.replaceAll(original, updated);
                    this.owner.getHistory().record(original, updated);
                    WindowUtil.endBusy(this.frame);
                }

                if (change.kind == 1) {
                    original = change.first;
                    Log.logAndRefreshMenu(LogLevel.INFO, String.format(strings[13], original));

                    WindowUtil.beginBusy(this.frame);
                    context.remove(original);
                    registry.applyAll(original);
                    this.owner.getHistory().record(original);
                    WindowUtil.endBusy(this.frame);
                }

                if (change.kind == 2) {
                    original = change.first;
                    Section reference = change.second;
                    Log.logAndRefreshMenu(LogLevel.INFO, String.format(strings[7], original.getName(), reference.getName()));

                    WindowUtil.beginBusy(this.frame);
                    context.swap(reference, original);
                    registry.updateAll(reference, original);
                    this.owner.getHistory().recordSwap(reference, original);
                    WindowUtil.endBusy(this.frame);
                }
            }

            List<Section> finalSections = new ArrayList<>();
            Enumeration<ListItem> elements = this.itemModel.elements();
            while (elements.hasMoreElements()) {
                ListItem li = elements.nextElement();
                finalSections.add(li.item);
            }
            this.owner.getSearch().setAll(finalSections);
            this.owner.markDirty();
            this.owner.structureChanged();
        } catch (Exception e) {
            MessageDialogs.showError(this.title, e);
        }

        if (this.callback != null) {
            this.callback.accept(0);
        }

        WindowStack.closeTop(this.owner);
    }

    private void finish() {
        if (!this.active) {
            return;
        }
        if (this.callback != null) {
            this.callback.accept(1);
        }
        WindowStack.closeTop(this.owner);
    }

    private boolean hasUnsavedChanges() {
        if (this.readOnlyMode) {
            return false;
        }
        return this.dirty;
    }

    private void markDirty() {
        if (this.readOnlyMode) {
            return;
        }
        this.dirty = true;
    }

    static {
        // Decodes the string table in two passes, each with its own XOR key;
        // the char following a part holds the length of the next part
        String[] decoded = new String[15];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char partLength = '\u0006';
        int pos = -1;
        int key = 123;
        boolean secondPass = false;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 47;
                        break;
                    case 1:
                        mask = 57;
                        break;
                    case 2:
                        mask = 91;
                        break;
                    case 3:
                        mask = 29;
                        break;
                    case 4:
                        mask = 112;
                        break;
                    case 5:
                        mask = 127;
                        break;
                    default:
                        mask = 115;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < blobLength) {
                partLength = blob.charAt(pos);
                continue;
            }
            if (secondPass) {
                break;
            }
            blob = "";
            blobLength = "".length();
            partLength = '\u000b';
            pos = -1;
            key = 52;
            secondPass = true;
        }
        strings = decoded;
        firstKey = Strings.get(strings[8]);
        secondKey = Strings.get(strings[4]);
        keys = new String[]{firstKey, secondKey};
    }

    static boolean isActive(final ChangeReviewFrame changeReviewFrame) {
        return changeReviewFrame.active;
    }

    static JList getItemList(final ChangeReviewFrame changeReviewFrame) {
        return changeReviewFrame.itemList;
    }

    static DefaultListModel getItemModel(final ChangeReviewFrame changeReviewFrame) {
        return changeReviewFrame.itemModel;
    }

    static boolean setActive(final ChangeReviewFrame changeReviewFrame, final boolean active) {
        return changeReviewFrame.active = active;
    }

    static DocumentViewer getSession(final ChangeReviewFrame changeReviewFrame) {
        return changeReviewFrame.owner;
    }

    static Collection getNames(final ChangeReviewFrame changeReviewFrame) {
        return changeReviewFrame.collectNames();
    }

    static JFrame getFrame(final ChangeReviewFrame changeReviewFrame) {
        return changeReviewFrame.frame;
    }

    static String getTitle(final ChangeReviewFrame changeReviewFrame) {
        return changeReviewFrame.title;
    }

    static JTextArea getDetailArea(final ChangeReviewFrame changeReviewFrame) {
        return changeReviewFrame.detailArea;
    }

    static void markDirtyOf(final ChangeReviewFrame changeReviewFrame) {
        changeReviewFrame.markDirty();
    }

    static boolean isReadOnly(final ChangeReviewFrame changeReviewFrame) {
        return changeReviewFrame.readOnlyMode;
    }

    static List getPendingChanges(final ChangeReviewFrame changeReviewFrame) {
        return changeReviewFrame.pendingChanges;
    }

    static String[] getKeys() {
        return ChangeReviewFrame.keys;
    }

    static void applyChangesOf(final ChangeReviewFrame changeReviewFrame) {
        changeReviewFrame.applyChanges();
    }

    static boolean hasUnsavedChangesOf(final ChangeReviewFrame changeReviewFrame) {
        return changeReviewFrame.hasUnsavedChanges();
    }

    static void finishOf(final ChangeReviewFrame changeReviewFrame) {
        changeReviewFrame.finish();
    }

    static InsertAction getInsertButton(final ChangeReviewFrame changeReviewFrame) {
        return changeReviewFrame.insertButton;
    }

    /** Shows the selected section's names, value and note in the detail area. */
    static void showDetail(final ChangeReviewFrame frame) {
        final ListItem item = frame.itemList.getSelectedValue();
        if (item == null) {
            frame.detailArea.setText("");
            return;
        }
        final Section section = item.item;
        final StringBuilder text = new StringBuilder(section.getFullName());
        if (section.getValue() != null && !section.getValue().isEmpty()) {
            text.append('\n').append(section.getValue());
        }
        if (section.getNote() != null && !section.getNote().isEmpty()) {
            text.append('\n').append(section.getNote());
        }
        frame.detailArea.setText(text.toString());
    }

    /** Moves the selected section one place up (-1) or down (+1) in the list. */
    static void moveSelected(final ChangeReviewFrame frame, final int step) {
        final int index = frame.itemList.getSelectedIndex();
        final int target = index + step;
        if (index < 0 || target < 0 || target >= frame.itemModel.size()) {
            return;
        }
        final ListItem item = frame.itemModel.remove(index);
        frame.itemModel.add(target, item);
        frame.itemList.setSelectedIndex(target);
        frame.markDirty();
    }

    /** Takes the selected section off the list; it is removed from the project when the changes are applied. */
    static void removeSelected(final ChangeReviewFrame frame) {
        final int index = frame.itemList.getSelectedIndex();
        if (index < 0 || frame.itemModel.size() < 2) {
            return;
        }
        frame.pendingChanges.add(PendingChange.createRemove(frame.itemModel.remove(index).item));
        frame.markDirty();
        showDetail(frame);
    }

    /** The other section the user picks for the selected one, or null. */
    private static Section pickOther(final ChangeReviewFrame frame, final ListItem selected, final String key) {
        final List<ListItem> others = new ArrayList<>();
        for (int i = 0; i < frame.itemModel.size(); i++) {
            if (frame.itemModel.get(i) != selected) {
                others.add(frame.itemModel.get(i));
            }
        }
        if (others.isEmpty()) {
            return null;
        }
        final Object picked = javax.swing.JOptionPane.showInputDialog(frame.frame, Strings.lookup(key), frame.title,
                javax.swing.JOptionPane.QUESTION_MESSAGE, null, others.toArray(), others.get(0));
        return picked == null ? null : ((ListItem) picked).item;
    }

    /** Merges the selected section into one the user picks, which takes its place. */
    static void mergeSelected(final ChangeReviewFrame frame) {
        final ListItem selected = frame.itemList.getSelectedValue();
        if (selected == null) {
            return;
        }
        final Section into = pickOther(frame, selected, "Merge into");
        if (into == null) {
            return;
        }
        frame.pendingChanges.add(PendingChange.createReplace(selected.item, into));
        frame.itemModel.removeElement(selected);
        frame.markDirty();
        showDetail(frame);
    }

    /** Exchanges what the selected section holds with a section the user picks. */
    static void swapSelected(final ChangeReviewFrame frame) {
        final ListItem selected = frame.itemList.getSelectedValue();
        if (selected == null) {
            return;
        }
        final Section other = pickOther(frame, selected, "Exchange with");
        if (other == null) {
            return;
        }
        frame.pendingChanges.add(PendingChange.createSwap(selected.item, other));
        frame.markDirty();
    }

    @Override
    public void closeByAction(ActionEvent e) {
        CloseAction.close(getFrame(this));
    }

    @Override
    public JFrame helpFrame() {
        return getFrame(this);
    }
}
