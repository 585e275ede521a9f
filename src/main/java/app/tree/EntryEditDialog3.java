package app.tree;

import java.awt.event.ActionEvent;
import java.awt.Container;
import java.awt.Window;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;

class EntryEditDialog3 implements SaveAction.Owner {

    private final JDialog dialog;
    private final DocumentViewer library;
    private final Collection<String> existingNames;
    private final IndexCallback callback;
    private final LabeledItem entry;
    private final String originalName;
    private final JTextField nameField;
    private final JTextField urlField;
    private final JTextArea notesArea;
    private boolean modified = false;
    private final String title;
    private final boolean readOnly;

    private static final String[] strings;

    static {
        String[] result = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();

        char blockSize = '\u0004';
        int pos = -1;

        outer:
        while (true) {
            int key = 39;
            pos++;
            String chunk = encoded.substring(pos, pos + blockSize);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int start = 0;
                do {
                    int k;
                    switch (start % 7) {
                        case 0:
                            k = 22;
                            break;
                        case 1:
                            k = 106;
                            break;
                        case 2:
                            k = 49;
                            break;
                        case 3:
                            k = 80;
                            break;
                        case 4:
                            k = 5;
                            break;
                        case 5:
                            k = 82;
                            break;
                        default:
                            k = 44;
                    }
                    chars[start] = (char) (chars[start] ^ (key ^ k));
                    start++;
                } while (start < chars.length);
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        result[count++] = value;
                        if ((pos += blockSize) < encodedLength) {
                            blockSize = encoded.charAt(pos);
                            break;
                        }
                        strings = result;
                        break outer;
                    default:
                        result[count++] = value;
                        if ((pos += blockSize) < encodedLength) {
                            blockSize = encoded.charAt(pos);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        blockSize = '\u000b';
                        pos = -1;
                        break;
                }
                key = 57;
                pos++;
                chunk = encoded.substring(pos, pos + blockSize);
                mode = 0;
            }
        }
    }

    EntryEditDialog3(
            DocumentViewer library,
            Collection<String> existingNames,
            LabeledItem entry,
            IndexCallback callback,
            Window window,
            String titlePrefix
    ) {
        this.library = library;
        this.readOnly = !entry.isEditable();
        this.existingNames = existingNames;
        this.callback = callback;
        this.entry = entry;
        this.originalName = entry.getKey();
        title = MessageDialogs.composeText(titlePrefix, Strings.get(strings[4]));
        dialog = new JDialog(window, title);
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new TreeWindowCloseListener(this, null));

        Container contentPane = dialog.getContentPane();
        JPanel fieldsPanel = new JPanel(new FixedGridLayout(2, 2));
        contentPane.add(new JScrollPane(fieldsPanel), strings[5]);

        DocumentChangeListener3 listener = new DocumentChangeListener3(this, null);

        nameField = new JTextField(originalName, 20);
        nameField.setEditable(!readOnly);
        nameField.getDocument().addDocumentListener(listener);
        fieldsPanel.add(labeledPanel(strings[6], nameField));

        urlField = new JTextField(entry.getValue(), 30);
        urlField.setEditable(!readOnly);
        urlField.getDocument().addDocumentListener(listener);
        fieldsPanel.add(labeledPanel(strings[0], urlField));

        notesArea = new JTextArea(entry.getNote(), 5, 70);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        notesArea.setEditable(!readOnly);
        notesArea.setDragEnabled(!readOnly);
        notesArea.addMouseListener(new TextWordPopupListener(notesArea, readOnly));
        notesArea.getDocument().addDocumentListener(listener);
        fieldsPanel.add(labeledPanel(strings[1], new JScrollPane(notesArea)));

        JToolBar buttonBar = new JToolBar();
        buttonBar.setFloatable(false);
        buttonBar.add(Box.createHorizontalGlue());
        buttonBar.add(new SaveAction(this));
        buttonBar.add(ButtonFactory.create(strings[7]));
        buttonBar.add(new CancelAction(this));

        contentPane.add(buttonBar, strings[8]);

        dialog.pack();
        WindowLayout.center(dialog);
        dialog.setVisible(true);
    }

    private JComponent labeledPanel(String key, JComponent component) {
        JPanel panel = new JPanel();
        panel.add(component);
        panel.setBorder(new TitledBorder(localize(key)));
        panel.setMaximumSize(panel.getPreferredSize());
        panel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        return panel;
    }

    private void save() {
        if (readOnly) {
            dialog.dispose();
            if (callback != null) {
                callback.accept(1);
            }
            return;
        }
        String newName = nameField.getText().trim();

        if (newName.length() == 0) {
            MessageDialogs.showWarningWithOwner(title, library, localize(strings[3]));
            return;
        }

        if (!newName.equals(originalName)) {
            if (existingNames.contains(newName)) {
                MessageDialogs.showWarningWithOwner(title, library, Strings.format(strings[2], newName));
                return;
            }
            if (originalName != null) {
                existingNames.remove(originalName);
            }
            existingNames.add(newName);
        }

        entry.update(newName, urlField.getText().trim());
        entry.setNote(notesArea.getText().trim());
        library.markDirty();
        dialog.dispose();

        if (callback != null) {
            callback.accept(0);
        }
    }

    private void cancel() {
        dialog.dispose();
        if (callback != null) {
            callback.accept(1);
        }
    }

    private String localize(String s) {
        return Strings.get(s);
    }

    private boolean isDirty() {
        return !readOnly && modified;
    }

    private void markModified() {
        modified = true;
    }

    // Access points for the listener and action classes of this dialog.
    static void save(EntryEditDialog3 owner) {
        owner.save();
    }

    static boolean isDirty(EntryEditDialog3 owner) {
        return owner.isDirty();
    }

    static JDialog getDialog(EntryEditDialog3 owner) {
        return owner.dialog;
    }

    static void cancel(EntryEditDialog3 owner) {
        owner.cancel();
    }

    static String getTitle(EntryEditDialog3 owner) {
        return owner.title;
    }

    static void noteModified(EntryEditDialog3 owner) {
        owner.markModified();
    }

    @Override
    public void saveByAction(ActionEvent e) {
        save(this);
    }
}
