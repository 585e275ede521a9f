/*
 * Opens a frame for editing a DocumentViewer's name, version, entry type, sort choice and option
 * table, plus up to two key buttons outside professional mode. The constructor builds the form in
 * buildContent, then the table and a bottom toolbar, and finally shows the frame through
 * WindowStack. Both save and cancel end in finish, which closes the window and reports 0 for a
 * completed save or 1 otherwise to the optional callback. Package helpers such as
 * DocumentChangeListener2 and the toolbar actions reach private state through the static invoke
 * and get methods, and every UI string comes from labels.
 */
package app.tree;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

public class SettingsDialog2 {

    private final DocumentViewer settings;
    private final IndexCallback callback;
    /**
     * Computed once from DocumentViewer.isAllowed. When true, all inputs are disabled, save writes
     * nothing and hasChanges reports false.
     */
    private final boolean readOnly;
    /**
     * Edit flag for the two text fields only; hasChanges compares the combos and the table
     * directly.
     */
    private boolean changed;
    private final String windowTitle;
    private final JFrame frame;
    private JTextField nameField;
    private JTextField pathField;
    private JComboBox<EntryType> typeCombo;
    private JComboBox<String> sortCombo;
    private final TablePanel2 table;
    private final JButton actionButton;

    public SettingsDialog2(DocumentViewer settings, IndexCallback callback, String windowTitle, GraphicsConfiguration configuration) {
        String[] flags = WindowLayout.getFlags();
        this.changed = false;
        this.settings = settings;
        this.callback = callback;
        this.readOnly = !DocumentViewer.isAllowed(settings);
        // Created before buildContent, which attaches it to both text fields. readOnly must also
        // be set before that call because it decides whether the fields are editable.
        this.docListener = new DocumentChangeListener2(this, null);
        this.windowTitle = windowTitle;
        this.frame = Strings.createFrame(this.windowTitle, configuration);
        // Closing the window does nothing by itself; the reaction is left to the listener added
        // next.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new EditorWindowCloseListener(this, null));
        Container contentPane = frame.getContentPane();
        Component content = buildContent();
        contentPane.add(content, labels[19]);
        // The table is built after the form, so buildContent must not touch it; save and
        // hasChanges read it later.
        table = new TablePanel2(settings.getOptions(), ConfigLoader.getRegistry(), readOnly);
        JScrollPane scrollPane = new JScrollPane(table.getTable());
        contentPane.add(scrollPane, labels[2]);
        PrimaryButtonAction action = new PrimaryButtonAction(this);
        actionButton = new JButton(action);
        String actionLabel = action.getValueText();
        boolean hasLabel = actionLabel != null && actionLabel.length() != 0;
        // The button is grey only when its value text is null or empty and WindowLayout.getFlags()
        // is non-null; with null flags, grey is set and then overwritten by green.
        if (hasLabel) {
            actionButton.setBackground(HelpWindow.greenColor);
        } else {
            actionButton.setBackground(HelpWindow.greyColor);
            if (flags == null) {
                actionButton.setBackground(HelpWindow.greenColor);
            }
        }
        // The toolbar is not floatable, so it stays in its region. Glue on both sides of the table
        // actions pushes the action button to the left and the save/cancel group to the right.
        JToolBar southBar = new JToolBar();
        southBar.setFloatable(false);
        southBar.add(actionButton);
        southBar.add(Box.createHorizontalGlue());
        southBar.add(table.createRefreshAction());
        southBar.add(table.createDeleteAction());
        southBar.add(Box.createHorizontalStrut(10));
        southBar.add(table.createCopyAction());
        southBar.add(table.createExportAction());
        southBar.add(Box.createHorizontalStrut(10));
        southBar.add(table.createPasteAction());
        southBar.add(table.createCloseAction());
        southBar.add(Box.createHorizontalGlue());
        southBar.add(new SaveSettingsAction(this));
        southBar.add(ButtonFactory.create(labels[15]));
        southBar.add(new CancelSettingsAction(this));
        contentPane.add(southBar, labels[5]);
        // Layout is arranged only after every component is added, and the frame is shown last so
        // it appears complete.
        WindowLayout.arrange(frame);
        WindowStack.show(settings, frame);
    }

    /**
     * Builds the form as label/component rows, each closed by nextRow, and returns the panel with
     * an empty border. The first row shows a string formatted from the DiagramRegistry title,
     * version and base name.
     */
    private Component buildContent() {
        GridPanelBuilder gridBuilder = new GridPanelBuilder(2);
        gridBuilder.setCellSize(5, 2);
        String[] flags = WindowLayout.getFlags();
        String[] alignments = new String[]{labels[7], labels[8]};
        gridBuilder.setAlignments(alignments);
        String[] flagsLocal = flags;
        gridBuilder.addLabel(Strings.get(labels[1]));
        String format = String.format(
                labels[17],
                DiagramRegistry.getTitle(),
                DiagramRegistry.getVersion(),
                DiagramRegistry.getBaseName()
        );
        gridBuilder.addLabel(format);
        gridBuilder.nextRow();
        String initialName = settings.getName2();
        nameField = new JTextField(initialName, 20);
        boolean editableName = !readOnly;
        nameField.setEditable(editableName);
        nameField.getDocument().addDocumentListener(docListener);
        gridBuilder.addLabel(Strings.get(labels[20]));
        gridBuilder.add(nameField);
        gridBuilder.nextRow();
        String initialVersion = settings.getVersion();
        pathField = new JTextField(initialVersion, 40);
        boolean editablePath = !readOnly;
        pathField.setEditable(editablePath);
        pathField.getDocument().addDocumentListener(docListener);
        gridBuilder.addLabel(Strings.get(labels[14]));
        gridBuilder.add(pathField);
        gridBuilder.nextRow();
        // The type combo is always created and preselected, even when its row is not shown,
        // because save and hasChanges read it unconditionally.
        typeCombo = new JComboBox<>(EntryType.values());
        boolean editableType = !readOnly;
        typeCombo.setEnabled(editableType);
        typeCombo.setSelectedItem(settings.getStatus().getEntryType());
        if (ContentProfile.isKnownPackage(labels[11])) {
            String typeLabel = Strings.get(labels[9]);
            gridBuilder.addLabel(typeLabel);
            gridBuilder.add(typeCombo);
            gridBuilder.nextRow();
        }
        sortCombo = new JComboBox<>(PropertyConsumer.getSortOptions());
        boolean editableSort = !readOnly;
        sortCombo.setEnabled(editableSort);
        int sortIndex = settings.getStatus().getSortIndex();
        // JComboBox rejects an index below -1, or at or past its item count, with
        // IllegalArgumentException, so the stored sort index must fit the options from
        // PropertyConsumer.
        sortCombo.setSelectedIndex(sortIndex);
        String sortLabel = String.format(labels[13],
                Strings.get(labels[4]),
                Strings.get(labels[12]));
        gridBuilder.addLabel(sortLabel);
        gridBuilder.add(sortCombo);
        gridBuilder.nextRow();

        // Key buttons are added only outside professional mode, and each only when Catalog
        // contains its label. Each block is wrapped so that an exception is logged and the rest of
        // the form still builds.
        if (!AppEdition.isProfessionalMode()) {
            if (Catalog.contains(labels[6])) {
                try {
                    JButton firstKeyButton = new JButton();
                    String firstKey = labels[16];
                    KeyButtonAction firstKeyAction = new KeyButtonAction(this, firstKey, firstKeyButton);
                    firstKeyButton.setAction(firstKeyAction);
                    boolean isEmpty = HelpWindow.isEmptyValues(settings.getBuffer().getValue(firstKey));
                    // Initial coloring follows the same rule as ButtonStateListener: grey for an
                    // empty stored value only when flags are non-null, green otherwise.
                    if (isEmpty) {
                        firstKeyButton.setBackground(HelpWindow.greyColor);
                        if (flagsLocal == null) {
                            firstKeyButton.setBackground(HelpWindow.greenColor);
                        }
                    } else {
                        firstKeyButton.setBackground(HelpWindow.greenColor);
                    }
                    gridBuilder.addLabel(Catalog.lookup(firstKey).getLabel());
                    gridBuilder.add(firstKeyButton);
                    gridBuilder.nextRow();
                } catch (Exception e) {
                    ErrorLog.log(e);
                }
            }
            if (Catalog.contains(labels[0])) {
                try {
                    JButton secondKeyButton = new JButton();
                    String secondKey = labels[18];
                    KeyButtonAction secondKeyAction = new KeyButtonAction(this, secondKey, secondKeyButton);
                    secondKeyButton.setAction(secondKeyAction);
                    boolean empty2 = HelpWindow.isEmptyValues(settings.getBuffer().getValue(secondKey));
                    if (empty2) {
                        secondKeyButton.setBackground(HelpWindow.greyColor);
                        if (flagsLocal == null) {
                            secondKeyButton.setBackground(HelpWindow.greenColor);
                        }
                    } else {
                        secondKeyButton.setBackground(HelpWindow.greenColor);
                    }
                    gridBuilder.addLabel(Catalog.lookup(secondKey).getLabel());
                    gridBuilder.add(secondKeyButton);
                    gridBuilder.nextRow();
                } catch (Exception e) {
                    ErrorLog.log(e);
                }
            }
        }
        JPanel panel = gridBuilder.getPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(20, 10, 10, 10));
        return panel;
    }

    /**
     * Copies the widgets into the settings and closes with result 0; a read-only dialog closes
     * with result 1 and writes nothing.
     */
    private void save() {
        if (readOnly) {
            finish(1);
            return;
        }
        String name = nameField.getText().trim();
        // A name that is empty after trimming, such as "   ", shows a warning and returns without
        // closing, so the user can correct it.
        if (name.length() == 0) {
            String title = Strings.get(labels[3]);
            String parentTitle = Strings.get(labels[10]);
            MessageDialogs.showWarningWithOwner(title, settings, parentTitle);
            return;
        }
        settings.setName(name);
        String version = pathField.getText().trim();
        settings.setVersion(version);
        // The table is asked to stop editing before its model is copied into the settings.
        table.stopEditing();
        settings.setOptions(table.getModel());
        EntryType selectedType = (EntryType) typeCombo.getSelectedItem();
        settings.getStatus().setEntryType(selectedType.getCode());
        String sortValue = String.valueOf(sortCombo.getSelectedIndex());
        settings.getStatus().setSortIndex(sortValue);
        settings.markDirty();
        finish(0);
    }

    private void cancel() {
        finish(1);
    }

    /**
     * Closes the top window for these settings before calling the callback, which may be null.
     * Result 0 means saved; 1 means cancelled or read-only.
     */
    private void finish(int result) {
        WindowStack.closeTop(settings);
        if (callback != null) {
            callback.accept(result);
        }
    }

    /**
     * A read-only dialog never reports changes. Otherwise the type is compared by reference and
     * the sort by index, and the text-field flag and the table's own check are consulted last.
     */
    private boolean hasChanges() {
        if (readOnly) {
            return false;
        } else if (typeCombo.getSelectedItem() != settings.getStatus().getEntryType()) {
            return true;
        } else if (sortCombo.getSelectedIndex() != settings.getStatus().getSortIndex()) {
            return true;
        } else {
            return changed || table.hasChanges();
        }
    }

    private void markChanged() {
        changed = true;
    }

    /**
     * These static accessors let the package's listeners and actions reach this dialog's private
     * fields and methods without widening their visibility.
     */
    static JTextField getNameField(SettingsDialog2 dialog) {
        return dialog.nameField;
    }

    static DocumentViewer getSettings(SettingsDialog2 dialog) {
        return dialog.settings;
    }

    static boolean isReadOnly(SettingsDialog2 dialog) {
        return dialog.readOnly;
    }

    static JFrame getFrame(SettingsDialog2 dialog) {
        return dialog.frame;
    }

    static JButton getActionButton(SettingsDialog2 dialog) {
        return dialog.actionButton;
    }

    static void invokeSave(SettingsDialog2 dialog) {
        dialog.save();
    }

    static boolean invokeHasChanges(SettingsDialog2 dialog) {
        return dialog.hasChanges();
    }

    static void invokeCancel(SettingsDialog2 dialog) {
        dialog.cancel();
    }

    static String getWindowTitle(SettingsDialog2 dialog) {
        return dialog.windowTitle;
    }

    static void invokeMarkChanged(SettingsDialog2 dialog) {
        dialog.markChanged();
    }

    static JTextField getPathField(SettingsDialog2 dialog) {
        return dialog.pathField;
    }


    /**
     * Filled by the static initializer below when the class loads, before any constructor reads
     * it.
     */
    private static final String[] labels;
    private final DocumentChangeListener2 docListener;

    static {
        // Two blocks of length-prefixed segments; each segment is XOR-decoded
        // with a rotating 7-entry table, base 106 in the first block and 2 in the second.
        String encoded = "";
        int length = encoded.length();
        // Reading starts at index -1 because each pass first increments past a length char; the
        // opening segment of the first block has a fixed length of 9.
        int index = -1;
        int nextStep = 9;
        int stateByte = 106;
        String[] result = new String[21];
        int counter = 0;
        while (true) {
            index++;
            // For example, on the first pass index becomes 0, so chars 0 to 8 are read. Index then
            // moves to 9, and if that is inside the block, the char at 9 gives the next length and
            // the next segment starts at 10.
            char[] segmentChars = encoded.substring(index, index + nextStep).toCharArray();
            int segIndex = 0;
            do {
                int mask;
                switch (segIndex % 7) {
                    case 0 -> mask = 26;
                    case 1 -> mask = 37;
                    case 2 -> mask = 70;
                    case 3 -> mask = 118;
                    case 4 -> mask = 55;
                    case 5 -> mask = 53;
                    default -> mask = 87;
                }
                segmentChars[segIndex] = (char) (segmentChars[segIndex] ^ (stateByte ^ mask));
                segIndex++;
            } while (segIndex < segmentChars.length);
            result[counter++] = new String(segmentChars).intern();
            if ((index += nextStep) < length) {
                nextStep = encoded.charAt(index);
                continue;
            }
            // A stateByte of 2 marks the second block, so reaching its end stops the loop.
            // Reaching the end of the first block instead loads the second block, with a fixed
            // opening length of 5.
            if (stateByte == 2) {
                break;
            }
            encoded = "";
            length = encoded.length();
            nextStep = 5;
            index = -1;
            stateByte = 2;
        }

        labels = result;
    }

}
