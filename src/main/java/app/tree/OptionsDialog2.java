/*
 * Shows a Swing confirm dialog of checkboxes and stores the choices back into this object's
 * boolean fields and per-category map, but only when the user presses OK. The checkboxes are a
 * fixed set of options plus one box per Category4 value. Each box starts from the field's current
 * value, so repeated calls show the last confirmed choices. The mode chooses the heading and
 * whether the fourth option is shown, and the eleventh appears only in professional mode.
 * Separately, nodes with non-empty notes can be collected and written to the log.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/** 
 * The question/options dialog
 *  that appears to 
 *  confirm a choice. The 'type' of the dialog decides what text
 *  elements are used. 
 *
 */
public class OptionsDialog2 {
    /**
     * A mode of 1 selects heading strings[6] and any other value selects strings[13]; only mode 0
     * adds the fourth checkbox to the panel.
     */
    private int mode;
    /**
     * Only its toString() is used, formatted into the heading label.
     */
    private DocumentViewer settings;
    public final boolean active = true;

    /**
     * Each option field defaults to true, seeds its checkbox's initial state and is overwritten
     * with that box's state after OK.
     */
    boolean firstOption = true;
    boolean secondOption = true;
    boolean thirdOption = true;

    /**
     * Holds one entry per Category4, filled in the constructor. showDialog unboxes each value into
     * setSelected, so a missing entry would throw NullPointerException, which the catch block
     * reports as an error.
     */
    Map<Category4, Boolean> perTypeSettings;
    boolean fourthOption = true, fifthOption = true, sixthOption = true, seventhOption = true,
            eighthOption = true, ninthOption = true, tenthOption=true, eleventhOption =true;

    /**
     * Being a HashSet, adding an equal node twice keeps a single entry.
     */
    private final Set<MindMapNode> selectedItems;
    private static final String[] strings;

    // Decodes the two encoded string blocks into the string table.
    static {
        // Fifteen slots; count advances once per decoded part across both blocks.
        String[] decoded = new String[15];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = 6;
        // Starts at -1 so the increment at the loop's top lands on the first character. Later it
        // lands just past the length character that precedes each following part.
        int position = -1;
        int key = 125;
        boolean secondBlock = false;

        while (true) {
            ++position;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by index mod 7, and each character is XORed
                // with key^mask. For example, index 8 gives 8 % 7 = 1, so mask 117, and with key
                // 125 the XOR value is 125 ^ 117 = 8.
                switch (index % 7) {
                    case 0:
                        mask = 32;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 28;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            // Moves to the character after the part; while still inside the data, that character
            // gives the next part's length.
            position += partLength;
            if (position < dataLength) {
                partLength = data.charAt(position);
                continue;
            }

            // When the first block is used up, the state is reset for the second block with key
            // 106 and first length 12; exhausting the second block ends the loop.
            if (secondBlock) {
                break;
            }

            data = "";
            dataLength = "".length();
            partLength = 12;
            position = -1;
            key = 106;
            secondBlock = true;
        }
        strings = decoded;
    }

    /**
     * Every category starts enabled, matching the true defaults of the plain option fields.
     */
    OptionsDialog2(int mode, DocumentViewer settings) {
        selectedItems = new HashSet<>();
        perTypeSettings = new HashMap<>();
        Category4[] categories = Category4.values();
        int count = categories.length;
        int index = 0;

        while(index < count) {
            Category4 e = categories[index];
            perTypeSettings.put(e, true);
            ++index;
        }

        this.mode = mode;
        this.settings = settings;
    }

    /**
     * Returns true only when OK is pressed. Cancel or closing the window leaves all fields
     * untouched, and any exception shows error text strings[3] and returns false.
     */
    boolean showDialog(GraphicsConfiguration configuration) {
        try {
            JPanel mainPanel = new JPanel(new GridLayout(0, 1));
            // Main Label
            if(this.mode == 1) {
                mainPanel.add(new JLabel(Strings.format(strings[6], this.settings.toString())));
            } else {
                mainPanel.add(new JLabel(Strings.format(strings[13], this.settings.toString())));
            }

            // Options
            JCheckBox firstOption = new JCheckBox(Strings.text(strings[11], TextStyle2.Sentence));
            firstOption.setSelected(this.firstOption);
            mainPanel.add(firstOption);

            JCheckBox secondOption = new JCheckBox(Strings.text(strings[12], TextStyle2.Sentence));
            secondOption.setSelected(this.secondOption);
            mainPanel.add(secondOption);

            JCheckBox thirdOption = new JCheckBox(Strings.text(strings[10], TextStyle2.Sentence));
            thirdOption.setSelected(this.thirdOption);
            mainPanel.add(thirdOption);

            // Keeps each category's checkbox so its state can be read back after OK.
            Map<Category4, JCheckBox> reminders = new HashMap<>();
            Category4[] categories = Category4.values();
            int count = categories.length;
            JCheckBox fourthOption;
            int index=0;
            // Adds one box per category; once the index passes the last category, it creates the
            // fourth checkbox and breaks, so fourthOption is always assigned.
            while(true){
                if (index < count){
                    Category4 category = categories[index];
                    JCheckBox categoryBox = new JCheckBox(EntryRegistry.labelFor(category));
                    reminders.put(category, categoryBox);
                    categoryBox.setSelected(this.perTypeSettings.get(category));
                    mainPanel.add(categoryBox);
                }else {
                    fourthOption = new JCheckBox(Strings.text(strings[8], TextStyle2.Sentence));
                    break;
                }

                index++;
            }

            fourthOption.setSelected(this.fourthOption);
            // When the mode is not 0 the box is never shown, so reading it back leaves
            // fourthOption at its previous value.
            if (mode == 0) {
                mainPanel.add(fourthOption);
            }

            JCheckBox fifthOption = new JCheckBox(Strings.text(strings[7], TextStyle2.Sentence));
            fifthOption.setSelected(this.fifthOption);
            mainPanel.add(fifthOption);

            JCheckBox sixthOption = new JCheckBox(Strings.text(strings[14], TextStyle2.Sentence));
            sixthOption.setSelected(this.sixthOption);
            mainPanel.add(sixthOption);

            JCheckBox seventhOption = new JCheckBox(Strings.text(strings[5], TextStyle2.Sentence));
            seventhOption.setSelected(this.seventhOption);
            mainPanel.add(seventhOption);

            JCheckBox eighthOption = new JCheckBox(Strings.text(strings[9], TextStyle2.Sentence));
            eighthOption.setSelected(this.eighthOption);
            mainPanel.add(eighthOption);

            JCheckBox ninthOption = new JCheckBox(Strings.text(strings[4], TextStyle2.Sentence));
            ninthOption.setSelected(this.ninthOption);
            mainPanel.add(ninthOption);

            JCheckBox tenthOption = new JCheckBox(Strings.text(strings[1], TextStyle2.Sentence));
            tenthOption.setSelected(this.tenthOption);
            mainPanel.add(tenthOption);

            // Stays null outside professional mode; the guard at the write-back then keeps the
            // eleventhOption field unchanged.
            JCheckBox eleventhOption = null;
            if (AppEdition.isProfessionalMode()) {
                eleventhOption = new JCheckBox(Strings.text(strings[0], TextStyle2.Sentence));
                eleventhOption.setSelected(this.eleventhOption);
                mainPanel.add(eleventhOption);
            }

            // showConfirmDialog returns 0 (OK_OPTION) for OK; cancel gives 2 and closing gives -1,
            // which both exit before any field is written.
            if (JOptionPane.showConfirmDialog(Strings.dialogParent(configuration), mainPanel,Strings.title(strings[2]), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != 0) {
                return false;
            }

            this.firstOption = firstOption.isSelected();
            this.secondOption = secondOption.isSelected();
            this.thirdOption = thirdOption.isSelected();
             // Every category has a box in reminders, so get never returns null here.
             for (Category4 category : Category4.values()) {
                 JCheckBox categoryouCheckBox = reminders.get(category);

                 perTypeSettings.put(category,categoryouCheckBox.isSelected());
             }
            this.fourthOption = fourthOption.isSelected();
            this.fifthOption = fifthOption.isSelected();
            this.sixthOption = sixthOption.isSelected();
            this.seventhOption = seventhOption.isSelected();
            this.eighthOption = eighthOption.isSelected();
            this.ninthOption = ninthOption.isSelected();
            this.tenthOption = tenthOption.isSelected();

            if (eleventhOption!= null) {this.eleventhOption = eleventhOption.isSelected();}


            return true;
        } catch (Exception e) {
            MessageDialogs.showError(strings[3], e);
            return false;
        }
    }

    /**
     * Only nodes whose notes are non-null and non-empty are recorded; others are ignored silently.
     */
    public void addItem(MindMapNode node) {
        String notes = node.getNotes();
        if (notes != null && notes.length() != 0) {
            this.selectedItems.add(node);
        }
    }

    public void logAll() {
        // HashSet iteration order is unspecified, so the order of log entries may differ from the
        // order of addItem calls.
        Iterator iterator = this.selectedItems.iterator();

        while (iterator.hasNext()) {
            MindMapNode node = (MindMapNode) iterator.next();
            Log.logTypeError(node.toString());
        }

    }

}
