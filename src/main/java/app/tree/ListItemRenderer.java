/*
 * Renders list entries as an opaque label that shows the entry's normalized score from the
 * CandidateRanker beside its text, using one stored format string, and picks selection or normal
 * list colors.
 */
package app.tree;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ListItemRenderer extends JLabel implements ListCellRenderer<Item>  {

    private final CandidateRanker scorer;

    ListItemRenderer(CandidateRanker scorer) {

        this.scorer = scorer;

        setOpaque(true);
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends Item> list, Item value,
                                    int index, boolean isSelected, boolean cellHasFocus) {

        Strings[] buffers = AbstractViewPanel.getBuffers();

        double point = scorer.getNormalizedScore(value);

        // The format receives the score as a double first, then the item's text.
        setText(String.format(format, point, value.toString()));

        if (isSelected) {

            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());

            // Returning here keeps the selection colors; when execution falls through, the lines
            // below replace them with the list's own colors.
            if (buffers == null) {

                return this;
            }
        }

        setBackground(list.getBackground());
        setForeground(list.getForeground());

        return this;
    }

    /**
     * Built once when the class loads and shared by every render call.
     */
    private static final String format;
    static {
        format = decode("");
    }

    // XOR-decodes a stored string with a fixed key and a seven-step cycle
    private static String decode(String encoded) {

        char[] chars = encoded.toCharArray();
        int position = 0;

        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 68;
                    break;
                case 1:
                    mask = 28;
                    break;
                case 2:
                    mask = 122;
                    break;
                case 3:
                    mask = 24;
                    break;
                case 4:
                    mask = 10;
                    break;
                case 5:
                    mask = 102;
                    break;
                default:
                    mask = 1;
                    break;
            }
            // Masks repeat every seven characters, so character 9 uses the mask of character 2.
            chars[position] = (char) (chars[position] ^ (29 ^ mask));
            position++;
        } while (position < chars.length);

        // Interning lets equal decoded strings share one instance.
        return new String(chars).intern();
    }


}
