package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ResourceKeyList {
    private final String source;
    private final List<String> entries;
    private final Set<String> keys;
    private static final String[] formats;

    static {
        String[] protoStrings = new String[2];
        int index = 0;
        String value = "";
        int len = "".length();
        char key = '\u0004';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = value.substring(pos, pos + key).toCharArray();
            int charsPos = 0;
            do {
                int mask;
                switch (charsPos % 7) {
                    case 0:
                        mask = 55;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 49;
                        break;
                    case 3:
                        mask = 34;
                        break;
                    case 4:
                        mask = 101;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 94;
                        break;
                }
                chars[charsPos] = (char) (chars[charsPos] ^ (103 ^ mask));
                charsPos++;
            } while (charsPos < chars.length);
            protoStrings[index++] = new String(chars).intern();
            pos += key;
            if (pos < len) {
                key = value.charAt(pos);
                continue;
            }
            formats = protoStrings;
            break;
        }
    }

    public ResourceKeyList(String source) {
        int verbosity = MessageDialogs.getDisplayMode();

        entries = new ArrayList<>();
        keys = new HashSet<>();
        this.source = source;
        if (null == TagFormat.getFormatKeywords(source)) return;
        entries.addAll(TagFormat.getFormatKeywords(source));
        for (String entry : entries) {
            keys.add(extractKey(entry));
            if (verbosity == 0) break;
        }
    }

    public Collection<String> getEntries() {
        return entries;
    }

    public void addEntry(String key) {
        int verbosity = MessageDialogs.getDisplayDelay();
        if (keys.contains(key)) return;
        String format = formats[0];
        if (Strings.hasAlias(key)) {
            format = formats[1];
            entries.add(String.format(format, key, Strings.aliasOf(key)));
        } else {
            entries.add(String.format(format, key));
        }
    }

    // returns the text between '[' and the following ']', or the whole entry
    private String extractKey(String source) {
        try {
            int start = source.indexOf('[');
            int stop = source.indexOf(']', start);
            return source.substring(start + 1, stop);
        } catch (Exception e) {
            return source;
        }
    }
}
