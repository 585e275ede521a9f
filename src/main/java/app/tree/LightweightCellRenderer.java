package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class LightweightCellRenderer extends JLabel implements TableCellRenderer {
    private final LightCellModel model;
    private static final String[] labels;

    public LightweightCellRenderer(LightCellModel model) {
        this.model = model;
        setOpaque(true);
        setHorizontalAlignment(CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        int delay = MessageDialogs.getDisplayDelay();
        setBackground(Strings.rowColors[row & 1]);
        setForeground(Color.BLACK);
        if (isSelected) {
            setBackground(table.getSelectionBackground());
        }
        if (value == null) {
            setText(null);
            return this;
        }
        Object item = model.getItem(row);
        column = table.convertColumnIndexToModel(column);
        if (column == model.labelColumn) {
            setText(value.toString());
            return this;
        }
        TreeNode5 key = model.getKey(column);
        if (key == null) {
            setText(value.toString());
            return this;
        }
        if (item instanceof TreeItem) {
            TreeItem treeItem = (TreeItem)item;
            RuleEvaluator evaluator = model.getEvaluator(key);
            evaluator.getRecorder();
            Section section = model.getSection();
            Answer answer = key.getAnswers().getAnswer(treeItem);
            // with a zero delay flag rendering ends at the first step that sets the text
            if (answer == Answer.NO) {
                setText(answer.getLabel());
                if (delay == 0) return this;
            }
            if (TreeItem.isApplicable(treeItem, evaluator.getKey())) {
                boolean statusSet = evaluator.getKey().getStatus(treeItem, section) == 1;
                if (statusSet) {
                    setText("");
                    if (delay != 0) {
                        setText(String.format(labels[1], value));
                    }
                } else {
                    setText(String.format(labels[1], value));
                }
                if (delay != 0) {
                    setText(value.toString());
                }
            } else {
                setText(value.toString());
            }
            if (delay == 0) return this;
        }
        if (item instanceof Topic) {
            setText(value.toString());
            if (delay == 0) return this;
        }
        setText(null);
        return this;
    }

    @Override
    public void invalidate() {
    }

    @Override
    public void validate() {
    }

    @Override
    public void revalidate() {
    }

    @Override
    public void repaint(long tm, int x, int y, int width, int height) {
    }

    @Override
    public void repaint(Rectangle rectangle) {
    }

    @Override
    public void repaint() {
    }

    @Override
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (propertyName.equals(labels[0])) {
            super.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    @Override
    public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
    }

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0004';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int length = chars.length;
            int index = 0;
            // with at most one character the first one is decoded before the length is checked
            boolean decode = length <= 1;
            while (decode || index < length) {
                int key;
                switch (index % 7) {
                    case 0: {
                        key = 29;
                        break;
                    }
                    case 1: {
                        key = 43;
                        break;
                    }
                    case 2: {
                        key = 117;
                        break;
                    }
                    case 3: {
                        key = 99;
                        break;
                    }
                    case 4: {
                        key = 122;
                        break;
                    }
                    case 5: {
                        key = 21;
                        break;
                    }
                    default: {
                        key = 89;
                    }
                }
                chars[index] = (char)(chars[index] ^ (74 ^ key));
                index++;
                decode = false;
            }
            decoded[count++] = new String(chars).intern();
            // the character after each part gives the length of the next one
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        labels = decoded;
    }
}
