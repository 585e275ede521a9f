/*
 * Appends text about a tree node under the context's current topic, chosen by the lower-cased
 * element name. The text is the node's text, its key, a localized status word, a name taken from
 * history or a formatted description. decorate resolves the format in steps and finds the topic,
 * then the node named by a setting, and calls dispatch only when both exist. The two private
 * helpers reach the viewer through the context's scope and section.
 */
package app.tree;

public class TypeDecorator {
    /**
     * Filled once by the static block. Indexes into it pick setting keys, kind values and the two
     * status words.
     */
    private static final String[] STRINGS;

    // Decodes the string table
    static {
        String[] strings = new String[10];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 7;
        int position = -1;
        int key = 114;
        boolean lastPart = false;
        // Each chunk's chars are XORed with key combined with a mask picked by index mod 7. The
        // following char gives the next chunk's length, and the second data string has its own
        // length and key.
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 103;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 29;
                        break;
                    case 3:
                        mask = 66;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 118;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 2;
            position = -1;
            key = 58;
            lastPart = true;
        }
        STRINGS = strings;
    }

    public static void decorate(ExportContext context) {
        ElementNode element = context.getElement();
        String format = SettingsParser.getFirstValue(element, STRINGS[3]);
        // The format is resolved in three steps. A missing setting falls back to the element's
        // node name, and a null or empty result falls back to the context's method format. For
        // example, no setting and an empty node name give getMethodFormat().
        if (format == null) {
            format = element.getNodeName();
        }
        if (format == null || format.isEmpty()) {
            format = context.getMethodFormat();
        }
        String kind = element.getName().toLowerCase();
        // With no topic, no node can be looked up and nothing is appended.
        Topic topic = context.getTopic(null);
        if (topic == null) {
            return;
        }
        TreeNode4 node = context.findNode(topic, SettingsParser.getFirstValue(element, STRINGS[9]));
        if (node != null) {
            TypeDecorator.dispatch(context, format, kind, node);
        }
    }

    /**
     * Mirrors LabelDecorator's dispatch. When flags is non-null, each matched kind appends once
     * and returns. The format is used only by the last branch.
     */
    private static void dispatch(ExportContext context, String format, String kind, TreeNode4 node) {
        Strings[] flags = ExportContext.flags();
        if (node == null) {
            context.append(STRINGS[2]);
            if (flags != null) {
                return;
            }
        }
        if (kind.equals(STRINGS[5])) {
            context.append(node.getText());
            if (flags != null) {
                return;
            }
        }
        if (kind.equals(STRINGS[6])) {
            context.append(node.getKey());
            if (flags != null) {
                return;
            }
        }
        if (kind.equals(STRINGS[1])) {
            TypeDecorator.setOptionalFlag(context, node);
            if (flags != null) {
                return;
            }
        }
        if (kind.equals(STRINGS[7])) {
            TypeDecorator.setHoverText(context, node);
            if (flags != null) {
                return;
            }
        }
        if (kind.equals(STRINGS[0])) {
            context.append(ValueFormatter.describeItem(format, node));
        }
    }

    /**
     * Gets a resolver for the plugin of the context's scope through the viewer's timer and asks it
     * for the node's status. Any status other than Answer.NO, a null one included, appends the
     * localized STRINGS[4]. NO appends STRINGS[8].
     */
    private static void setOptionalFlag(ExportContext context, TreeNode4 node) {
        context.append(context.getViewer().getTimer().getResolver().resolveFor(context.getViewer().findPlugin(context.getScope())).getStatus(node) != Answer.NO ? Strings.localize(STRINGS[4]) : Strings.localize(STRINGS[8]));
    }

    /**
     * The name is looked up in the viewer's history by the scope's plugin, the node and the
     * context's current section. A null result appends nothing.
     */
    private static void setHoverText(ExportContext context, TreeNode4 node) {
        String text = context.getViewer().getHistory().getMemberName(context.getViewer().findPlugin(context.getScope()), node, context.getSection());
        if (text != null) {
            context.append(text);
        }
    }
}
