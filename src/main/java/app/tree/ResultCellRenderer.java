/*
 * Renders result-table cells as centred labels. Plain String values appear as they are on a fixed
 * colour. For other cells the ResultTableModel2 maps the row to a MindMapNode and the column to a
 * Section. Leaf nodes show a formatted pair: a key label and a score text, each taken from the
 * node's item kind for that section or from the nearest visible parent section that has one. Rows
 * whose node has children, or that have no node, show an empty cell, and a failure logs the
 * exception and shows a fixed error text. The static block decodes eight strings used as formats,
 * messages and the one property name that is forwarded.
 */
package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class ResultCellRenderer extends JLabel
        implements TableCellRenderer {

    /**
     * Background for String cells that are not shown in the selection colour. It is taken from
     * TableValueRenderer.aquamarine.
     */
    private static final Color stringColor;
    /**
     * Indexes 0, 1, 2, 4 and 7 are String.format patterns for cell text. Index 3 is the text shown
     * after a failure, 5 is the log prefix, and 6 is the only property name passed on.
     */
    private static final String[] labels;
    static {
        // Decode the two packed string tables; each part's length follows the previous part.
        String[] sa = new String[8];
        int cnt = 0;

        String str = "";
        int end = "".length();

        // Two packed tables are decoded one after the other. Within a table, jump is the current
        // part's length, and after each part the char at the new index gives the next length. When
        // the first table runs out, the loop switches to the second with jump 4, key 2 and i back
        // to -1, and lastPart stops it after that table.
        char jump = 0x1b;
        char key = 112;
        boolean lastPart = false;
        int i = -1;
        while(true) {
            i++;
            char[] chars = str.substring(i, i + jump).toCharArray();

            int j = 0;
            do {
                byte mask;
                switch(j % 7) {
                    case 0:
                        mask = 21;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 123;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 42;
                        break;
                    default:
                        mask = 1;
                }

                // Each char is XORed with the current key and with a mask chosen by its position
                // modulo seven.
                chars[j] = (char)(chars[j] ^ key ^ mask);
                j++;
            } while(j < chars.length);
            sa[cnt++] = new String(chars).intern();

            if((i += jump) < end) {
                jump = str.charAt(i);
                continue;
            }
            if(lastPart) {
                break;
            }
            str = "";
            end = "".length();
            jump = 0x4;
            i = -1;
            key = 2;
            lastPart = true;
        }

        labels = sa;

        stringColor = TableValueRenderer.aquamarine;
    }

    public ResultCellRenderer() {
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    // This is the only method defined by TableCellRenderer.
    // We just reconfigure the JLabel each time we're called.

    public Component getTableCellRendererComponent(
            JTable table,
            Object value,   // value to display
            boolean isSelected,
            boolean cellHasFocus,   // does the cell have focus
            int row,   // row number
            int column)   // column number
    {
        String[] strings = BaseNode.getStrings();
        // The selection colour stays only when isSelected is true and getStrings returns non-null.
        // In every other case the stripe colour wins, so an unselected row 3 gets
        // rowBackgrounds[1].
        if(isSelected) {
            setBackground(table.getSelectionBackground());
        }
        if(!isSelected || strings == null) {
            setBackground(Strings.rowBackgrounds[row&1]);
        }

        // String values follow the same selection rule on the stringColor background and skip the
        // model lookup.
        if(value instanceof String) {
            if(isSelected) {
                setBackground(table.getSelectionBackground());
            }
            if(!isSelected || strings == null) {
                setBackground(stringColor);
            }
            setText(value.toString());
            return this;
        }

        try {
            // The model must be a ResultTableModel2. Any other model throws here and ends in the
            // catch branch.
            ResultTableModel2 model = (ResultTableModel2)table.getModel();

            MindMapNode node = model.getNodeAt(row);

            // Only a leaf node gets text, and its background stays striped or selected as set
            // above.
            if(node != null && !node.hasChildren()) {
                if(isSelected) {
                    setBackground(table.getSelectionBackground());
                }
                Section section = model.getSectionAt(column);
                // labels[1] joins the value label and the detail text, and either of them may be
                // an empty string.
                setText(String.format(labels[1],
                        findValueLabel(node, section),
                        findDetailText(node, section)));
            } else {
                // A node with children, or no node for the row, gives an empty cell, even when the
                // row is selected.
                setBackground(Strings.emptyCellBackground);
                setText(null);
            }
        } catch (Exception exc) {
            // The cell shows labels[3], and the background stays whatever was set before the
            // failure.
            Log.logAndRefreshMenu(LogLevel.ERROR, labels[5] + exc);
            setText(labels[3]);
        }
        return this;
    }

    /**
     * First looks for a key on the node's item kind for this section and formats it with
     * labels[4]. Otherwise it climbs the visible parents and formats the first key found with
     * labels[2]. For section C under B under A, where only A has a key, the result uses A's text
     * through labels[2]. With no key anywhere it returns an empty string.
     */
    private String findValueLabel(MindMapNode node, Section section) {
        String[] strings = BaseNode.getStrings();
        ItemKind itkd = node.getItemKind(section);
        Key key = itkd == null ? null : itkd.getKey();

        if(key != null) return String.format(labels[4], key.getText());

        Section parSection = section.getVisibleParent();
        while(parSection != null) {
            ItemKind itkdp = node.getItemKind(parSection);
            Key keyp = itkdp == null ? null : itkdp.getKey();
            if(keyp != null) {
                return String.format(labels[2], keyp.getText());
            }

            parSection = parSection.getVisibleParent();
            // When getStrings returns null, the climb stops after checking only the nearest
            // visible parent.
            if(strings == null) {
                break;
            }
        }

        return "";
    }

    /**
     * Climbs the sections the same way as findValueLabel, but looks for a score that Score.isBlank
     * does not reject. The section's own score uses labels[7] and an ancestor's uses labels[0].
     * When there is none, it returns an empty string, with the same early stop when getStrings is
     * null.
     */
    private String findDetailText(MindMapNode node, Section section) {
        String[] strings = BaseNode.getStrings();
        ItemKind itkd = node.getItemKind(section);
        if(itkd != null) {
            Score score = itkd.getScore();

            if(!Score.isBlank(score)) {
                return String.format(labels[7], score.getValue());
            }
        }

        Section parSection = section.getVisibleParent();

        while(parSection != null) {
            ItemKind itkdp = node.getItemKind(parSection);
            if(itkdp != null) {
                Score scorep = itkdp.getScore();
                if(!Score.isBlank(scorep)) return String.format(labels[0], scorep.getValue());
            }

            parSection = parSection.getVisibleParent();
            if(strings == null) {
                break;
            }
        }
        return "";
    }

    // Validation and repaint requests are ignored.
    public void invalidate() {
    }

    public void validate() {
    }

    public void revalidate() {
    }

    public void repaint(long tm, int x, int y, int width, int height) {
    }

    public void repaint(Rectangle rect) {
    }

    public void repaint() {
    }

    protected void firePropertyChange(String propertyName, Object oldValue,
            Object newValue) {
        if(propertyName.equals(labels[6])) {
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    // Boolean property changes are never fired.
    public void firePropertyChange(String propertyName,
            boolean oldValue, boolean newValue) {
    }
}
