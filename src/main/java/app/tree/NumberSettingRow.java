/*
 * Supplies one settings row with a text field prefilled from AppPrefs.getLimit(). On save the text
 * is parsed as an integer, clamped, and written back to AppPrefs as a string under the key held in
 * defaultKey, which also supplies the row's label.
 */
package app.tree;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

class NumberSettingRow implements SettingRow {

    final SettingsPage owner;

    private JLabel label;
    private JTextField field;
    private JLabel hint;
    private String key;

    NumberSettingRow(SettingsPage owner) {
        this.owner = owner;
        // Assigned before buildComponents because the label text is looked up by this key.
        this.key = defaultKey;
        int currentValue = AppPrefs.getLimit();
        buildComponents(currentValue);
    }

    private void buildComponents(int value) {
        label = new JLabel(Strings.get(key));
        field = new JTextField(String.valueOf(value));
        hint = new JLabel("");
    }

    @Override
    public JComponent getLabelComponent() {
        return label;
    }

    @Override
    public JComponent getInputComponent() {
        return field;
    }

    @Override
    public JComponent getHintComponent() {
        return hint;
    }

    @Override
    public void saveValue() {
        try {
            String text = field.getText();
            // Text that is not a plain decimal int, such as "abc", " 12" or a number past the int
            // range, throws here, and the stored preference is left as it was.
            int parsed = Integer.parseInt(text);
            // Keeps the value within 8..36: "50" saves "36", "3" saves "8" and "20" saves "20".
            int clamped = Math.max(8, Math.min(36, parsed));
            String str = String.valueOf(clamped);
            AppPrefs.setValue(key, str);
        } catch (NumberFormatException ignored) {
        }
    }


    private static final String defaultKey;

    static {
        // XOR-decodes the key with base 73 and a rotating 7-entry table
        char[] chars = "".toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0 -> mask = 114;
                case 1 -> mask = 2;
                case 2 -> mask = 58;
                case 3 -> mask = 37;
                case 4 -> mask = 73;
                case 5 -> mask = 6;
                default -> mask = 72;
            }
            chars[pos] = (char) (chars[pos] ^ (73 ^ mask));
            pos++;
        } while (pos < chars.length);
        defaultKey = new String(chars).intern();
    }
}
