/*
 * Editor form for one entry: a key field, a score row, an optional limit field, a note area and a
 * scrolling item list of the entry's tags. The panel is read-only when the entry is not editable,
 * which disables every field and swaps the score chooser for a plain label. Row captions and
 * layout positions come from the texts table that the static block unpacks. The getters read the
 * widgets back and parse them; on bad key or limit input they show a dialog and fall back to a
 * default instead of throwing.
 */
package app.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.text.ParseException;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class EditorPanel extends JPanel {
    private final boolean readOnly;
    private static final Border blackBorder =
            BorderFactory.createLineBorder(Color.black, 1);
    private ItemList itemPanel;
    private ChoicePanel choicePanel;
    private JTextField valueField;
    private JTextField limitField;
    private JTextArea noteArea;
    private double limit;
    private boolean showDetails;
    /**
     * Eleven entries, indexed 0 to 10 by buildLayout, getValue and getLimit.
     */
    private static final String[] texts;

    static {
        // Unpacks the length-prefixed, XOR-masked texts of two packed blocks.
        String[] unpacked = new String[11];
        // The first chunk has no length prefix: pos starts at -1, so pos++ reads chars 0 to 7 for
        // the initial length of 8. After that, pos lands on index 8, which holds the next chunk's
        // length, and the next pos++ skips past it.
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\b';
        int pos = -1;
        int key = 29;
        boolean lastBlock = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 33;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 54;
                        break;
                }
                // The effective mask is key XOR the position mask chosen by index modulo 7, so the
                // same position is masked differently in the two blocks.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            unpacked[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // After the first block runs out, the state is reset and the second block is read with
            // key 113; the loop ends only after that block.
            lastBlock = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\b';
            pos = -1;
            key = 113;
        }
        texts = unpacked;
    }

    public EditorPanel(final DocumentViewer parent, final ItemKind entry) {
        super(new BorderLayout());
        // showDetails is always true here, so the score row is always built.
        this.readOnly = !entry.isEditable();
        showDetails = true;
        buildLayout(parent, entry.getScore(), entry.getLimit(),
                entry.getKey(), entry.getNote(), entry.getTags());
    }

    private void buildLayout(
        final DocumentViewer parent, final Score type, final double amount,
        final Key entryKey, final String string, final Set<CellTag> tags) {
        // Kept so that getLimit can return the entry's own limit when there is no limit field or
        // its input is rejected.
        limit = amount;
        BaseDialog options = new BaseDialog();
        valueField = new JTextField();
        if (entryKey != null) {
            valueField.setText(entryKey.toString());
        }
        valueField.setEditable(!readOnly);
        options.addRow(Strings.text(texts[5]), valueField);
        if (showDetails) {
            // choicePanel is created only on the editable path, which is why getChoice falls back
            // to Score.ANY for read-only entries.
            if (readOnly) {
                JLabel readOnlyType = new JLabel();
                readOnlyType.setText(type.getLabel(parent));
                options.addRow(Strings.text(texts[0]), readOnlyType);
            } else {
                choicePanel = new ChoicePanel(parent, true, false);
                choicePanel.setScore(type);
                JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                panel.add(choicePanel);
                options.addRow(Strings.text(texts[9]), panel);
            }
        }
        if (parent.isModeTwo()) {
            limitField = new JTextField();
            // A limit of zero or less leaves the field blank, and getLimit reads a blank field
            // back as 0.
            if (limit > 0) {
                limitField.setText(NumberText.formatNumber(limit, false));
            }
            limitField.setEditable(!readOnly);
            options.addRow(Strings.text(texts[1]), limitField);
        }
        noteArea = new JTextArea();
        noteArea.setText(string);
        noteArea.setBorder(blackBorder);
        noteArea.setEditable(!readOnly);
        noteArea.setLineWrap(true);
        noteArea.setRows(2);
        noteArea.setWrapStyleWord(true);
        noteArea.addMouseListener(
                new TextWordPopupListener(noteArea, readOnly));
        options.addRow(Strings.text(texts[3]), noteArea);
        // The texts entries serve as BorderLayout constraints here, placing the form and the item
        // list in two regions of the panel.
        add(options, texts[7]);
        itemPanel = new ItemList(readOnly);
        for (CellTag entry: tags) {
            itemPanel.addItem(entry);
        }
        // Each tag is added as an item first, and then the same set is passed as the current
        // items.
        itemPanel.setItems(tags);
        JScrollPane scroll = new JScrollPane(itemPanel);
        add(scroll, texts[10]);
    }

    public void setItems(final Set<CellTag> set) {
        itemPanel.setItems(set);
    }

    public Set<CellTag> getItems() {
        return itemPanel.getItems();
    }

    /**
     * Blank input and unparseable input both return Key.NONE; only the parse failure also shows an
     * exception dialog, so callers cannot tell the two apart from the result.
     */
    public Key getValue() {
        try {
            String string = valueField.getText().trim();
            if (string.length() == 0) {
                return Key.NONE;
            }
            return Key.parse(string);
        } catch (Exception e) {
            MessageDialogs.showExceptionOnScreen(getGraphicsConfiguration(),
                    Strings.text(texts[8]), e);
            return Key.NONE;
        }
    }

    public Score getChoice() {
        if (choicePanel == null) {
            return Score.ANY;
        }
        return choicePanel.getScore();
    }

    /**
     * Blank input gives 0. For input that fails to parse, or for a negative number, a dialog
     * appears and the stored limit is kept: with "-3" typed over a stored 10, the
     * IllegalArgumentException is caught by the general handler and 10 is returned.
     */
    public double getLimit() {
        double result = limit;
        if (limitField != null) {
            String string = limitField.getText().trim();
            if (string.length() == 0) {
                result = 0;
            } else {
                try {
                    double parsed = NumberText.parseDouble(string);
                    if (parsed < 0) {
                        throw new IllegalArgumentException(parsed
                            + texts[2]);
                    }
                    result = parsed;
                } catch (ParseException e) {
                    MessageDialogs.showWarningOnScreen(getGraphicsConfiguration(),
                        Strings.text(texts[6]),
                        Strings.format(texts[4], string));
                } catch (Exception e) {
                    MessageDialogs.showExceptionOnScreen(getGraphicsConfiguration(),
                        Strings.text(texts[6]), e);
                }
            }
        }
        return result;
    }

    public String getNote() {
        return noteArea.getText();
    }
}
