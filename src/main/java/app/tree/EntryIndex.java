package app.tree;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class EntryIndex {

    private final Map<String, Node> entries = new HashMap<>();

    private static final String[] keys;

    static {
        // Decodes the string table from length-prefixed chunks, in two passes with different keys
        String[] decoded = new String[6];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        int key = 18;
        boolean secondPass = false;
        while (true) {
            position++;
            char[] chars = source.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 23;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 69;
                        break;
                    case 4:
                        mask = 116;
                        break;
                    case 5:
                        mask = 66;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < sourceLength) {
                chunkLength = source.charAt(position);
                continue;
            }
            if (secondPass) {
                break;
            }
            source = "";
            sourceLength = "".length();
            chunkLength = '\u0004';
            position = -1;
            key = 57;
            secondPass = true;
        }
        keys = decoded;
    }

    public void loadEntries(ElementNode node, File directory) {
        Strings[] guard = ExportContext.loadStrings();
        try {
            String path2 = node.getAttr(keys[4]);
            File file = new File(path2);
            if (!file.isAbsolute()) {
                file = new File(directory.getParentFile(), path2);
            }

            Node root = ModelLoader.load(file).findElementByName(keys[2]);
            if (root == null) {
                return;
            }

            for (Node child : root.getElementsByName(keys[3])) {
                String key = child.getAttr(keys[5]);
                if (guard != null) {
                    if (key != null && (key.length() != 0 || guard == null)) {
                        entries.put(key.trim(), child);
                    }
                } else {
                    return;
                }

                if (guard == null) {
                    break;
                }
            }
        } catch (IOException exception) {
            Log.logValue(LogLevel.ERROR, exception);
            MessageDialogs.showException(keys[1], exception);
        } catch (ParseException2 exception) {
            Log.logValue(LogLevel.ERROR, exception);
            MessageDialogs.showError(keys[1], exception);
        } catch (Exception exception) {
            Log.logValue(LogLevel.ERROR, exception);
            MessageDialogs.showError(keys[1], (Throwable) exception);
        }
    }

    public Node find(ElementNode parent) {
        String key = parent.getAttr(keys[0]);
        if (key != null && key.length() != 0) {
            return entries.get(key.trim());
        }
        return null;
    }
}
