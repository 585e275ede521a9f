/*
 * Wraps one JDBC connection and answers questions about it: version metadata, whether the catalog
 * can be queried, which tables exist and what their physical names are. Table lookups go through
 * DbUtil.getTable, then qualifiedName, which puts a lazily expanded prefix in front of each table
 * name, then a probe query whose outcome hasTable caches per qualified name. The version info,
 * availability flag and prefix are each computed on first use and reused afterwards. chooseItem
 * builds on the same helpers to fill a category tree from a table and show it in a modal dialog.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;

/**
 * An open connection to a database together with its naming, version and availability state.
 */
public class DatabaseSession {
    /**
     * Optional label appended to the name in {@link #toString()}.
     */
    private String label;
    /**
     * Every statement this session creates comes from this connection, and close() closes it, so
     * the session must not be used after close().
     */
    private final Connection connection;
    private final String name;
    private final String catalog;
    /**
     * Names that {@link #toKnownName(String)} decorates.
     */
    private final Collection<String> knownNames;
    /**
     * Map from alias names to the names they stand for.
     */
    private final Map<String, String> aliasMap;
    /**
     * Version metadata read from the database itself.
     */
    private Version info = null;
    /**
     * Cached result of {@link #isAvailable()}.
     */
    private Boolean available;
    /**
     * Cache of table existence checks.
     */
    private final Map<String, Boolean> existsCache = new HashMap<>();
    /**
     * Table name prefix put in front of every table name.
     */
    private String prefix;
    /**
     * User name substituted for the {@code $u} placeholder in the prefix.
     */
    private String user = "";
    /**
     * Lookup table of text used by the queries, log messages and format patterns below, read only
     * by index.
     */
    private static final String[] LITERALS;

    // Decodes the string table used by this class.
    static {
        // Filled in order, one entry per decoded chunk, up to 21 entries across the two packed
        // strings.
        String[] table = new String[21];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 18;
        int pos = -1;
        int key = 121;
        boolean secondPart = false;
        // Each pass decodes one chunk. The character after a chunk gives the length of the next
        // chunk, and the second packed string is handled after the first.
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 113;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 2;
                        break;
                    case 5:
                        mask = 123;
                        break;
                    default:
                        mask = 93;
                        break;
                }
                // Each character is XORed with the current key combined with one of seven masks,
                // chosen by the character's position modulo 7.
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            table[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 21;
            pos = -1;
            key = 81;
            secondPart = true;
        }
        LITERALS = table;
    }

    /**
     * Stores all arguments as given. A non-null prefix is used unchanged, while a null prefix is
     * built later from settings by qualifiedName.
     */
    public DatabaseSession(Connection connection, String name, String catalog, Collection<String> knownNames,
            Map<String, String> aliasMap, String user, String prefix) {
        this.connection = connection;
        this.name = name;
        this.catalog = catalog;
        this.knownNames = knownNames;
        this.aliasMap = aliasMap;
        this.user = user;
        this.prefix = prefix;
    }

    public Connection getConnection() {
        return connection;
    }

    public Statement createStatement() throws SQLException {
        return connection.createStatement();
    }

    void setAutoCommit(boolean autoCommit) throws SQLException {
        connection.setAutoCommit(autoCommit);
    }

    public void commit() throws SQLException {
        connection.commit();
    }

    void rollback() throws SQLException {
        connection.rollback();
    }

    public void close() throws SQLException {
        connection.close();
    }

    /**
     * Maps a key name through the alias table if a non-empty alias is present.
     */
    String resolveAlias(String name) {
        // An alias mapped to an empty string counts as no alias, so the original name is returned.
        String aliased = aliasMap.get(name);
        return aliased != null && !aliased.isEmpty() ? aliased : name;
    }

    /**
     * Includes the label when one is set.
     */
    @Override
    public String toString() {
        // The LITERALS[12] format receives the name first and the label second.
        return label == null ? name : String.format(LITERALS[12], name, label);
    }

    /**
     * Decorates names found in the known-name collection.
     */
    public String toKnownName(String name) {
        if (knownNames.contains(name)) {
            return name + "";
        }
        return name;
    }

    public Version getInfo() {
        if (info == null) {
            loadInfo();
        }
        // If loading found nothing or failed, a default Version is kept so later calls do not
        // query the database again.
        if (info == null) {
            info = new Version("");
        }
        return info;
    }

    /**
     * Reads version metadata from the first row whose key matches.
     */
    private void loadInfo() {
        try {
            SqlTable table = DbUtil.getTable(LITERALS[4]);
            ResultSet rs = table.executeDelete(this);
            while (rs.next()) {
                String key = table.readString(rs, LITERALS[8]);
                String value = table.readString(rs, LITERALS[13]);
                // The search stops at the first matching key. If that row's value is empty, info
                // stays null and getInfo substitutes the default.
                if (key.equalsIgnoreCase(LITERALS[0])) {
                    if (!value.isEmpty()) {
                        info = new Version(value);
                    }
                    return;
                }
            }
        } catch (SQLException e) {
            // A failed query is only logged, which leaves info null.
            DebugLog.log(LITERALS[5], (Object) e.toString());
        }
    }

    void setLabel(String label) {
        this.label = label;
    }

    String getLabel() {
        return label;
    }

    /**
     * Probes once whether the catalog tables can be queried; the result is cached.
     */
    boolean isAvailable() {
        if (available == null) {
            try {
                SqlTable probe = DbUtil.getTable(LITERALS[14]);
                // Only a query on the probe table decides the result when that table exists.
                // Otherwise availability depends on DbUtil.isDisabled().
                if (hasTable(probe)) {
                    connection.createStatement().executeQuery(LITERALS[10] + qualifiedName(probe));
                    available = true;
                } else {
                    available = !DbUtil.isDisabled();
                }
            } catch (SQLException e) {
                // A failing probe query marks the session unavailable for the rest of its life,
                // because the result is cached.
                available = false;
            }
        }
        return available;
    }

    /**
     * Lets the user pick an item from the table's rows in a dialog; returns null when cancelled or nothing is chosen.
     */
    String chooseItem(GraphicsConfiguration gc) {
        SqlTable itemsTable = DbUtil.getTable(LITERALS[20]);
        if (!hasTable(itemsTable)) {
            return null;
        }
        List<LabeledValue> items = new ArrayList<>();
        try {
            ResultSet rs = connection.createStatement()
                    .executeQuery(LITERALS[7] + qualifiedName(itemsTable));
            while (rs.next()) {
                String category = itemsTable.readString(rs, LITERALS[9]);
                String title = itemsTable.readString(rs, LITERALS[6]);
                items.add(new LabeledValue(category, title));
            }
        } catch (SQLException e) {
            DebugLog.log(LITERALS[15] + e.getMessage());
            return null;
        }
        // No dialog is shown when the table has no rows.
        if (items.isEmpty()) {
            return null;
        }
        CategoryTreePanel tree = new CategoryTreePanel(toString(), items);
        BorderedDialog dialog = new BorderedDialog(Strings.getText(LITERALS[18]), new JScrollPane(tree), gc);
        // Any dialog result other than 0 is treated as a cancel.
        if (dialog.showModal() != 0) {
            return null;
        }
        LabeledValue selected = tree.getSelected();
        return selected == null ? null : selected.getLabel();
    }

    public String getName() {
        return name;
    }

    String getCatalog() {
        return catalog;
    }

    /**
     * Checks table existence with a cached probe query.
     */
    public boolean hasTable(SqlTable table) {
        // An unknown table counts as missing and is not cached.
        if (table == null) {
            return false;
        }
        String qualifiedName = qualifiedName(table);
        // Both positive and negative outcomes are cached, so a table created after the first check
        // is still reported as missing.
        Boolean exists = existsCache.get(qualifiedName);
        if (exists != null) {
            return exists.booleanValue();
        }
        try {
            // Any SQLException from the probe, not only a missing table, is recorded as "does not
            // exist".
            connection.createStatement().executeQuery(LITERALS[19] + qualifiedName);
            existsCache.put(qualifiedName, true);
            return true;
        } catch (SQLException e) {
            existsCache.put(qualifiedName, false);
            return false;
        }
    }

    public boolean hasTableNamed(String name) {
        SqlTable table = DbUtil.getTable(name);
        if (table == null) {
            // The name is logged when DbUtil does not know it. hasTable(null) then returns false.
            DebugLog.log(LITERALS[11], (Object) (LITERALS[17] + name));
        }
        return hasTable(table);
    }

    public boolean lacksTable(String name) {
        SqlTable table = DbUtil.getTable(name);
        if (table == null) {
            DebugLog.log(LITERALS[3], (Object) (LITERALS[2] + name));
        }
        // Returns true both for names DbUtil does not know and for known tables that fail the
        // probe.
        return table == null || !hasTable(table);
    }

    /**
     * Returns prefix + physical table name (caching the expanded prefix).
     */
    String qualifiedName(SqlTable table) {
        if (table == null) {
            return LITERALS[1];
        }
        // The prefix is expanded only once. A non-null result is stored in prefix and reused by
        // every later call.
        if (prefix == null) {
            prefix = expandPlaceholders();
        }
        // The result can still be null only if the setting returned null, in which case the bare
        // table name is used.
        if (prefix == null) {
            return table.getTableName();
        }
        return prefix + table.getTableName();
    }

    /**
     * Expands {@code $u} placeholders in the configured prefix with the user name.
     */
    private String expandPlaceholders() {
        String tagName = Strings.get(LITERALS[16], "");
        // A setting without '$' is returned as is.
        if (tagName.indexOf('$') < 0) {
            return tagName;
        }
        try {
            String result = "";
            // Scans the setting one character at a time. For example "x$u_" with user "bob"
            // becomes "xbob_", and "$z" stays "$z".
            for (int i = 0; i < tagName.length();) {
                char c = tagName.charAt(i++);
                if (c != '$') {
                    result += c;
                    continue;
                }
                // A '$' at the very end makes this read throw, and the catch below then returns
                // the unexpanded setting.
                c = tagName.charAt(i++);
                if (c == 'u') {
                    result += user;
                } else {
                    result = result + '$' + c;
                }
            }
            return result;
        } catch (Exception e) {
            return tagName;
        }
    }

}
