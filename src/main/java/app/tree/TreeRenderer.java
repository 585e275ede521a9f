package app.tree;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

public class TreeRenderer extends JLabel implements TreeCellRenderer {

    private Set<MindMapNode> highlighted = new HashSet<>();

    private Map<MindMapNode, Color> nodeColors = new HashMap<>();

    TreeRenderer() {
    }

    public void clearHighlights() {

        highlighted.clear();
        nodeColors.clear();
    }

    void setNodeColor(MindMapNode node, Color color) {

        nodeColors.put(node, color);
    }

    void setHighlightColors(Color foreground, Color background) {

        this.selectedForeground = foreground;
        this.selectedBackground = background;
    }

    private Color selectedForeground;

    private Color selectedBackground;

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                        boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

        applySelection(this, selected);

        BaseNode baseNode = (BaseNode) value;

        setIcon(baseNode.icon);

        setText(baseNode.getLabel());

        String description = null;
        MindMapNode mindMapNode = null;

        if (baseNode instanceof MethodNode) {

            mindMapNode = (MindMapNode) baseNode.getValue();

            if (mindMapNode.hasChildren()) {

                setIcon(Icons.getToggleIcon(expanded));
            }
        }
        else if (baseNode instanceof InheritedNode) {

            description = ((WeightedSplit) baseNode.getValue()).getLabel();
        }
        else if (baseNode instanceof EmptyNode2) {

            description = ((Slot) baseNode.getValue()).getStoredText();
        }

        if ((description != null) && (description.length() > 0)) {

            StringBuilder builder = new StringBuilder(texts[1]);

            for (int counter = 0; counter < description.length(); counter++) {

                char current = description.charAt(counter);

                if (current != '\n') {

                    builder.append(current);
                }
                else {

                    builder.append(texts[0]);
                }
            }

            builder.append(texts[2]);

            setToolTipText(builder.toString());
        }
        else {

            setToolTipText(null);
        }

        setOpaque(false);

        setForeground(Color.DARK_GRAY);

        if ((mindMapNode != null) && highlighted.contains(mindMapNode)) {

            setOpaque(true);
            setBackground(selectedBackground);
            setForeground(selectedForeground);
        }

        if ((mindMapNode != null) && nodeColors.containsKey(mindMapNode)) {

            setOpaque(true);
            setBackground(nodeColors.get(mindMapNode));
            setForeground(Color.DARK_GRAY);
        }

        if (selected) {

            setOpaque(true);
            setBackground(Color.BLUE);
            setForeground(Color.WHITE);
        }

        return this;
    }

    private void applySelection(JComponent label, boolean selected) {

        if (selected) {

            label.setBackground(Color.blue);
            label.setForeground(Color.white);
        }
        else {

            label.setBackground(Color.white);
            label.setForeground(Color.darkGray);
        }
    }

    private static final String[] texts;
    static {
        String[] buffer = new String[3];
        int index = 0;
        String packed = "";
        int length = packed.length();
        char chunkLength = '\u0003';
        int offset = -1;

        // each chunk after the first is preceded by its length
        while (true) {
            offset++;
            buffer[index++] = decode(packed.substring(offset, offset + chunkLength));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }

        texts = buffer;
    }

    // XOR-decodes a stored string with a fixed key and a seven-step cycle
    private static String decode(String encoded) {

        char[] chars = encoded.toCharArray();
        int position = 0;

        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 38;
                    break;
                case 2:
                    mask = 50;
                    break;
                case 3:
                    mask = 86;
                    break;
                case 4:
                    mask = 105;
                    break;
                case 5:
                    mask = 68;
                    break;
                default:
                    mask = 118;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (13 ^ mask));
            position++;
        } while (position < chars.length);

        return new String(chars).intern();
    }


}
