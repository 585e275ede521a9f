/*
 * Holds one database row. The constructor reads named columns through SqlTable.readString, parses
 * one column into an artifact set, and parses a semicolon-separated option string into four flags
 * that default to true. depth follows parentName links through a map of records by name and caches
 * the result in the depth field. A parent name that is missing from the map is logged and cleared,
 * which makes that record a root.
 */
package app.tree;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.Set;

class DbRecord {

    String name;
    String title;
    String path;
    String source;
    String owner;
    String parentName;

    Set<NameNode> artifacts;

    /**
     * Each flag stays true unless an option in the row sets it, and parseFlag gives false for any
     * value it does not accept.
     */
    boolean enabled = true;
    boolean locked = true;
    boolean exported = true;
    boolean cached = true;

    /**
     * -1 marks the depth as not yet computed. depth() replaces it with 0 or more.
     */
    int depth = -1;

    /**
     * Column names and option keys, filled once at class load. The constructor and parseOptions
     * index it by position.
     */
    private static final String[] strings;

    static {
        String[] decoded = new String[13];
        int count = decode("", 5, 94, decoded, 0);
        decode("", 2, 19, decoded, count);
        strings = decoded;
    }

    // Entries are stored back to back, each one preceded by its length char; the first length is given.
    private static int decode(String data, int length, int key, String[] out, int count) {
        int pos = 0;
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index % 7)));
                index++;
            } while (index < chars.length);
            out[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return count;
            }
            // The char after each entry gives the length of the next entry.
            length = data.charAt(pos);
            pos++;
        }
    }

    private static int mask(int slot) {
        switch (slot) {
        case 0:
            return 82;
        case 1:
            return 57;
        case 2:
            return 81;
        case 3:
            return 120;
        case 4:
            return 102;
        case 5:
            return 22;
        default:
            return 74;
        }
    }

    /**
     * Reads all the columns before parsing options. The mode read from ParamBatch is written back,
     * incremented, only when Strings.getSource() is non-null.
     */
    DbRecord(ResultSet rs, SqlTable db) throws SQLException {
        int mode = ParamBatch.getMode();

        name = db.readString(rs, strings[8]);
        title = db.readString(rs, strings[7]);
        path = db.readString(rs, strings[2]);
        source = db.readString(rs, strings[6]);
        owner = db.readString(rs, strings[0]);
        parentName = db.readString(rs, strings[5]);

        artifacts = ArtifactSetParser.parse(db.readString(rs, strings[3]));

        String opts = db.readString(rs, strings[12]);
        this.parseOptions(opts);

        if (Strings.getSource() != null) {
            mode++;
            ParamBatch.setMode(mode);
        }
    }

    @Override
    public String toString() {
        return name;
    }

    // Reads ';'-separated key=value options into the flags.
    private void parseOptions(String opts) {
        // When fast is non-zero, no part is skipped, and parsing stops after the first part.
        int fast = ParamBatch.modeCheck();

        if (opts == null || opts.isEmpty()) {
            return;
        }

        for (String part : Splitter.split(opts, ';', ' ')) {
            int idx = part.indexOf('=');

            // When fast is zero, parts with no key before '=' are skipped. For example, '=2' gives
            // idx 0 and 'y' gives idx -1.
            if (idx <= 0 && fast == 0) {
                continue;
            }

            // Both sides are trimmed, so 'a = b' gives key 'a' and value 'b'.
            String k = part.substring(0, idx).trim();
            String v = part.substring(idx + 1).trim();

            if (k.equalsIgnoreCase("")) {
                enabled = parseFlag(v);
            }

            // Keys are matched ignoring case. A key that matches none of the checks leaves all the
            // flags unchanged.
            if (k.equalsIgnoreCase(strings[11])) {
                exported = parseFlag(v);
            }

            if (k.equalsIgnoreCase("")) {
                locked = parseFlag(v);
            }

            if (k.equalsIgnoreCase(strings[9])) {
                cached = parseFlag(v);
            }

            if (fast != 0) {
                return;
            }
        }
    }

    /**
     * Returns true when the value equals one of the accepted entries, ignoring case. Any other
     * value gives false, so an unrecognised value turns a flag off instead of keeping its default.
     */
    private boolean parseFlag(String v) {
        if (v.equalsIgnoreCase(strings[10])) {
            return true;
        }
        if (v.equalsIgnoreCase(strings[4])) {
            return true;
        }
        if (v.equalsIgnoreCase(strings[1])) {
            return true;
        }
        if (v.equalsIgnoreCase("")) {
            return true;
        }
        return false;
    }

    /**
     * Counts the parent links above this record by recursing into the parent and caching each
     * result. For example, C with parent B, and B with parent A, where A has no parent, gives A 0,
     * B 1 and C 2. A null or empty parentName counts as a root.
     */
    int depth(Map<String, DbRecord> byName) {
        if (depth >= 0) {
            return depth;
        }
        if (this.parentName == null) {
            depth = 0;
            return 0;
        }
        if (this.parentName.isEmpty()) {
            depth = 0;
            return 0;
        }

        DbRecord parent = byName.get(parentName);
        if (parent == null) {
            // Clearing parentName and caching 0 mean that later calls return the cached value
            // without looking the parent up again.
            Log.logTypeError(parentName);
            parentName = "";
            depth = 0;
            return 0;
        }

        depth = 1 + parent.depth(byName);
        return depth;
    }

}
