/*
 * Holds one database row as an integer key, the integer key of its parent, a name and a text
 * value. The four values are read through SqlTable's readInt and readString, with column labels
 * taken from a private string table that is built once when the class loads. The values are fixed
 * at construction and read back through static accessors that take the row as an argument.
 * DataLoader uses these accessors to place each row under its parent node.
 */
package app.tree;

import java.sql.ResultSet;
import java.sql.SQLException;

class ColumnRow {
    private final int key;
    private final int parentKey;
    private final String name;
    private final String value;

    ColumnRow(SqlTable ft, ResultSet rs) throws SQLException {
        // Column labels are picked from the string table by position: index 3 for the key, 2 for
        // the parent key, 0 for the name and 1 for the value. The static initializer runs before
        // any constructor, so the table is always filled by the time this line runs.
        key = ft.readInt(rs, strings[3]);
        parentKey = ft.readInt(rs, strings[2]);
        name = ft.readString(rs, strings[0]);
        value = ft.readString(rs, strings[1]);
    }

    static String getName(ColumnRow dr) {
        return dr.name;
    }

    static int getKey(ColumnRow dr) {
        return dr.key;
    }

    static int getParentKey(ColumnRow dr) {
        return dr.parentKey;
    }

    static String getValue(ColumnRow dr) {
        return dr.value;
    }

    private static final String[] strings;

    // decodes the string table: each entry is prefixed by its length, stored in two parts
    static {
        String[] tmp = new String[4];
        int tmp_idx = 0;
        String tmp_str = "";
        int tmp_len = tmp_str.length();
        int tmp_n = 9;
        int tmp_bit = 29;
        int tmp_c = -1;
        boolean tmp_second = false;
        // Each pass takes tmp_n characters after the current position, transforms them, stores the
        // result in the next slot of tmp, then reads the character that follows as the length of
        // the next entry.
        while (true) {
            tmp_c++;
            char[] tmp_char = tmp_str.substring(tmp_c, tmp_c + tmp_n).toCharArray();
            int i = 0;
            do {
                int tmp_key;
                switch (i % 7) {
                    case 0:
                        tmp_key = 74;
                        break;
                    case 1:
                        tmp_key = 24;
                        break;
                    case 2:
                        tmp_key = 9;
                        break;
                    case 3:
                        tmp_key = 19;
                        break;
                    case 4:
                        tmp_key = 40;
                        break;
                    case 5:
                        tmp_key = 89;
                        break;
                    default:
                        tmp_key = 75;
                        break;
                }
                // Each character is XORed with tmp_bit combined with one of seven keys chosen by i
                // % 7, so the change applied depends on the character's position and on which
                // segment is being read.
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
                tmp_n = 7;
                tmp_bit = 99;
                tmp_c = -1;
                tmp_second = true;
            } else {
                // strings is assigned only here, after both segments are read. tmp has four slots,
                // so the two segments together must produce at most four entries.
                strings = tmp;
                break;
            }
        }
    }
}
