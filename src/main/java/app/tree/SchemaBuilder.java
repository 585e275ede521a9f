/*
 * Reads table definitions from DbUtil and uses them to drop, truncate, print or import tables over
 * a database session chosen in a connection dialog. tableOrder builds one cached ordering in which
 * a table comes before the tables its constraints name; dropTables and truncateTables walk that
 * order and issue one statement per table of the requested ObjectKind. Each run method shares the
 * same transaction pattern: open the session, turn off auto-commit, do the work, commit, and roll
 * back in finally if commit was not reached. importFiles first drops the BIB tables, then inserts
 * the entries of a resource file and the bytes of the files those entries name. All SQL and
 * message text comes from the texts table built in the first static block.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class SchemaBuilder {
    /**
     * Labels that collectImportFiles skips; filled in the second static block, which runs after
     * the first and so can read texts.
     */
    private static final Set<String> ignoredTables;
    /**
     * Cache for tableOrder; null until the first call, after which it is never rebuilt, so later
     * changes to DbUtil.tableNames() are not reflected.
     */
    private static List<String> orderedTables;

    /** String table, decoded once when the class is loaded. */
    private static final String[] texts;

    static {
        // Fills texts chunk by chunk: each chunk starts at pos + 1, has chunkLength characters,
        // and every character is XORed with key ^ a mask picked by its index mod 7; the result is
        // interned and stored in the next slot.
        String[] decoded = new String[64];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 23;
        int key = 12;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 125;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 107;
                        break;
                    case 3:
                        mask = 68;
                        break;
                    case 4:
                        mask = 120;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                // For example, at j = 8 the index mod 7 is 1, so the mask is 42 and, with key 12,
                // the character is XORed with 12 ^ 42 = 38.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                // each following chunk is preceded by its length
                chunkLength = data.charAt(pos);
                continue;
            }
            // When the first data string runs out, the loop restarts once on a second string with
            // key 105 and chunk length 3; lastBlock ends the loop after that second pass.
            if (lastBlock)
                break;
            data = "";
            dataLength = data.length();
            chunkLength = 3;
            key = 105;
            pos = -1;
            lastBlock = true;
        }
        texts = decoded;
    }

    /**
     * Asks for a connection, then drops every table of the given kind in one transaction; a
     * cancelled dialog or a null holder or session ends the run without touching the database.
     */
    public static void runDropTables(
        final ObjectKind kind, GraphicsConfiguration gc) {
        final String title = texts[14];
        ConnectionHolder h = new ConnectionHolder();
        try {
            h = ConnectionDialog.showDialog(h, title, gc);
        } catch (ActionException e) {
            return;
        }
        if (h == null)
            return;
        // True only between setAutoCommit(false) and a successful commit, so the finally block
        // rolls back exactly when the work did not finish.
        boolean isActive = false;
        DatabaseSession dbInfo = null;
        try {
            dbInfo = h.openLookup();
            if (dbInfo == null)
                return;

            DebugLogFile.beginSection();
            dbInfo.setAutoCommit(false);
            isActive = true;

            // When the session offers a choice, the user picks a label that dropTables later uses
            // in the primary-key clause; cancelling returns, and finally rolls back.
            if (dbInfo.isAvailable()) {
                String label = dbInfo.chooseItem(gc);
                if (label == null)
                    return;
                dbInfo.setLabel(label);
            }

            DebugLogFile.beginSection();
            dropTables(dbInfo, kind);
            dbInfo.commit();
            isActive = false;
            Log.logFormatted(LogLevel.INFO, texts[0], dbInfo);
        } catch (SQLException e1) {
            MessageDialogs.showExceptionOnScreen(gc, title, e1);
        } finally {
            DebugLogFile.endSection();
            try {
                if (isActive)
                    dbInfo.rollback();
                dbInfo.close();
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Collects the qualified names of tables owned by kind in tableOrder order, so a table is
     * dropped before the tables its constraints refer to, then drops each one that the session
     * reports as existing.
     */
    static void dropTables(DatabaseSession dbInfo, ObjectKind kind) throws SQLException {
        Collection<String> names = new ArrayList<String>();
        for (String tableName: tableOrder()) {
            SqlTable table = DbUtil.getTable(tableName);
            if (table.getOwner() != kind)
                continue;
            names.add(dbInfo.qualifiedName(table));
        }
        Statement stmt = dbInfo.createStatement();
        for (String tableName: names) {
            SqlTable table = DbUtil.getTable(tableName);

            // Names are looked up again by qualified name; a name DbUtil does not know is skipped.
            if (table == null)
                continue;

            if (!dbInfo.hasTable(table))
                continue;

            // Each table's failure is caught on its own and given to DebugLog.passThrough rather
            // than leaving the loop from here.
            try {
                String sql =
                    texts[58] + dbInfo.qualifiedName(table);
                // Tables that use a primary key for this session get an extra clause built from a
                // known name and the session label chosen in runDropTables.
                if (table.usesPrimaryKey(dbInfo))
                    sql +=
                        String.format(
                            texts[33], dbInfo.toKnownName(texts[32]), dbInfo
                                .getLabel());
                if (DbUtil.verbosity > 1)
                    DbUtil.logSql(sql);
                stmt.executeUpdate(sql);
            } catch (SQLException e) {
                DebugLog.passThrough(e);
            }
        }
    }

    /**
     * Returns all table names, reordered so that a table comes before the
     * tables its constraints refer to. The order is computed once and cached.
     * 
     * @return list of table names
     */
    private static List<String> tableOrder() {
        // When a table at i names a table at an earlier index, that table is moved to position i,
        // after the current one. For example, [A, B] with B naming A becomes [B, A], and --i makes
        // the loop reach A next.
        if (orderedTables == null) {
            orderedTables = new ArrayList<String>();
            orderedTables.addAll(DbUtil.tableNames());

            for (int i = 0; i < orderedTables.size(); ++i) {
                List<ParsedSpec> constraints =
                    DbUtil.getTable(orderedTables.get(i)).getConstraints();
                if (constraints == null || constraints.isEmpty())
                    continue;
                for (ParsedSpec spec: constraints) {
                    String name = spec.getLabel();
                    int index = orderedTables.indexOf(name);
                    if (index < 0) {
                        // A constraint naming a table that is not in the list is only logged and
                        // does not change the order.
                        DebugLog.log(texts[27], (Object) (texts[22] + name));
                    } else if (index < i) {
                        orderedTables.remove(index);
                        orderedTables.add(i, name);
                        --i;
                    }
                }
            }
        }
        return orderedTables;
    }

    /**
     * Same dialog and transaction pattern as runDropTables, without the label choice, running
     * truncateTables instead.
     */
    public static void runTruncateTables(
        final ObjectKind kind, GraphicsConfiguration gc) {
        final String title = texts[30];
        ConnectionHolder h = new ConnectionHolder();
        try {
            h = ConnectionDialog.showDialog(h, title, gc);
        } catch (ActionException e) {
            return;
        }
        if (h == null)
            return;
        boolean isActive = false;
        DatabaseSession dbInfo = null;
        try {
            dbInfo = h.openLookup();
            if (dbInfo == null)
                return;

            DebugLogFile.beginSection();
            dbInfo.setAutoCommit(false);
            isActive = true;
            truncateTables(dbInfo, kind);
            dbInfo.commit();
            isActive = false;
            Log.logFormatted(LogLevel.INFO, texts[1], dbInfo);
        } catch (SQLException e1) {
            MessageDialogs.showExceptionOnScreen(gc, title, e1);
        } finally {
            DebugLogFile.endSection();
            try {
                if (isActive)
                    dbInfo.rollback();
                dbInfo.close();
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Builds the same ordered, kind-filtered list as dropTables and issues one statement per
     * existing table, catching each table's SQLException separately.
     */
    private static void truncateTables(DatabaseSession dbInfo, ObjectKind kind) throws SQLException {
        Collection<String> names = new ArrayList<String>();
        for (String tableName: tableOrder()) {
            SqlTable table = DbUtil.getTable(tableName);
            if (table.getOwner() != kind)
                continue;
            names.add(dbInfo.qualifiedName(table));
        }
        Statement stmt = dbInfo.createStatement();
        for (String tableName: names) {
            SqlTable table = DbUtil.getTable(tableName);

            if (!dbInfo.hasTable(table))
                continue;

            try {
                String sql = texts[8] + dbInfo.qualifiedName(table);
                if (DbUtil.verbosity > 1)
                    DbUtil.logSql(sql);
                stmt.executeUpdate(sql);
            } catch (SQLException e) {
                DebugLog.passThrough(e);
            }
        }
    }

    /**
     * Copies first so that reversing does not change the cached orderedTables.
     */
    static List<String> reverseTableOrder() {
        List<String> result = new ArrayList<String>(tableOrder());
        Collections.reverse(result);
        return result;
    }

    /**
     * The TreeSet sorts the names and drops duplicates, so the statements print in name order.
     */
    public static void createAllTables() {
        Set<String> tableNames = new TreeSet<String>(DbUtil.tableNames());
        for (String table: tableNames)
            printCreateTable(table);
    }

    /**
     * Builds one table-creation statement from the table's column names, types, lengths, key
     * columns and constraints, and prints it to standard output.
     */
    private static void printCreateTable(String table) {
        SqlTable tbl = DbUtil.getTable(table);
        List<String> columnNames = tbl.getColumnNames();
        List<String> columnDescriptions = tbl.getColumnValues();
        List<Integer> columnWidth = tbl.getColumnLengths();
        List<String> primaryKeyColumns =
            tbl.getOrderColumns(DbUtil.isOrderEnabled());
        boolean firstColumn = true;
        StringBuilder sb = new StringBuilder();
        sb.append(texts[18]).append(table).append(texts[60]);
        for (int i = 0; i < columnNames.size(); ++i) {
            // With ordering enabled, one specific column name is left out of the column list.
            if (DbUtil.isOrderEnabled()
                && columnNames.get(i).equalsIgnoreCase(texts[47]))
                continue;
            // The separator goes before every column except the first written one, so a skipped
            // first column does not leave a leading separator.
            if (!firstColumn)
                sb.append(texts[52]);
            firstColumn = false;
            String name = columnNames.get(i);
            sb.append('\n').append(texts[4]).append(name).append(" ");
            sb.append(columnDescriptions.get(i).toUpperCase());
            // A length is written only when it is positive; zero or negative lengths leave the
            // type bare.
            if (columnWidth.get(i) > 0) {
                sb.append("").append(columnWidth.get(i)).append("");
            }
            // A one-column key is marked inline on its column; a key of several columns instead
            // gets a separate clause after the columns.
            if (DbUtil.containsName(primaryKeyColumns, name)) {
                if (primaryKeyColumns.size() == 1)
                    sb.append(texts[16]);
                sb.append(texts[9]);
            }
        }
        if (primaryKeyColumns != null) {
            if (primaryKeyColumns.size() > 1) {
                String list = DbUtil.joinNames(primaryKeyColumns);
                if (list.length() > 0)
                    sb.append(texts[31]);
                sb.append(texts[38]).append(list).append("");
            }
        }
        // Each constraint whose joined name list is empty is skipped; the others add the names,
        // the referenced table label and the resolved names.
        List<ParsedSpec> constraints = tbl.getConstraints();
        if (constraints != null) {
            for (ParsedSpec s: constraints) {
                String name = DbUtil.joinNames(s.getNames());
                if (name.length() == 0)
                    continue;
                sb.append(texts[10]);
                sb.append(texts[21]).append(name).append("").append(texts[10]);
                sb
                    .append(texts[5])
                    .append(s.getLabel())
                    .append("")
                    .append(DbUtil.joinNames(s.resolve()))
                    .append("");
            }
        }
        sb.append(texts[48]);
        System.out.println(sb.toString());
    }

    /**
     * Runs importFiles inside one transaction, reporting IO and SQL errors in a dialog and rolling
     * back when commit was not reached.
     */
    public static void runImportFiles(GraphicsConfiguration gc) {
        String title = texts[25];
        ConnectionHolder h = new ConnectionHolder();
        try {
            h = ConnectionDialog.showDialog(h, title, gc);
        } catch (ActionException e) {
            return;
        }
        if (h == null)
            return;
        boolean isActive = false;
        DatabaseSession dbInfo = null;
        try {
            // The import directory path is passed to importFiles as the script file; its parent
            // directory becomes the base for resolving references.
            File dir = new File(Strings.getImportDirectory());
            dbInfo = h.openLookup();
            if (dbInfo == null)
                return;

            DebugLogFile.beginSection();
            dbInfo.setAutoCommit(false);
            isActive = true;
            importFiles(dbInfo, dir);
            dbInfo.commit();
            isActive = false;
            Log.logFormatted(LogLevel.INFO, texts[29], title, dbInfo);
        } catch (IOException e1) {
            MessageDialogs.showExceptionOnScreen(gc, title, e1);
        } catch (SQLException e1) {
            MessageDialogs.showExceptionOnScreen(gc, title, e1);
        } finally {
            DebugLogFile.endSection();
            try {
                if (isActive)
                    dbInfo.rollback();
                dbInfo.close();
            } catch (Exception e1) {
            }
        }
    }

    /**
     * Drops the BIB tables, stores every entry of the resource file with an order number, then
     * stores the contents of each file those entries point to.
     */
    private static void importFiles(
        DatabaseSession info, File script) throws SQLException, IOException {
        dropTables(info, ObjectKind.BIB);

        File dir = script.getParentFile();
        FallbackResolver resolver = new FallbackResolver();
        resolver.register(texts[23], dir.getCanonicalPath());
        ResourceFile reader = new ResourceFile(script, resolver);

        Set<File> importFiles = new HashSet<File>();
        // Order numbers go up in steps of 10: the first stored entry gets 10, the second 20, the
        // third 30; entries with a null or empty key use no number.
        int order = 10;
        Statement stmt = info.createStatement();
        DbUtil.runSql(info, stmt, texts[50]);
        ParamBatch batch =
            new ParamBatch(info, texts[62]);

        // Each entry is added to the batch and also checked for file references, which collect
        // into a set, so a file named by several entries is stored once.
        for (ResourceEntry2 entry: reader.getEntries()) {
            if (entry.getKey() == null)
                continue;
            if (entry.getKey().length() == 0) {
                continue;
            }
            batch.setInt(texts[43], order);
            batch.setTruncatedString(texts[12], entry.getKey());
            batch.setTruncatedString(texts[2], entry.getValue());
            batch.addBatchAlways();
            collectImportFiles(importFiles, entry.getKey(), entry.getValue());
            order += 10;
        }
        batch.executeBatch();
        // Runs after the entry batch has executed, before the second batch is prepared.
        DbUtil.runSql(info, stmt, texts[13]);

        batch = new ParamBatch(info, texts[46]);

        // Each collected file becomes one row holding its name, a fixed text value and its bytes
        // read from a stream of file.length() bytes.
        for (File file: importFiles) {
            batch.setTruncatedString(texts[19], file.getName());
            batch.setTruncatedString(texts[59], texts[39]);
            FileInputStream in = new FileInputStream(file);
            batch.setBinaryStream(texts[37], in, file.length());
            in.close();
            batch.addBatchAlways();
        }
        batch.executeBatch();
    }

    /**
     * Decides from an entry label whether its value names files to import; ignored labels and two
     * prefixes are dropped first.
     */
    private static void collectImportFiles(Set<File> importFiles, String label, String fileName) {
        if (ignoredTables.contains(label))
            return;
        if (label.startsWith(texts[6]))
            return;
        if (label.startsWith(texts[41]))
            return;
        // Several labels add the files named in the value, as long as those files exist.
        if (label.equalsIgnoreCase(texts[17])) {
            addExistingFiles(importFiles, fileName);
        } else if (label.equalsIgnoreCase(texts[35])
            || label.equalsIgnoreCase(texts[56])) {
            addExistingFiles(importFiles, fileName);
        } else if (label.equalsIgnoreCase(texts[34])) {
            // these entries contribute no files
        } else if (label.equalsIgnoreCase(texts[24])) {
        } else if (label.equalsIgnoreCase(texts[15])) {
        } else if (label.equalsIgnoreCase(texts[57])) {
        } else if (label.equalsIgnoreCase(texts[28])) {
        } else if (label.equalsIgnoreCase(texts[54])) {
        } else if (label.equalsIgnoreCase(texts[11])
            || label.startsWith(texts[45])) {
            addExistingFiles(importFiles, fileName);
        } else if (label.equalsIgnoreCase(texts[63])
            || label.equalsIgnoreCase(texts[61])) {
            addExistingFiles(importFiles, fileName);
        } else if (label.equalsIgnoreCase(texts[51])
            || label.equalsIgnoreCase(texts[42])) {
            addExistingFiles(importFiles, fileName);
        } else {
            // A label that matches none of the known cases is logged and adds no files.
            DebugLog.log(texts[49], (Object) label);
        }
    }

    /**
     * Splits the value into file names and adds only those that exist on disk, so missing files
     * are silently left out.
     */
    private static void addExistingFiles(Set<File> importFiles, String list) {
        String[] fileNames = list.split("");
        for (String fileName: fileNames) {
            File file = new File(fileName);
            if (file.exists())
                importFiles.add(file);
        }
    }

    public static void emptyHook() {
    }

    static {
        // Built after the first static block because the entries are read from texts.
        ignoredTables = new HashSet<String>(Arrays.asList(new String [] {
        texts[55],
        texts[40],
        texts[53],
        texts[7],
        texts[20],
        texts[44],
        texts[36],
        texts[3],
        texts[26]}));
    }

}
