/*
 * Builds a form on the BaseDialog row layout for editing one Action: a title field, a wrapped
 * description area, an optional comment-count line, notes, a link field, nine drop-downs filled
 * from `values()` arrays, and a review button. The constructor fills every widget from the action
 * and its TypeOneSettings. If the action has no settings, defaults are created and attached to it
 * first. When DocumentViewer.isAllowed rejects the viewer, the form is read-only. All label and
 * format text comes from the static labels table by index. Callers read the edited values back
 * through the package getters, and `applyValues` pushes another settings object into the
 * drop-downs.
 */
package app.tree;

import java.awt.Color;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

class ActivityEditPanel extends BaseDialog {
    private final JTextField titleField;
    private JTextArea descriptionArea;
    private final JTextArea notesArea;
    private JTextField linkField;
    /**
     * Each combo is assigned in `populateCombos`, which must run before `applySelection` and
     * `addInfoRows` dereference them. The wildcard element type is why every getter below casts
     * the selected item.
     */
    private JComboBox<?> statusCombo;
    private JComboBox<?> priorityCombo;
    private JComboBox<?> categoryCombo;
    private JComboBox<?> ownerCombo;
    private JComboBox<?> reviewerCombo;
    private JComboBox<?> approverCombo;
    private JComboBox<?> regionCombo;
    private JComboBox<?> typeCombo;
    private JComboBox<?> sizeCombo;

    /**
     * Holds the 19 label and format strings, used only by position, so reordering the table
     * changes which text each row shows and which pattern `getTags` splits on.
     */
    private static final String[] labels;

    static {
        // Decodes the encoded label table, chunk by chunk, from two encoded parts
        String[] sValues = new String[19];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        // Only the first chunk's length is fixed here; each later length is read from the
        // character that follows the previous chunk.
        int chunkLength = 9;
        int position = -1;
        // Every character is XORed with `key ^ mask`, where mask cycles through seven constants by
        // the character's index within its chunk. For example, the character at index 8 takes the
        // case for 8 % 7 = 1.
        int key = 54;
        boolean secondPart = false;
        while (true) {
            // The position is advanced past the length character before each chunk, which is why
            // it starts at -1 for the very first chunk.
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 74;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 58;
                        break;
                    case 4:
                        mask = 125;
                        break;
                    case 5:
                        mask = 100;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Strings are interned and stored in decoding order, so a label's index equals its
            // chunk's position across both parts taken in sequence.
            sValues[count++] = new String(chars).intern();
            position += chunkLength;
            // While characters remain, the one after the chunk gives the next chunk's length;
            // otherwise the current part is exhausted.
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            // The flag makes exhausting the second part end the loop, while exhausting the first
            // part falls through to load the second with its own key and first chunk length.
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = 17;
            position = -1;
            key = 21;
            secondPart = true;
        }
        labels = sValues;
    }


    /**
     * Creates each drop-down from the full `values()` of its type. Owner, reviewer and approver
     * share the Category5 values but are separate components, so each keeps its own selection.
     */
    private void populateCombos() {
        statusCombo = new JComboBox<>(Tier.values());
        priorityCombo = new JComboBox<>(Slot2.values());
        categoryCombo = new JComboBox<>(Kind.values());
        ownerCombo = new JComboBox<>(Category5.values());
        reviewerCombo = new JComboBox<>(Category5.values());
        approverCombo = new JComboBox<>(Category5.values());
        regionCombo = new JComboBox<>(Group.values());
        typeCombo = new JComboBox<>(Rank2.values());
        sizeCombo = new JComboBox<>(Flag2.values());
    }

    /**
     * readOnly makes the text fields non-editable, hides the drop-downs in `addInfoRows` and
     * disables the review button. The link field's action listener is still attached.
     */
    ActivityEditPanel(DocumentViewer viewer, Action activity) {
        super();
        boolean readOnly = !DocumentViewer.isAllowed(viewer);


        setBackground(Color.WHITE);
        // Default settings are set on the action so that `applySelection`, which reads them back
        // through `getTypeOneSettings`, and `addInfoRows` both have settings to work with.
        TypeOneSettings settings = activity.getTypeOneSettings();
        if (settings == null) {
            settings = TypeOneSettings.createDefault();
            activity.setSettings(settings);
        }

        // Must precede `applySelection` and `addInfoRows`, which read every combo field.
        populateCombos();

        titleField = new JTextField(20);
        titleField.setText(activity.getTitle());
        titleField.setEditable(!readOnly);
        addRow(labels[15], titleField);

        String description = joinLines(activity);
        descriptionArea = new JTextArea(description, 4, 70);
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.setEditable(!readOnly);
        addRow(labels[3], new JScrollPane(descriptionArea));

        // The comment row is added only for a positive count. The count is passed twice so the
        // format string can use it in two places.
        int commentCount = activity.getCount();
        if (commentCount > 0) {
            String commentText = String.format(labels[9], commentCount, commentCount);
            addRow(labels[12], new JLabel(commentText));
        }

        notesArea = new JTextArea(activity.getNotes(), 5, 70);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        notesArea.setEditable(!readOnly);
        addRow(Strings.text(labels[1]), new JScrollPane(notesArea));

        linkField = new JTextField(30);
        // The link stays blank when the action still returns no settings.
        if (activity.getTypeOneSettings() != null) {
            linkField.setText(activity.getTypeOneSettings().getLink());
        }
        linkField.setEditable(!readOnly);
        addRow(labels[6], linkField);
        // The listener is given this panel. The static `getLinkField` and `applyValues` accessors
        // let code holding a panel reach the link field and reset the combos.
        linkField.addActionListener(new FieldActionListener(this));

        // Selections are set before `addInfoRows` places the combos, so each row opens showing the
        // stored value.
        applySelection(activity.getTypeOneSettings());
        addInfoRows(settings, readOnly);

        JButton reviewButton = new JButton(labels[2]);
        reviewButton.addActionListener(new ReviewButtonListener(this, activity));
        reviewButton.setEnabled(!readOnly);
        // The empty label keeps the button aligned in the value column of the row layout.
        addRow("", reviewButton);
    }

    
    /**
     * Appends every line with a trailing newline, so lines "a" and "b" give "a\nb\n". The loop
     * stops after the first line when `Action.getFlags()` returns null.
     */
    private String joinLines(Action activity) {
        int[] ia = Action.getFlags();
        StringBuilder joined = new StringBuilder();
        Iterator iterator = activity.getLines().iterator();

        while (iterator.hasNext()) {
            joined.append((String) iterator.next()).append("\n");
            if (ia == null) {
                break;
            }
        }

        return joined.toString();
    }

    /**
     * Adds nine rows in a fixed order. Each row is a left-aligned white panel holding the
     * drop-down, only when editable, and a label showing the stored value's `name()` through a
     * format string. Status uses `labels[4]` and the rest share `labels[11]`. The label text is
     * built once, so it does not follow later combo changes.
     */
    private void addInfoRows(TypeOneSettings settings, boolean readOnly) {
        JPanel statusPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        statusPanel.setBackground(Color.WHITE);
        if (!readOnly) {
            statusPanel.add(statusCombo);
        }
        statusPanel.add(new JLabel(String.format(labels[4], settings.getStatus().name())));
        addRow(Strings.text(labels[16]), statusPanel);

        JPanel priorityPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        priorityPanel.setBackground(Color.WHITE);
        if (!readOnly) {
            priorityPanel.add(priorityCombo);
        }
        priorityPanel.add(new JLabel(String.format(labels[11], settings.getPriority().name())));
        addRow(Strings.text(labels[7]), priorityPanel);

        JPanel categoryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        categoryPanel.setBackground(Color.WHITE);
        if (!readOnly) {
            categoryPanel.add(categoryCombo);
        }
        categoryPanel.add(new JLabel(String.format(labels[11], settings.getCategory().name())));
        addRow(Strings.text(labels[13]), categoryPanel);

        JPanel ownerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        ownerPanel.setBackground(Color.WHITE);
        if (!readOnly) {
            ownerPanel.add(ownerCombo);
        }
        ownerPanel.add(new JLabel(String.format(labels[11], settings.getOwner().name())));
        addRow(Strings.text(labels[8]), ownerPanel);

        JPanel reviewerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        reviewerPanel.setBackground(Color.WHITE);
        if (!readOnly) {
            reviewerPanel.add(reviewerCombo);
        }
        reviewerPanel.add(new JLabel(String.format(labels[11], settings.getReviewer().name())));
        addRow(Strings.text(labels[0]), reviewerPanel);

        JPanel approverPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        approverPanel.setBackground(Color.WHITE);
        if (!readOnly) {
            approverPanel.add(approverCombo);
        }
        approverPanel.add(new JLabel(String.format(labels[11], settings.getApprover().name())));
        addRow(Strings.text(labels[18]), approverPanel);

        JPanel regionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        regionPanel.setBackground(Color.WHITE);
        if (!readOnly) {
            regionPanel.add(regionCombo);
        }
        regionPanel.add(new JLabel(String.format(labels[11], settings.getRegion().name())));
        addRow(Strings.text(labels[5]), regionPanel);

        JPanel typePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        typePanel.setBackground(Color.WHITE);
        if (!readOnly) {
            typePanel.add(typeCombo);
        }
        typePanel.add(new JLabel(String.format(labels[11], settings.getType().name())));
        addRow(Strings.text(labels[17]), typePanel);

        JPanel sizePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        sizePanel.setBackground(Color.WHITE);
        if (!readOnly) {
            sizePanel.add(sizeCombo);
        }
        sizePanel.add(new JLabel(String.format(labels[11], settings.getSize().name())));
        addRow(Strings.text(labels[14]), sizePanel);
    }

    /**
     * Selects each stored value in its combo, so settings must be non-null. Per JComboBox, a value
     * not in the combo's list leaves the current selection unchanged.
     */
    private void applySelection(TypeOneSettings settings) {
        statusCombo.setSelectedItem(settings.getStatus());
        priorityCombo.setSelectedItem(settings.getPriority());
        categoryCombo.setSelectedItem(settings.getCategory());
        ownerCombo.setSelectedItem(settings.getOwner());
        reviewerCombo.setSelectedItem(settings.getReviewer());
        approverCombo.setSelectedItem(settings.getApprover());
        regionCombo.setSelectedItem(settings.getRegion());
        typeCombo.setSelectedItem(settings.getType());
        sizeCombo.setSelectedItem(settings.getSize());
    }

    /**
     * Returns null only if the field was never created.
     */
    String getTitle() {
        if (titleField == null) {
            return null;
        }
        return titleField.getText();
    }

    /**
     * Splits the description with the regex in `labels[10]`, trims each piece and drops blank
     * ones. For example, pieces " a ", "  " and "b" yield [a, b]. Empty text yields an immutable
     * empty list; otherwise a new ArrayList is returned.
     */
    List<String> getTags() {
        int[] ia = Action.getFlags();
        List<String> tags = Collections.emptyList();
        if (descriptionArea == null) {
            return tags;
        }

        String text = descriptionArea.getText();
        if (text.isEmpty()) {

            tags = Collections.emptyList();
            if (ia == null) {
                return tags;
            }

            return tags;
        }
        List<String> result = new ArrayList<>();

        String[] parts = text.split(labels[10]);
        for (String part : parts) {
            // A blank piece is skipped rather than added; when `getFlags()` is null, the loop ends
            // there instead.
            if (part.trim().isEmpty()) {
                if (ia == null) {
                    break;
                }
                continue;
            }
            result.add(part.trim());
            if (ia == null) {
                break;
            }
        }
        tags = result;
        return tags;
    }

    String getNotes() {
        if (notesArea == null) {
            return null;
        }
        return notesArea.getText();
    }

    /**
     * Each combo getter casts to the type its combo was filled with in `populateCombos`, so
     * changing a combo's source there requires changing its getter. A combo with no selection
     * yields null.
     */
    Tier getStatus() {
        return (Tier) statusCombo.getSelectedItem();
    }

    Slot2 getPriority() {
        return (Slot2) priorityCombo.getSelectedItem();
    }

    Kind getCategory() {
        return (Kind) categoryCombo.getSelectedItem();
    }

    Category5 getOwner() {
        return (Category5) ownerCombo.getSelectedItem();
    }

    Category5 getReviewer() {
        return (Category5) reviewerCombo.getSelectedItem();
    }

    Category5 getApprover() {
        return (Category5) approverCombo.getSelectedItem();
    }

    Group getRegion() {
        return (Group) regionCombo.getSelectedItem();
    }

    Rank2 getType() {
        return (Rank2) typeCombo.getSelectedItem();
    }

    Flag2 getSelectedSize() {
        return (Flag2) sizeCombo.getSelectedItem();
    }

    /**
     * Static accessors give same-package code access to the private link field and to
     * `applySelection`.
     */
    static JTextField getLinkField(ActivityEditPanel panel) {
        return panel.linkField;
    }

    static void applyValues(ActivityEditPanel panel, TypeOneSettings settings) {
        panel.applySelection(settings);
    }
}
