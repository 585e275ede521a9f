/*
 * Builds the check box controls for one topic's profile settings. It creates one option check box
 * for each catalog name, plus a master box and a child box whose starting selections are read from
 * the settings for that topic. Listeners on both boxes keep the child box enabled only while the
 * master box is selected. Other classes reach the boxes and the option map through static
 * accessors.
 */
package app.tree;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;

class CheckGroupPanel {
    private final boolean enabled;
    private final Map<String, OptionCheckBox> items = new HashMap<String, OptionCheckBox>();
    private JCheckBox masterBox;
    private JCheckBox childBox;

    CheckGroupPanel(Topic selectedTopic, ProfileSettings settings) {
        Assert.require(selectedTopic, S[1]);
        // The trailing "&& true" changes nothing, so the flag equals whether the topic has any
        // item, fixed at construction.
        enabled = selectedTopic.hasAnyItem() && true;

        // Options are keyed by name, so a name returned twice keeps only the later check box.
        for (String optionName : Catalog2.getNames()) {
            OptionCheckBox option = new OptionCheckBox(settings, selectedTopic.getName(), optionName, null);
            items.put(optionName, option);
        }

        masterBox = new JCheckBox(Strings.translate(S[2]));
        childBox = new JCheckBox(Strings.translate(S[0]));

        masterBox.setBackground(Color.WHITE);
        childBox.setBackground(Color.WHITE);

        masterBox.setSelected(settings.isFlagSet(selectedTopic));
        childBox.setSelected(settings.isEnabled(selectedTopic));

        // Both boxes share one handler, so a click on either re-checks the rule that the child
        // follows the master.
        masterBox.addActionListener(e -> updateChildState());
        childBox.addActionListener(e -> updateChildState());

        // Runs once before any click so the child's enabled state already matches the master's
        // loaded selection.
        updateChildState();
    }

    /**
     * Only the child's enabled flag changes; its selected state is left as it is, so turning the
     * master back on restores the earlier choice.
     */
    private void updateChildState() {
        boolean enable = masterBox.isSelected();
        childBox.setEnabled(enable);
    }

    public boolean isEnabled() {
        return enabled;
    }

    static JCheckBox getMasterBox(CheckGroupPanel panel) {
        return panel.masterBox;
    }

    static JCheckBox getChildBox(CheckGroupPanel panel) {
        return panel.childBox;
    }

    /**
     * Returns the panel's own map rather than a copy, so changes made through it show in the
     * panel.
     */
    static Map<String, OptionCheckBox> getItems(CheckGroupPanel panel) {
        return panel.items;
    }

    private static final String[] S;

    static {
        // 解開加密的字串表
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\t';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 27;
                        break;
                    case 1:
                        key = 101;
                        break;
                    case 2:
                        key = 116;
                        break;
                    case 3:
                        key = 37;
                        break;
                    case 4:
                        key = 127;
                        break;
                    case 5:
                        key = 45;
                        break;
                    default:
                        key = 74;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (45 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        S = decoded;
    }
}
