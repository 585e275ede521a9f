/*
 * Builds a tree of nodes from database rows. load opens a session through a connection dialog and
 * runs one query, and fillMap turns each result row into an ElementNode attached under the node
 * whose key matches the row's parent key. The two methods share a HashMap from key to node, seeded
 * with a root under key 0, so rows whose parent key is 0 become children of the root. The session
 * is closed in a finally block whether the query succeeds or not.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

public class DataLoader {
    public static Node load(GraphicsConfiguration gc) throws SQLException, ActionException {
        DatabaseSession session = null;
        try {
            // The GraphicsConfiguration from the caller is passed straight to the dialog, and
            // openLookup on the returned holder supplies the session used below.
            session = ConnectionDialog.showDialog(
                    new ConnectionHolder(), AppEdition.getModeName(), gc).openLookup();
            String syntax = strings[2];
            DebugLog.logAt(syntax);
            SqlTable ft = null;
            ResultSet rs;
            // try-with-resources closes the Statement, and with it its ResultSet, when the root is
            // returned or an exception escapes. This happens before the outer finally closes the
            // session.
            try (Statement statement = session.createStatement()) {
                rs = statement.executeQuery(strings[1]);
                HashMap<Integer, Node> nodes = new HashMap<>();
                Node root = new ElementNode(strings[0]);
                nodes.put(0, root);
                fillMap(nodes, ft, rs);
                return root;
            }
        } finally {
            // errors while closing the session are ignored
            try {
                if (session != null) {
                    session.close();
                }
            } catch (SQLException ignored) {
            }
        }
    }

    private static void fillMap(HashMap<Integer, Node> nodes, SqlTable ft, ResultSet resultSet) throws SQLException {
        // Rows are handled in the order the query returns them, and each row's parent lookup sees
        // only the keys registered by earlier rows.
        while (resultSet.next()) {
            ColumnRow dr = new ColumnRow(ft, resultSet);
            Node n = new ElementNode(ColumnRow.getName(dr));
            // Registering the node before the next row is read lets any later row name this key as
            // its parent. A repeated key replaces the earlier map entry, so later children attach
            // to the newer node.
            nodes.put(ColumnRow.getKey(dr), n);
            Node parent = nodes.get(ColumnRow.getParentKey(dr));
            parent.appendChild(n);
            // Only a non-null, non-empty value adds a TextNode child. Otherwise the element gets
            // only the children attached by later rows.
            if ((ColumnRow.getValue(dr) != null) && !ColumnRow.getValue(dr).isEmpty()) {
                n.appendChild(new TextNode(ColumnRow.getValue(dr)));
            }
        }
    }

    private static final String[] strings;

    // decodes the string table: each entry is prefixed by its length
    static {
        String[] tmp = new String[3];
        int tmp_idx = 0;
        String tmp_str = "";
        int tmp_len = tmp_str.length();
        int tmp_n = 4;
        int tmp_c = -1;
        // Each pass reads tmp_n characters and XORs each with 64 combined with a key chosen by i %
        // 7. It stores the result and then takes the next character as the length of the following
        // entry, until the text runs out.
        while (true) {
            tmp_c++;
            char[] tmp_char = tmp_str.substring(tmp_c, tmp_c + tmp_n).toCharArray();
            int i = 0;
            do {
                int tmp_key;
                switch (i % 7) {
                    case 0:
                        tmp_key = 34;
                        break;
                    case 1:
                        tmp_key = 116;
                        break;
                    case 2:
                        tmp_key = 37;
                        break;
                    case 3:
                        tmp_key = 93;
                        break;
                    case 4:
                        tmp_key = 5;
                        break;
                    case 5:
                        tmp_key = 71;
                        break;
                    default:
                        tmp_key = 79;
                        break;
                }
                tmp_char[i] = (char) (tmp_char[i] ^ (64 ^ tmp_key));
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
