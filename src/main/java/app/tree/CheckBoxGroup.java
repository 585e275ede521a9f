/*
 * Binds three check boxes to three flags that a ProfileSettings store keeps for one Method kind:
 * the main box to bit 2, the sub box to bit 0 and the detail box to bit 3. The flags form a chain,
 * so a box is enabled only while every box above it is checked. Each click writes its own flag to
 * the store at once, and then refresh re-reads all three flags. As a result the boxes show the
 * effective chained state, not the raw stored bits. The static getters hand the boxes to the panel
 * that lays them out.
 */
package app.tree;

import java.awt.Color;

import javax.swing.JCheckBox;

class CheckBoxGroup {

    private final ProfileSettings store;
    private final Method   kind;
    private final JCheckBox              mainBox;
    private final JCheckBox              subBox;
    private final JCheckBox              detailBox;
    private static final String[] STRINGS;

    static {
        // Builds the seven entries of STRINGS used below for labels and format patterns; the rest
        // of the class refers to them only by index.
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0010';
        int position = -1;
        int key = 48;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // each character is xor-ed with the part key and a seven-step rotating mask
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 80;
                        break;
                    case 1:
                        mask = 97;
                        break;
                    case 2:
                        mask = 115;
                        break;
                    case 3:
                        mask = 45;
                        break;
                    case 4:
                        mask = 1;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 57;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\b';
            position = -1;
            key = 5;
            lastPart = true;
        }
        STRINGS = decoded;
    }

    public CheckBoxGroup(ProfileSettings store, Method kind) {

        this.store = store;
        this.kind  = kind;

        mainBox   = new JCheckBox(Strings.translate(STRINGS[4]));
        subBox    = new JCheckBox(Strings.translate(STRINGS[1]));
        detailBox = new JCheckBox(Strings.translate(STRINGS[0]));

        mainBox.setBackground   (Color.WHITE);
        subBox.setBackground    (Color.WHITE);
        detailBox.setBackground (Color.WHITE);

        mainBox.setSelected(store.isBit2Set(kind));

        // Each listener writes only its own flag and leaves the lower flags as stored, so
        // unchecking and then rechecking the main box brings the sub and detail boxes back as they
        // were.
        mainBox.addActionListener(e -> {
            store.setBit2(kind, mainBox.isSelected());
            refresh();
        });

        subBox.addActionListener(e -> {
            store.setBit0(kind, subBox.isSelected());
            refresh();
        });

        detailBox.addActionListener(e -> {
            store.setBit3(kind, detailBox.isSelected());
            refresh();
        });

        // Runs once so the sub and detail boxes start with the chained state and text rather than
        // the JCheckBox defaults.
        refresh();
    }

    /**
     * Example: bit 2 off, bit 0 on and bit 3 on give main unchecked, sub unchecked and disabled,
     * and detail unchecked and disabled. Turning bit 2 on shows all three checked and enables the
     * detail box.
     */
    private void refresh() {

        boolean isValidPilarValue      = store.isBit2Set(kind);
        boolean isValidProfileDetailValue = store.isBit0Set(kind);
        boolean childProfileDisabled  = store.isBit3Set(kind);

        mainBox.setSelected(isValidPilarValue);
        mainBox.setEnabled(true);

        subBox.setSelected(isValidPilarValue && isValidProfileDetailValue);
        subBox.setEnabled(isValidPilarValue);

        detailBox.setSelected(isValidPilarValue && isValidProfileDetailValue && childProfileDisabled);
        detailBox.setEnabled(isValidPilarValue && isValidProfileDetailValue);

        // Both boxes are checked in exactly the case where the detail box is enabled, so only then
        // does its text report its own state; otherwise it shows one fixed translated text.
        if(mainBox.isSelected() && subBox.isSelected()) {
            detailBox.setText(describe(detailBox.isSelected()));
        } else {
            detailBox.setText(Strings.translate(STRINGS[6]));
        }
    }

    /**
     * Fills the STRINGS[5] pattern with STRINGS[3] and, when enabled is true, the translated
     * STRINGS[2], otherwise the text of Score.L0.
     */
    private String describe(boolean enabled) {
        return String.format(
                STRINGS[5],
                STRINGS[3],
                enabled ? Strings.translate(STRINGS[2]) : Score.L0.toString()
        );
    }

    static JCheckBox getMainBox(CheckBoxGroup group) {
        return group.mainBox;
    }

    static JCheckBox getSubBox(CheckBoxGroup group) {
        return group.subBox;
    }

    static JCheckBox getDetailBox(CheckBoxGroup group) {
        return group.detailBox;
    }
}
