/*
 * Shows a read-only description and a second read-only value, lets the user pick one Section from
 * the groups of the viewer's search bundle, and offers two check boxes that both start checked.
 * Row labels are localized from the static sValues table. Each check-box caption formats two
 * localized strings into a format entry of that table. Callers read the choice back through
 * `getSelectedItem` and the two flag getters.
 */
package app.tree;

import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

class TemplateDialog extends BaseDialog {
    private JComboBox<Section> templateCombo;
    private JCheckBox oCheckBox3;
    private JCheckBox oCheckBox4;

    public TemplateDialog(DocumentViewer oDocumentViewer, String strDescription, String str, Section oGroupItem) {
        Bundle2 qEntryBundle = oDocumentViewer.getSearch();

        String strDescriptionLabel = Strings.localize(sValues[5], TextStyle2.Sentence) + "";
        JTextField oJTextField2 = new JTextField(strDescription);
        oJTextField2.setEditable(false);
        addRow(strDescriptionLabel, oJTextField2);
        String str2 = Strings.localize(sValues[0], TextStyle2.Sentence) + "";
        JTextField oJTextField = new JTextField(str);
        Strings[] buffers = AbstractViewPanel.getBuffers();
        oJTextField.setEditable(false);
        addRow(str2, oJTextField);
        String str3 = Strings.localize(sValues[2], TextStyle2.Sentence) + "";
        this.templateCombo = new JComboBox<>();

        // Groups are added in the bundle's iteration order. The first one added becomes the
        // default selection of the non-editable combo.
        Iterator iterator = qEntryBundle.getGroups().iterator();
        while (iterator.hasNext()) {
            Section oItem = (Section) iterator.next();
            this.templateCombo.addItem(oItem);
            // When `AbstractViewPanel.getBuffers()` is non-null, construction returns right after
            // the first group is added, before the combo row and check boxes are added.
            if (buffers != null) {
                return;
            }
        }
        // Per JComboBox, if oGroupItem is not among the added groups, the first group stays
        // selected.
        this.templateCombo.setSelectedItem(oGroupItem);
        addRow(str3, this.templateCombo);

        String strDurationString = Strings.localize(sValues[4], TextStyle2.Sentence);
        // Both captions receive the same two localized arguments, so they differ only by their
        // format entry, `sValues[3]` or `sValues[6]`.
        String strFormat2 = String.format(sValues[3], new Object[]{strDurationString, Strings.localize(sValues[1], TextStyle2.Sentence)});
        this.oCheckBox3 = new JCheckBox(strFormat2);
        this.oCheckBox3.setSelected(true);
        addRow("", this.oCheckBox3);

        String strDurationString2 = Strings.localize(sValues[4], TextStyle2.Sentence);
        String strFormat22 = String.format(sValues[6], new Object[]{strDurationString2, Strings.localize(sValues[1], TextStyle2.Sentence)});
        this.oCheckBox4 = new JCheckBox(strFormat22);
        this.oCheckBox4.setSelected(true);
        addRow("", this.oCheckBox4);
    }

    public Section getSelectedItem() {
        return (Section) this.templateCombo.getSelectedItem();
    }

    public boolean isFirstFlagSelected() {
        return this.oCheckBox3.isSelected();
    }

    public boolean isSecondFlagSelected() {
        return this.oCheckBox4.isSelected();
    }


    /**
     * Seven strings used by index 0 to 6. They are filled at class initialization, before any
     * constructor runs, even though the field is declared after the constructor.
     */
    private static final String[] sValues;

    static {
        // Decodes the encoded label table, chunk by chunk, from two encoded parts
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        // Same chunked decoding as in ActivityEditPanel, with this table's own first lengths, keys
        // and seven-mask cycle. Each length after the first is read from the character after a
        // chunk.
        int chunkLength = 2;
        int position = -1;
        int key = 78;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 23;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 99;
                        break;
                    case 3:
                        mask = 71;
                        break;
                    case 4:
                        mask = 95;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 38;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            // Exhausting the first part loads the second with key 81 and first chunk length 4;
            // exhausting the second ends the loop.
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = 4;
            position = -1;
            key = 81;
            secondPart = true;
        }
        sValues = decoded;
    }

}
