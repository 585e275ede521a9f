package app.tree;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;

class DiaryEditorWindow implements IndexCallback {
    private final DateSchedule model;
    private final DocumentViewer journal;
    private final IndexCallback listener;
    private final JFrame frame;

    private final JTextField fromField;
    private final JTextField toField;
    private final JTextArea notesArea;

    private MindMapNode fromDate;
    private AssetNode toDate;
    private final String title;

    DiaryEditorWindow(IndexCallback listener, DateSchedule model, String baseTitle, GraphicsConfiguration gc) {
        int[] flags = Entry.getFlags();

        this.listener = listener;
        this.model = model;

        this.fromDate = model.getPolicy();
        this.toDate = model.getCalendar();
        this.journal = model.getContext();

        boolean readOnly = !DocumentViewer.isAllowed(journal);

        title = MessageDialogs.composeText(baseTitle, Strings.localize(labels[8]));
        frame = Strings.createFrame(title, gc);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WizardCloseListener(this, null));

        Container container = frame.getContentPane();

        fromField = new JTextField(30);
        toField = new JTextField(30);
        notesArea = new JTextArea(20, 40);
        notesArea.setWrapStyleWord(true);
        notesArea.setLineWrap(true);

        if (readOnly) {
            fromField.setEditable(false);
            toField.setEditable(false);
            notesArea.setEditable(false);
        }
        if (!readOnly || flags == null) {
            fromField.addMouseListener(new ConfigEditHandler(this, gc));
            toField.addMouseListener(new OptionClickHandler(this));
        }

        if (fromDate != null) {
            fromField.setText(fromDate.toString());
        }
        if (toDate != null) {
            toField.setText(toDate.toString());
        }
        notesArea.setText(buildNotesText(model));

        JPanel panel = new JPanel(new FlowWrap());
        panel.add("", new JLabel(Strings.localize(labels[2])));
        panel.add(labels[0], fromField);
        panel.add(labels[6], new JLabel(Strings.localize(labels[7])));
        panel.add(labels[9], toField);
        panel.add(labels[4], new JLabel(Strings.localize(labels[10])));
        panel.add(labels[9], notesArea);
        container.add(new JScrollPane(panel), labels[1]);

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(Box.createHorizontalGlue());

        toolbar.add(new SaveAction8(this));
        toolbar.add(ButtonFactory.create(labels[3]));
        if (DocumentViewer.isAllowed(journal)) {
            toolbar.add(new DeleteAction8(this));
        }
        container.add(toolbar, labels[5]);

        WindowStack.show(journal, frame);
    }

    private String buildNotesText(DateSchedule model) {
        int[] flags = Entry.getFlags();
        DateTimeFormatter formatter = Strings.dateFormat;
        StringBuilder builder = new StringBuilder();
        for (LocalDate date : model.getDates()) {
            builder.append(formatter.format(date)).append(System.lineSeparator());
            if (flags == null) {
                break;
            }
        }
        return builder.toString();
    }

    private boolean isDirty() {
        return false;
    }

    @Override
    public void accept(int i) {
    }

    private void saveNotes() {
        ArrayList<LocalDate> updated = DateSchedule.parseDates(journal, notesArea.getText());
        if (updated == null) {
            return;
        }
        model.setPolicy(fromDate);
        model.setCalendar(toDate);
        model.getDates().clear();
        model.getDates().addAll(updated);
        listener.accept(0);
        WindowStack.closeTop(model.getContext());
    }

    private void dismiss() {
        listener.accept(1);
        WindowStack.closeTop(model.getContext());
    }

    static DocumentViewer getJournal(DiaryEditorWindow window) {
        return window.journal;
    }

    static MindMapNode getFromDate(DiaryEditorWindow window) {
        return window.fromDate;
    }

    static MindMapNode setFromDate(DiaryEditorWindow window, MindMapNode fromDate) {
        window.fromDate = fromDate;
        return fromDate;
    }

    static JTextField getFromField(DiaryEditorWindow window) {
        return window.fromField;
    }

    static AssetNode getToDate(DiaryEditorWindow window) {
        return window.toDate;
    }

    static AssetNode setToDate(DiaryEditorWindow window, AssetNode toDate) {
        window.toDate = toDate;
        return toDate;
    }

    static JTextField getToField(DiaryEditorWindow window) {
        return window.toField;
    }

    static void save(DiaryEditorWindow window) {
        window.saveNotes();
    }

    static boolean checkDirty(DiaryEditorWindow window) {
        return window.isDirty();
    }

    static JFrame getFrame(DiaryEditorWindow window) {
        return window.frame;
    }

    static String getTitle(DiaryEditorWindow window) {
        return window.title;
    }

    static void cancel(DiaryEditorWindow window) {
        window.dismiss();
    }

    /**
     * Removes the edited schedule from the document's schedules and closes the window;
     * the listener hears of a change (0) when one was removed, else of a cancel (1).
     */
    static void delete(DiaryEditorWindow window) {
        boolean removed = window.journal.getJobs().getItems().remove(window.model);
        window.listener.accept(removed ? 0 : 1);
        WindowStack.closeTop(window.journal);
    }

    private static final String[] labels;

    // Decodes the two packed string tables chunk by chunk; the second uses another key.
    static {
        String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0003';
        int offset = -1;
        int key = 67;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 97;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 89;
                        break;
                    case 5:
                        mask = 105;
                        break;
                    default:
                        mask = 116;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0003';
            offset = -1;
            key = 42;
            secondPart = true;
        }
        labels = decoded;
    }
}
