/*
 * Parses a specification string into a list of names, a table label and a list of defaults, then
 * checks the defaults against the columns of the labelled table. The constructor takes the first
 * three pieces of the split input as name tokens, the label and default tokens. It keeps only
 * tokens that are non-empty after trimming. resolve looks the table up through DbUtil and throws
 * unless every default is one of its column names.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

public class ParsedSpec {

    private final List<String> names = new ArrayList<>();
    private final String label;
    private final List<String> defaults = new ArrayList<>();

    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder();
        for (String name : names) {
            ret.append(name).append(' ');
        }
        // Each name and each default is followed by a space. The label sits between two string
        // table entries, and a closing parenthesis ends the text.
        ret.append(strings[2]).append(label).append(strings[1]);
        for (String name : defaults) {
            ret.append(name).append(' ');
        }
        ret.append(')');
        return ret.toString();
    }

    /**
     * Returns the defaults list itself rather than a copy, so changes made by the caller alter
     * this spec. A missing table, or any default absent from the table's column names, raises
     * RuntimeException with a message ending in the label.
     */
    List<String> resolve() {
        SqlTable table = DbUtil.getTable(label);
        if (table == null) {
            throw new RuntimeException(strings[4] + label);
        }
        List<String> cols = table.getColumnNames();
        for (String ed : defaults) {
            if (!cols.contains(ed)) {
                throw new RuntimeException(strings[3] + ed + strings[0] + label);
            }
        }
        return defaults;
    }

    ParsedSpec(String schemaDotTableANDdefaults) {
        // parts must hold at least three entries, otherwise reading parts[2] throws
        // ArrayIndexOutOfBoundsException.
        String[] parts = schemaDotTableANDdefaults.split("");
        String[] head = parts[0].trim().split("");
        label = parts[1].trim();
        String[] cols = parts[2].trim().split("");
        // Tokens that trim to empty are dropped, so names and defaults hold only non-empty
        // strings.
        for (String p : head) {
            p = p.trim();
            if (p.length() > 0) {
                names.add(p);
            }
        }
        for (String p : cols) {
            p = p.trim();
            if (p.length() > 0) {
                defaults.add(p);
            }
        }
        if (names.size() == defaults.size()) {
            for (int i = 0; i < defaults.size(); i++) {
                String c = defaults.get(i);
                if (c.equals("")) {
                    defaults.set(i, names.get(i));
                }
            }
        } else {
            // With the counts unequal, only the single-default case is examined. Any other count
            // is just logged through DebugLog, leaving both lists as parsed.
            if (defaults.size() == 1) {
                if (defaults.get(0).equals("")) {
                    defaults.clear();
                    defaults.addAll(names);
                }
            } else {
                DebugLog.log(this);
            }

        }
    }

    String getLabel() {
        return label;
    }

    /**
     * Returns the live list, so changes by the caller change this spec.
     */
    List<String> getNames() {
        return names;
    }

    private static final String[] strings;

    // decodes the string table: each entry is prefixed by its length, stored in two parts
    static {
        String[] tmp = new String[5];
        int tmp_idx = 0;
        String tmp_str = "";
        int tmp_len = tmp_str.length();
        int tmp_n = 4;
        int tmp_bit = 78;
        int tmp_c = -1;
        boolean tmp_second = false;
        // Each pass XORs tmp_n characters with tmp_bit combined with a key chosen by i % 7, stores
        // the result, and reads the next character as the length of the following entry.
        while (true) {
            tmp_c++;
            char[] tmp_char = tmp_str.substring(tmp_c, tmp_c + tmp_n).toCharArray();
            int i = 0;
            do {
                int tmp_key;
                switch (i % 7) {
                    case 0:
                        tmp_key = 87;
                        break;
                    case 1:
                        tmp_key = 84;
                        break;
                    case 2:
                        tmp_key = 63;
                        break;
                    case 3:
                        tmp_key = 87;
                        break;
                    case 4:
                        tmp_key = 5;
                        break;
                    case 5:
                        tmp_key = 121;
                        break;
                    default:
                        tmp_key = 73;
                        break;
                }
                tmp_char[i] = (char) (tmp_char[i] ^ (tmp_bit ^ tmp_key));
                i++;
            } while (i < tmp_char.length);
            tmp[tmp_idx++] = new String(tmp_char).intern();
            tmp_c += tmp_n;
            if (tmp_c < tmp_len) {
                tmp_n = tmp_str.charAt(tmp_c);
            } else if (!tmp_second) {
                tmp_str = "";
                tmp_len = tmp_str.length();
                tmp_n = 10;
                tmp_bit = 99;
                tmp_c = -1;
                tmp_second = true;
            } else {
                strings = tmp;
                break;
            }
        }
    }
}
