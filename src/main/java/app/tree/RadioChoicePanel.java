/*
 * Three mutually exclusive radio buttons in a five-by-two FixedGridLayout; callers query which one
 * is chosen. The button captions are unpacked from a masked string table when the class loads. The
 * buttons are added in the order first, third, second, and each takes the label whose index
 * matches its field name.
 */
package app.tree;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class RadioChoicePanel extends JPanel {
    private final JRadioButton firstRadio;
    private final JRadioButton thirdRadio;
    private final JRadioButton secondRadio;
    private static final String[] labels;

    static {
        // Unpacks the length-prefixed, XOR-masked button labels.
        String[] unpacked = new String[3];
        int count = 0;
        // A single block read with key 112: the first chunk uses the initial length of 9, and each
        // later chunk is preceded by one length character, which the pos++ at the top of the loop
        // skips.
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\t';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 93;
                        break;
                    case 2:
                        mask = 67;
                        break;
                    case 3:
                        mask = 84;
                        break;
                    case 4:
                        mask = 55;
                        break;
                    case 5:
                        mask = 123;
                        break;
                    default:
                        mask = 29;
                        break;
                }
                // Each character is XORed with 112 XOR a mask that repeats every seven positions.
                chars[index] = (char) (chars[index] ^ (112 ^ mask));
                index++;
            } while (index < chars.length);
            unpacked[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            // Only one block exists, so running past its end ends the loop.
            break;
        }
        labels = unpacked;
    }

    RadioChoicePanel() {
        setLayout(new FixedGridLayout(5, 2));
        firstRadio = new JRadioButton(labels[0]);
        thirdRadio = new JRadioButton(labels[2]);
        secondRadio = new JRadioButton(labels[1]);
        add(firstRadio);
        add(thirdRadio);
        add(secondRadio);
        // The group lets at most one button be on, and none is selected at first, so all three
        // getters return false until the user picks one.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(firstRadio);
        buttonGroup.add(thirdRadio);
        buttonGroup.add(secondRadio);
    }

    public boolean isFirstSelected() {
        return firstRadio.isSelected();
    }

    public boolean isThirdSelected() {
        return thirdRadio.isSelected();
    }

    public boolean isSecondSelected() {
        return secondRadio.isSelected();
    }
}
