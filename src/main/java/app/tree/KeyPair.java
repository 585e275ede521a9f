/*
 * Pairs a TreeNode5 with a TreeItem as an immutable value key. Equality compares both members with
 * Objects.equals, and the hash is computed once in the main constructor. The other constructors
 * take the node, and where available the item, from FieldKey, MethodKey or ScopeKey, and
 * fromSource builds a pair from a SourceRecord. All of these routes go through the same hashing
 * and placeholder check.
 */
package app.tree;

import java.util.Objects;

class KeyPair {
    private final TreeNode5 first;
    private final TreeItem second;
    private final int hash;

    public KeyPair(TreeNode5 first, TreeItem second) {
        // A placeholder node is only logged, not rejected, so the pair is still built.
        if (TreeNode5.isNodePlaceholder(first)) {
            DebugLog.log(strings[1], first);
        }
        this.first = first;
        this.second = second;
        // Computing the hash here is possible because both fields are final. A null member counts
        // as 0: a first member hashing to 2 with a null second gives 31*2+0 = 62.
        hash = 31 * (first != null ? first.hashCode() : 0) + (second != null ? second.hashCode() : 0);
    }

    /**
     * Unlike equals and hashCode, this calls methods on both members, so it needs both to be
     * non-null.
     */
    public String toString() {
        return String.format(strings[0], first.getName(), second.getText());
    }

    KeyPair(FieldKey key) {
        this(key.getNode(), key.getItem());
    }

    KeyPair(MethodKey key) {
        this(key.getNode(), key.getItem());
    }

    KeyPair(ScopeKey key, TreeItem item) {
        this(key.getNode(), item);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass never
        // equals a plain KeyPair.
        if (o == null || getClass() != o.getClass()) return false;
        KeyPair keyPair = (KeyPair) o;
        return Objects.equals(first, keyPair.first) && Objects.equals(second, keyPair.second);
    }

    TreeNode5 getFirst() {
        return first;
    }

    TreeItem getSecond() {
        return second;
    }

    @Override
    public int hashCode() {
        return hash;
    }

    /**
     * The folder node wins over the item node when both are set. With neither set the result is
     * null, which callers must handle.
     */
    static KeyPair fromSource(SourceRecord source) {
        if (source.getFolderNode() != null) {
            return new KeyPair(source.getPage(), source.getFolderNode());
        }
        if (source.getItemNode() != null) {
            return new KeyPair(source.getPage(), source.getItemNode());
        }
        return null;
    }

    private static final String[] strings;

    // decodes the string table: each entry is prefixed by its length
    static {
        String[] tmp = new String[2];
        int tmp_idx = 0;
        String tmp_str = "";
        int tmp_len = tmp_str.length();
        int tmp_n = 6;
        int tmp_c = -1;
        // Each pass XORs tmp_n characters with 102 combined with a key chosen by i % 7, stores the
        // result, and reads the next character as the length of the following entry.
        while (true) {
            tmp_c++;
            char[] tmp_char = tmp_str.substring(tmp_c, tmp_c + tmp_n).toCharArray();
            int i = 0;
            do {
                int tmp_key;
                switch (i % 7) {
                    case 0:
                        tmp_key = 58;
                        break;
                    case 1:
                        tmp_key = 76;
                        break;
                    case 2:
                        tmp_key = 102;
                        break;
                    case 3:
                        tmp_key = 55;
                        break;
                    case 4:
                        tmp_key = 103;
                        break;
                    case 5:
                        tmp_key = 110;
                        break;
                    default:
                        tmp_key = 41;
                        break;
                }
                tmp_char[i] = (char) (tmp_char[i] ^ (102 ^ tmp_key));
                i++;
            } while (i < tmp_char.length);
            tmp[tmp_idx++] = new String(tmp_char).intern();
            tmp_c += tmp_n;
            if (tmp_c < tmp_len) {
                tmp_n = tmp_str.charAt(tmp_c);
            } else {
                strings = tmp;
                break;
            }
        }
    }
}
