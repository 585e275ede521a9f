/*
 * Asks for a connection through a dialog, then copies rows from three database tables into
 * in-memory registries: named nodes attached under parent nodes, items attached to parent items,
 * and registered assets. runSync opens a session from the holder and runs the three table passes
 * in fixed order, then calls applyOptions and shows an info message naming the session. SQL
 * failures go to DbUtil.reportSql and any other failure to a warning dialog. Each pass reads rows
 * sorted by a column name resolved through the session, looks up the parent by name, and skips or
 * stops according to the value from ParamBatch.modeCheck. Every text used comes from the strings
 * table filled by the static block.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DbSync {
    /**
     * Holds 22 texts, built once in the static initializer and read by index for table names,
     * column names, sort suffixes, log prefixes and message keys.
     */
    private static final String[] strings;

    /**
     * Returns without syncing when the dialog yields null or throws ActionException; withOptions
     * is only passed on to runSync.
     */
    public static void load(boolean withOptions, GraphicsConfiguration configuration) {
        try {
            ConnectionHolder holder = ConnectionDialog.showDialog(new ConnectionHolder(),
                                                                  DiagramRegistry.getTitle(),
                                                                  configuration);
            if (holder != null) {
                runSync(holder, withOptions);
            }
        } catch (ActionException e) {
            // ignored: nothing is synchronized
        }
    }

    public static void runSync(ConnectionHolder holder, boolean withOptions) {
        // Starts as null so that the finally block acts on whatever session was opened before a
        // failure.
        DatabaseSession lookup = null;
        try {
            if (holder != null) {
                lookup = holder.openLookup();
            }
            // Nothing runs, not even the info message, when the holder is null, no session is
            // opened, or the session has no connection.
            if (lookup != null && lookup.getConnection() != null) {
                StringBuilder builder = new StringBuilder();
                builder = builder.append(strings[6]);
                Log.logCounts(builder.append(lookup).append(strings[16]).toString(), new ParamBatch[0]);
                // The passes run in this order: syncPages and syncCaches resolve parents through
                // Lookup, while syncLinks resolves them through OptionRegistry.
                DbSync.syncPages(lookup);
                DbSync.syncLinks(lookup);
                DbSync.syncCaches(lookup);
                DbSync.applyOptions(lookup, withOptions);
                MessageDialogs.showInfoOn(null,
                                          Strings.get(strings[0]),
                                          lookup.toString());
            }
        } catch (SQLException e) {
            // SQLException is caught before the general Exception, so SQL failures get DbUtil's
            // report instead of the warning dialog.
            DbUtil.reportSql(e);
        } catch (Exception e) {
            DebugLog.passThrough(e);
            MessageDialogs.showWarning(Strings.get(strings[20]),
                                       e.getMessage());
        } finally {
            // A failure while closing is swallowed, so it cannot replace the exception already
            // handled above.
            try {
                lookup.close();
            } catch (Exception e) {
                ;
            }
        }
    }

    private static void syncPages(DatabaseSession lookup) throws SQLException {
        // With mode 0 every row is read, and rows with an unknown parent or an already registered
        // name are skipped. With any other mode these checks only log, and the loop ends after the
        // first node is added.
        int mode = ParamBatch.modeCheck();
        SymbolRegistry registry = DiagramRegistry.getPrimaryProvider();
        SqlTable table = DbUtil.getTable(strings[3]);
        // The sort clause is the session's known name for a column followed by a fixed suffix. The
        // two null arguments are passed unchanged to executeSelectOrdered.
        String order = lookup.toKnownName(strings[15]) + strings[9];
        ResultSet rows = table.executeSelectOrdered(lookup, null, null, order);
        while (rows.next()) {
            String name = table.readString(rows, strings[18]);
            String parentName = table.readString(rows, strings[7]);
            String value = table.readString(rows, strings[19]);
            // A row whose parent name matches nothing is dropped here without a log entry, unlike
            // in syncLinks.
            NameNode parent = Lookup.findByName(parentName);
            if (parent == null && mode == 0)
                continue;
            // Duplicates are checked in the primary provider, which is the same registry the new
            // node is added to.
            NameNode existing = registry.find(name);
            if (existing != null) {
                Log.logCounts(strings[13] + Strings.format(strings[11], name), new ParamBatch[0]);
                if (mode == 0)
                    continue;
            }
            NameNode node = new NameNode(name, value, parent);
            // Each new node is marked before it is attached to its parent.
            node.mark();
            registry.addChild(parent, node);
            if (mode != 0)
                break;
        }
    }

    private static void syncLinks(DatabaseSession lookup) throws SQLException {
        int mode = ParamBatch.modeCheck();
        SqlTable table = DbUtil.getTable(strings[2]);
        String order = lookup.toKnownName(strings[5]) + strings[8];
        ResultSet rows = table.executeSelectOrdered(lookup, null, null, order);
        while (rows.next()) {
            String name = table.readString(rows, strings[1]);
            String parentName = table.readString(rows, strings[21]);
            String value = table.readString(rows, strings[10]);
            // A missing parent is logged with its name before the mode decides whether the row is
            // skipped.
            ClassNode2 parent = OptionRegistry.findItem(parentName);
            if (parent == null) {
                Log.logWarningWithSource(parentName, null, 0);
                if (mode == 0)
                    continue;
            }
            ClassNode2 existing = OptionRegistry.findItem(name);
            if (existing != null) {
                Log.logCounts(strings[4] + Strings.format(strings[12], name), new ParamBatch[0]);
                if (mode == 0)
                    continue;
            }
            // The new item takes its owner index from its parent item.
            ClassNode2 item = new ClassNode2(name, value, parent,
                                               parent.getOwnerIndex());
            item.markResolved();
            OptionRegistry.addItem(parent, item);
            if (mode != 0)
                break;
        }
    }

    private static void syncCaches(DatabaseSession lookup) throws SQLException {
        int mode = ParamBatch.modeCheck();
        SqlTable table = DbUtil.getTable(strings[14]);
        // Uses the same sort column, suffix and name, parent and value columns as syncLinks, but
        // reads a different table.
        String order = lookup.toKnownName(strings[5]) + strings[8];
        ResultSet rows = table.executeSelectOrdered(lookup, null, null, order);
        while (rows.next()) {
            String name = table.readString(rows, strings[1]);
            String parentName = table.readString(rows, strings[21]);
            String value = table.readString(rows, strings[10]);
            AssetNode parent = Lookup.findAsset(parentName);
            if (parent == null && mode == 0)
                continue;
            AssetNode existing = AssetRegistry.find(name);
            if (existing != null) {
                Log.logCounts(strings[4] + Strings.format(strings[17], name), new ParamBatch[0]);
                if (mode == 0)
                    continue;
            }
            // The parent is kept only inside the AssetNode; register receives just the asset.
            AssetNode asset = new AssetNode(name, value, parent);
            asset.markRegistered();
            AssetRegistry.register(asset);
            if (mode != 0)
                break;
        }
    }

    private static void applyOptions(DatabaseSession lookup, boolean withOptions) {
        ;
    }

    static {
        // Each part of a packed block is read as partLength chars. Each char is XORed with the
        // block key combined with a mask chosen by the char's position modulo 7, and the result is
        // interned into the next slot.
        String[] decoded = new String[22];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 4;
        // Starts at -1 because offset is incremented before each substring, so the first part
        // begins at index 0. Later, that increment skips the length char that precedes each part.
        int offset = -1;
        int key = 36;
        // each part is preceded by its length; two packed blocks with different keys
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 107;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 35;
                    break;
                case 5:
                    mask = 64;
                    break;
                default:
                    mask = 25;
                }
                // The mask is first combined with the block key, so the same position gets a
                // different XOR value in each block.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            // The char that follows a part gives the next part's length. When none is left, the
            // first block (key 36) switches to the second block (key 8, first part length 7), and
            // finishing the second block ends the loop.
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (key == 8)
                break;
            packed = "";
            packedLength = packed.length();
            partLength = 7;
            offset = -1;
            key = 8;
        }
        strings = decoded;
    }
}
