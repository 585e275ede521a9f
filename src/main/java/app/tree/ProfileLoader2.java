package app.tree;

import java.util.HashMap;
import java.util.Map;

public class ProfileLoader2 {

    private final Topic store;
    private final Map<String, ScopeEntry> entries = new HashMap<String, ScopeEntry>();
    private ProfileLoader2 parent;
    private static final String[] STRINGS;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // each character is xor-ed with the key and a seven-step rotating mask
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 105;
                        break;
                    case 1:
                        mask = 41;
                        break;
                    case 2:
                        mask = 71;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 94;
                        break;
                    case 5:
                        mask = 9;
                        break;
                    default:
                        mask = 35;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (54 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            break;
        }
        STRINGS = decoded;
    }

    public ProfileLoader2(Topic store) {
        this.store = store;
    }

    public void load(Node node) {

        String name = node.setAttr(STRINGS[1], "");
        String scopeStr = node.setAttr(STRINGS[0], "");

        ScopeEntry score = new ScopeEntry(scopeStr);

        entries.put(name, score);
    }

    public void setParent(ProfileLoader2 parent) {
        this.parent = parent;
    }
}
