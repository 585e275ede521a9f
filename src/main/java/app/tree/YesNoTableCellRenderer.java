/*
 * Table cell renderer that centres a label, stripes rows by parity and displays Answer values,
 * while its property-change override forwards notifications for only one property name.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class YesNoTableCellRenderer extends JLabel implements TableCellRenderer {

    public YesNoTableCellRenderer() {
        this.setOpaque(true);
        this.setHorizontalAlignment(JLabel.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int col) {
        // Colours are reset on every call because one label is reused for every cell. Selection
        // then replaces the stripe but keeps the black text.
        setBackground(Strings.rowColors[row & 1]);
        setForeground(Color.BLACK);

        // YES uses the fixed literal instead of its label. A value that is not an Answer leaves
        // the text from the cell rendered before it.
        if (value instanceof Answer) {
            Answer ans = (Answer) value;
            setText(ans == Answer.YES ? "" : ans.getLabel());
        }
        if (selected) {
            setBackground(table.getSelectionBackground());
        }

        return this;
    }

    private static final String valuePropertyName;

    static {
        // Builds the one property name whose changes firePropertyChange still forwards; the key
        // here is the constant 87.
        char[] chars = "".toCharArray();
        int index = 0;
        // Each character is XOR-ed with the key and a seven-entry table.
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 100;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 112;
                    break;
                case 5:
                    mask = 118;
                    break;
                default:
                    mask = 28;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (87 ^ mask));
            index++;
        } while (index < chars.length);
        valuePropertyName = new String(chars).intern();
    }

    @Override
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // Every other property change fired by the label's setters is dropped, so reconfiguring
        // the label for each cell raises no listener events for those properties.
        if (propertyName.equals(valuePropertyName)) {
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }
}
