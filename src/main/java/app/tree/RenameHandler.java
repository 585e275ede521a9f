/*
 * Renames a topic node in two steps. start stores the node and the next callback, then opens a
 * HelpWindow over the node's attributes with this handler as its callback. The window later
 * reports through accept, which reads the node, attributes and topLevel fields that start set, so
 * start must run first. accept turns the reference-tag attribute into a unique key and title, then
 * renames the node in place or attaches a looked-up item. confirmRename separately asks before
 * removing a selected node from its block.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class RenameHandler implements IndexCallback {

    private final AbstractEvaluator host;
    private TopicNode node;
    private boolean topLevel;
    private Map<String, String> attributes;
    private IndexCallback chained;
    private static final String[] labels;

    // The labels are stored masked in two packed blocks and unpacked once at class load.
    static {
        String[] decoded = new String[8];
        int count = unpack("", '\u0015', 119, decoded, 0);
        unpack("", '\u0018', 7, decoded, count);
        labels = decoded;
    }

    /**
     * Reads chunks from packed. The first chunk is firstLength chars long, and each later chunk is
     * preceded by one char holding its length. Returns the next free slot, so a second call
     * appends after the first.
     */
    private static int unpack(String packed, char firstLength, int base, String[] out, int count) {
        int chunkLength = firstLength;
        int at = 0;
        while (true) {
            out[count++] = unmask(packed.substring(at, at + chunkLength), base);
            at += chunkLength;
            if (at >= packed.length()) return count;
            chunkLength = packed.charAt(at);
            at++;
        }
    }

    private static String unmask(String text, int base) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0: mask = 117; break;
                case 1: mask = 127; break;
                case 2: mask = 4; break;
                case 3: mask = 127; break;
                case 4: mask = 118; break;
                case 5: mask = 124; break;
                default: mask = 13; break;
            }
            // Each char is XORed with base ^ mask, and the mask cycles through seven values by
            // index mod 7.
            chars[index] = (char) (chars[index] ^ (base ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public RenameHandler(AbstractEvaluator host) {
        this.host = host;
    }

    public void start(TopicNode item, IndexCallback callback, GraphicsConfiguration configuration) {
        node = item;
        chained = callback;
        if (item == null) return;

        String keyword = item.toString();
        topLevel = item.isSelected();
        // A selected node edits its own attribute map; any other node starts from an empty map,
        // and accept then builds a new item for it.
        attributes = topLevel ? item.getAttributes() : new HashMap<>();
        HelpWindow window;
        try {
            window = new HelpWindow(host.getOwner(), keyword, labels[7], attributes);
        } catch (ExportException error) {
            MessageDialogs.showExceptionOnScreen(configuration, labels[4], error);
            return;
        }
        window.show(labels[0], this, configuration);
    }

    public boolean confirmRename(TopicNode item, GraphicsConfiguration configuration) {
        try {
            if (item == null || !item.isSelected()) return false;
            TopicNode container = item.getParentNode().getBlock();
            JFrame root = Strings.frameFor(configuration);
            int choice = JOptionPane.showConfirmDialog(root, String.format(labels[1], Strings.get(labels[3]), item), Strings.get(labels[2]), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, AppEdition.getIcon());
            // YES_OPTION and OK_OPTION share the value 0, so this accepts the OK button.
            if (choice != JOptionPane.YES_OPTION) return false;
            container.removeChild(item);
            host.markModified();
            return true;
        } catch (Exception error) {
            // Any exception while finding the container or removing the node is reported as false.
            return false;
        }
    }

    /**
     * Takes the trimmed text between the first '[' and the next ']', so "[ Intro ] Start" gives
     * "Intro". With no ']' or a null tag, the substring call throws and fallback is returned.
     */
    private String bracketContent(String refTag, String fallback) {
        try {
            int left = refTag.indexOf('[');
            return refTag.substring(left + 1, refTag.indexOf(']', left)).trim();
        } catch (Exception error) {
            return fallback;
        }
    }

    /**
     * Takes the trimmed text after that ']', so "[ Intro ] Start" gives "Start". With no ']' the
     * index is -1, and the whole tag comes back trimmed.
     */
    private String afterBracket(String refTag) {
        try {
            int right = refTag.indexOf(']', refTag.indexOf('['));
            return refTag.substring(right + 1).trim();
        } catch (Exception error) {
            return "";
        }
    }

    @Override
    public void accept(int outcome) {
        Topic plan = host.getRule();
        // An outcome of 1 returns before any attribute or node is changed.
        if (outcome == 1) return;
        String key = labels[6];
        String refTag = attributes.get(key);
        String newKey = bracketContent(refTag, node.getText());
        if (topLevel) {
            // A selected node whose bracket key equals its current text keeps that key; every
            // other key goes through uniqueKey.
            if (!newKey.equals(node.getText())) newKey = plan.uniqueKey(newKey);
        } else {
            newKey = plan.uniqueKey(newKey);
        }
        String title = afterBracket(refTag);
        attributes.put(key, String.format(labels[5], newKey, title));
        if (topLevel) {
            if (!newKey.equals(node.getText())) node.setText(newKey);
            node.setTitle(title);
            return;
        } else {
            TreeNode4 item = TopicNode.lookup(plan, newKey);
            item.applyTo(node.getContext());
            item.setImportance(node.getImportance());
            item.setTitle(title);
            item.loadProperties(attributes);
            node.attach(item);
        }
        host.markModified();
        if (chained != null) chained.accept(outcome);
    }

}
