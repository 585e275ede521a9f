/*
 * Supplies one settings row whose input is a combo box of strings from StringLoader, preselected
 * with AppPrefs.getDefaultName(). saveValue writes the chosen string back to AppPrefs under the
 * key held in defaultKey, and the same key also supplies the label text through Strings.get.
 */
package app.tree;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

class ChoiceSettingRow implements SettingRow {

    final SettingsPage owner;

    private JLabel label;
    private JComboBox<? extends String> choices;
    private JLabel hint;
    private String key;

    ChoiceSettingRow(SettingsPage owner) {
        this.owner = owner;
        // The key must be set before buildComponents, because that method looks up the label text
        // by this key.
        this.key = defaultKey;
        String currentValue = AppPrefs.getDefaultName();
        buildComponents(currentValue);
    }

    private void buildComponents(String value) {
        label = new JLabel(Strings.get(key));
        choices = new JComboBox<>(StringLoader.getStrings());
        // On an uneditable JComboBox, a value that is not in the list leaves the current selection
        // unchanged.
        choices.setSelectedItem(value);
        hint = new JLabel("");
    }

    @Override
    public JComponent getLabelComponent() {
        return label;
    }

    @Override
    public JComponent getInputComponent() {
        return choices;
    }

    @Override
    public JComponent getHintComponent() {
        return hint;
    }

    @Override
    public void saveValue() {
        String choice = (String) choices.getSelectedItem();
        AppPrefs.setValue(key, choice);
    }


    private static final String defaultKey;

    static {
        // XOR-decodes the key with base 21 and a rotating 7-entry table
        char[] chars = "".toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0 -> mask = 29;
                case 1 -> mask = 17;
                case 2 -> mask = 47;
                case 3 -> mask = 42;
                case 4 -> mask = 54;
                case 5 -> mask = 98;
                default -> mask = 113;
            }
            // Each char is rewritten in place; interning the result lets every row share one key
            // instance.
            chars[pos] = (char) (chars[pos] ^ (21 ^ mask));
            pos++;
        } while (pos < chars.length);
        defaultKey = new String(chars).intern();
    }
}
