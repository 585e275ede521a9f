/*
 * Immutable label and value pair whose text form comes from a shared format string;
 * CheckBoxTreeRenderer shows it as a check box.
 */
package app.tree;

public class LabeledValue {
    private final String label;
    private final String value;

    private final static String format;

    static {
        // Derives format once at class load by XOR-ing each character with 105 combined with one
        // of seven constants picked by its position modulo 7.
        char[] chars = "".toCharArray();
        int len = chars.length;
        int i = 0;
        int key = 105;
        do {
            int k;
            switch (i % 7) {
                case 0:
                    k = 75;
                    break;
                case 1:
                    k = 76;
                    break;
                case 2:
                    k = 96;
                    break;
                case 3:
                    k = 57;
                    break;
                case 4:
                    k = 68;
                    break;
                case 5:
                    k = 50;
                    break;
                default:
                    k = 99;
            }
            chars[i] = (char) (chars[i] ^ (key ^ k));
            i++;
        } while (i < len);
        format = new String(chars).intern();
    }

    public LabeledValue(String label, String value) {
        this.label = label;
        this.value = value;
    }

    @Override
    public String toString() {
        // Passes label, then value, as the format arguments.
        return String.format(format, label, value);
    }

    public String getLabel() {
        return label;
    }
}
