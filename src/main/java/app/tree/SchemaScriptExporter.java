/*
 * Generates SQL schema statements for the tables of one owner kind, then either writes them to a
 * file or runs them on a live connection. Both public entry points show an options dialog, build a
 * fresh exporter from the chosen dialect and a reserved-column flag, and call buildStatements.
 * buildStatements reads table metadata through SchemaBuilder and DbUtil and hands each table to
 * the append methods. The exporter's version number decides which tables are included, and its two
 * counters number the generated constraint names within one run. Dialect keyword and type lookups
 * are applied to every emitted column, and most fixed SQL fragments come from the static string
 * table built in the static initializer.
 */
package app.tree;

import java.awt.FlowLayout;
import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class SchemaScriptExporter {

    /**
     * Numbers unique-constraint names; it is read and then incremented once per emitted
     * constraint, so within one exporter the names run 1, 2, 3 in emission order.
     */
    private int constraintCounter = 1;
    /**
     * Numbers foreign-key names the same way, independently of constraintCounter; a new exporter
     * is built for each export, so numbering restarts at 1 each time.
     */
    private int indexCounter = 1;
    /**
     * When true, the column whose name matches stringTable[26] (or [56] in full definitions) is
     * left out of column lists and joined column names.
     */
    private final boolean skipReserved;
    private final String dialect;
    /**
     * Compared with each table's limit and offset values to decide whether the table is emitted;
     * it is built as major * 10 + minor.
     */
    private final int version;

    /**
     * Shared across calls and created lazily on the first file export, so later exports reuse the
     * same chooser instance.
     */
    private static FileChooser exportTarget;
    private static final String[] stringTable;

    /**
     * Fixed settings with version 60; neither entry point uses this constructor.
     */
    private SchemaScriptExporter() {
        this.skipReserved = true;
        this.dialect = stringTable[37];
        this.version = 60;
    }

    private SchemaScriptExporter(String dialect, boolean skipReserved) {
        this.dialect = dialect;
        // For example, major 6 and minor 1 give version 61.
        this.version = VersionCheck.getMajor() * 10 + VersionCheck.getMinor();
        this.skipReserved = skipReserved;
    }

    /**
     * Returns a list that is empty when no table has the given owner or no dialect branch matches;
     * it is never null.
     */
    private List<String> buildStatements(ObjectKind ownerType) {
        List<String> statements = new ArrayList<>();
        List<String> orderedTableNames = new ArrayList<>();

        // Keeps the order from reverseTableOrder, so statements follow that table order.
        for (String tableKey : SchemaBuilder.reverseTableOrder()) {
            SqlTable info = DbUtil.tableInfo(tableKey);
            if (info.getOwner() == ownerType) {
                orderedTableNames.add(info.getTableName());
            }
        }

        // These dialects emit every CREATE first, then every unique constraint, then every foreign
        // key, so each table exists before another table's constraint refers to it. Each branch
        // whose test matches appends its own pass.
        if (dialect.equals(stringTable[53])) {
            for (String name : orderedTableNames) {
                appendTableDefinition(statements, name);
            }
            for (String name : orderedTableNames) {
                appendUniqueConstraint(statements, name);
            }
            for (String name : orderedTableNames) {
                appendForeignKey(statements, name);
            }
        }

        if (dialect.equals(stringTable[22])) {
            for (String name : orderedTableNames) {
                appendTableDefinition(statements, name);
            }
            for (String name : orderedTableNames) {
                appendUniqueConstraint(statements, name);
            }
            for (String name : orderedTableNames) {
                appendForeignKey(statements, name);
            }
        }

        if (dialect.equals(stringTable[0])) {
            for (String name : orderedTableNames) {
                appendTableDefinition(statements, name);
            }
            for (String name : orderedTableNames) {
                appendUniqueConstraint(statements, name);
            }
            for (String name : orderedTableNames) {
                appendForeignKey(statements, name);
            }
        }

        if (dialect.equalsIgnoreCase(stringTable[30])) {
            for (String name : orderedTableNames) {
                appendTableDefinition(statements, name);
            }
            for (String name : orderedTableNames) {
                appendUniqueConstraint(statements, name);
            }
            for (String name : orderedTableNames) {
                appendForeignKey(statements, name);
            }
        }

        if (dialect.equalsIgnoreCase(stringTable[39])) {
            for (String name : orderedTableNames) {
                appendTableDefinition(statements, name);
            }
            for (String name : orderedTableNames) {
                appendUniqueConstraint(statements, name);
            }
            for (String name : orderedTableNames) {
                appendForeignKey(statements, name);
            }
        }

        // These dialects put keys and references inside a single definition per table, so no
        // separate constraint pass follows.
        if (dialect.equalsIgnoreCase(stringTable[54])) {
            for (String name : orderedTableNames) {
                appendFullTableDefinition(statements, name);
            }
        }

        if (dialect.equalsIgnoreCase(stringTable[36])) {
            for (String name : orderedTableNames) {
                appendFullTableDefinition(statements, name);
            }
        }

        return statements;
    }

    private void appendTableDefinition(List<String> statements, String tableName) {
        SqlTable info = DbUtil.tableInfo(tableName);
        // Skips the table when a nonzero limit is above the version or a nonzero offset is at or
        // below it. With version 61, a limit of 70 skips it, and so does an offset of 60, because
        // 60 <= 61.
        if (info.getLimit() != 0 && info.getLimit() > version) {
            return;
        }
        if (info.getOffset() != 0 && info.getOffset() <= version) {
            return;
        }

        // The name, type and length lists are read by the same index i, so they must be parallel
        // and of equal length.
        List<String> columns = info.getColumnNames();
        List<String> types = info.getColumnValues();
        List<Integer> precisions = info.getColumnLengths();
        List<String> orderColumns = info.getOrderColumns(skipReserved);

        StringBuilder sql = new StringBuilder();
        sql.append(stringTable[55]).append(tableName).append(stringTable[12]);

        // first tracks whether a separator is due, so skipped reserved columns never leave a
        // leading or doubled separator.
        boolean first = true;
        for (int i = 0; i < columns.size(); i++) {
            String column = columns.get(i);
            if (skipReserved && column.equalsIgnoreCase(stringTable[26])) {
                continue;
            }
            if (!first) {
                sql.append(stringTable[19]);
            }
            first = false;

            String qualified = quoteIdentifier(column);
            sql.append(qualified).append(" ");
            sql.append(mapTypeName(types.get(i)).toUpperCase());
            // Only a positive length is written; 0 or a negative value leaves the type bare.
            // Unboxing a null entry would throw.
            if (precisions.get(i) > 0) {
                sql.append("").append(precisions.get(i)).append("");
            }
            // The quoted name is compared case-insensitively against the order columns, so a
            // column is marked whatever case the metadata uses.
            if (containsIgnoreCase(orderColumns, qualified)) {
                sql.append(stringTable[4]);
            }
        }

        sql.append("");
        statements.add(sql.toString());
    }

    /**
     * Applies the same version filter as appendTableDefinition, but puts the order-column key and
     * each reference inline in the one statement.
     */
    private void appendFullTableDefinition(List<String> statements, String tableName) {
        SqlTable info = DbUtil.tableInfo(tableName);
        if (info.getLimit() != 0 && info.getLimit() > version) {
            return;
        }
        if (info.getOffset() != 0 && info.getOffset() <= version) {
            return;
        }

        List<String> columns = info.getColumnNames();
        List<String> types = info.getColumnValues();
        List<Integer> precisions = info.getColumnLengths();
        List<String> orderColumns = info.getOrderColumns(skipReserved);

        StringBuilder sql = new StringBuilder();
        sql.append(stringTable[10]).append(tableName).append(stringTable[15]);

        boolean first = true;
        for (int i = 0; i < columns.size(); i++) {
            String column = columns.get(i);
            if (skipReserved && column.equalsIgnoreCase(stringTable[56])) {
                continue;
            }
            if (!first) {
                sql.append(stringTable[35]);
            }
            first = false;

            String qualified = quoteIdentifier(column);
            sql.append(qualified).append(" ");
            sql.append(mapTypeName(types.get(i)).toUpperCase());
            if (precisions.get(i) > 0) {
                sql.append("").append(precisions.get(i)).append("");
            }

            // With exactly one order column, that column gets both stringTable[31] and
            // stringTable[17]. With several, each gets only [17], and the list as a whole is
            // appended after the columns.
            if (containsIgnoreCase(orderColumns, qualified)) {
                if (orderColumns.size() == 1) {
                    sql.append(stringTable[31]);
                }
                sql.append(stringTable[17]);
            }
        }

        // The null test matters here because getOrderColumns may return null, which
        // containsIgnoreCase already treats as no match.
        if (orderColumns != null && orderColumns.size() > 1) {
            String joined = joinColumns(orderColumns);
            if (!joined.isEmpty()) {
                sql.append(stringTable[51])
                        .append(joined)
                        .append("");
            }
        }

        List<ParsedSpec> constraints = info.getConstraints();
        if (constraints != null) {
            // A spec whose names all drop out of joinColumns is skipped entirely, so no empty
            // column list is emitted.
            for (ParsedSpec spec : constraints) {
                String names = joinColumns(spec.getNames());
                if (names.isEmpty()) {
                    continue;
                }
                sql.append(stringTable[27])
                        .append(names)
                        .append("");
                sql.append(stringTable[8])
                        .append(spec.getLabel())
                        .append("")
                        .append(joinColumns(spec.resolve()))
                        .append("");
            }
        }

        sql.append("");
        statements.add(sql.toString());
    }

    /**
     * Joins quoted names with the stringTable[19] separator. The reserved name is matched exactly
     * here, not ignoring case. For example, ["A", reserved, "B"] gives "A" + separator + "B", and
     * an empty or all-reserved list gives "".
     */
    private String joinColumns(List<String> names) {
        StringBuilder joined = new StringBuilder();
        for (String name : names) {
            if (skipReserved && name.equals(stringTable[26])) {
                continue;
            }
            if (joined.length() > 0) {
                joined.append(stringTable[19]);
            }
            joined.append(quoteIdentifier(name));
        }
        return joined.toString();
    }

    /**
     * Emits nothing when there are no order columns, when they all join to an empty string, or
     * when the version filter rejects the table. The counter is only consumed once all of these
     * checks pass.
     */
    private void appendUniqueConstraint(List<String> statements, String tableName) {
        SqlTable info = DbUtil.tableInfo(tableName);
        List<String> orderColumns = info.getOrderColumns(skipReserved);
        if (orderColumns == null) {
            return;
        }
        String constraintCols = joinColumns(orderColumns);
        if (constraintCols.length() == 0) {
            return;
        }
        if (info.getLimit() != 0 && info.getLimit() > version) {
            return;
        }
        if (info.getOffset() != 0 && info.getOffset() <= version) {
            return;
        }

        StringBuilder sql = new StringBuilder();
        sql.append(stringTable[43]).append(tableName).append(" ");
        // The counter is consumed after the format call reads it, so the first constraint takes 1.
        String ucName = String.format(stringTable[33], constraintCounter++);
        sql.append(stringTable[29]).append(ucName).append(" ");
        sql.append(stringTable[48]).append(constraintCols).append("");
        statements.add(sql.toString());
    }

    private void appendForeignKey(List<String> statements, String tableName) {
        SqlTable info = DbUtil.tableInfo(tableName);
        List<ParsedSpec> constraints = info.getConstraints();
        if (constraints == null) {
            return;
        }
        if (info.getLimit() != 0 && info.getLimit() > version) {
            return;
        }
        if (info.getOffset() != 0 && info.getOffset() <= version) {
            return;
        }

        // Each spec with columns becomes its own ALTER statement with its own counter value. Specs
        // that join to nothing use no number.
        for (ParsedSpec spec : constraints) {
            String names = joinColumns(spec.getNames());
            if (names.isEmpty()) {
                continue;
            }
            StringBuilder sql = new StringBuilder();
            sql.append(stringTable[20]).append(tableName).append(" ");
            String fkName = String.format(stringTable[32], indexCounter++);
            sql.append(stringTable[24]).append(fkName).append(" ");
            sql.append(stringTable[2]).append(names).append(stringTable[47]);
            sql.append(stringTable[42]).append(spec.getLabel()).append("").append(joinColumns(spec.resolve())).append("");
            statements.add(sql.toString());
        }
    }

    /**
     * Returns false for a null or empty list; otherwise it is a linear, case-insensitive scan.
     */
    private boolean containsIgnoreCase(List<String> values, String candidate) {
        if (values == null || values.isEmpty()) {
            return false;
        }
        for (String value : values) {
            if (value.equalsIgnoreCase(candidate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the keyword collection for the current dialect on every call. When that collection
     * is null or lacks the identifier, the name is returned exactly as given. The contains test is
     * case-sensitive.
     */
    private String quoteIdentifier(String identifier) {
        Collection<String> reserved = KeywordSets.keywordsFor(dialect);
        if (reserved != null && reserved.contains(identifier)) {
            return identifier + "";
        }
        return identifier;
    }

    /**
     * Falls back to the base type when the dialect has no mapping table, has no entry for the
     * type, or maps it to an empty string. Callers upper-case whichever value comes back.
     */
    private String mapTypeName(String baseType) {
        Map<String, String> overrides = TypeMappings.mappingsFor(dialect);
        if (overrides == null) {
            return baseType;
        }
        String mapped = overrides.get(baseType);
        if (mapped == null || mapped.length() == 0) {
            return baseType;
        }
        return mapped;
    }

    /**
     * Passes the session catalog as catalogValue, so the dialog shows a fixed catalog label
     * instead of the dialect selector.
     */
    private static Map<String, String> buildOptions(DatabaseSession lookup, GraphicsConfiguration gc) {
        return showOptionsDialog(lookup.getName(), lookup.getCatalog(), gc);
    }

    private static Map<String, String> promptOptions(String title, GraphicsConfiguration gc) {
        return showOptionsDialog(title, null, gc);
    }

    /**
     * With a null catalogValue the dialog offers a dialect selector and stores the choice under
     * key [52]. Otherwise it shows the catalog and stores it under key [23]. It returns null for
     * any modal result other than 0.
     */
    private static Map<String, String> showOptionsDialog(String title, String catalogValue, GraphicsConfiguration gc) {
        JComboBox<String> dialectSelector = new JComboBox(new String[]{stringTable[13], stringTable[44], stringTable[53], stringTable[16], stringTable[34], stringTable[40], stringTable[7]});
        JLabel catalogLabel = new JLabel(catalogValue);
        JLabel mappingHint = new JLabel();
        // The hint texts are padded to 32 and 128 characters before display and are returned as
        // that padded text.
        mappingHint.setText(String.valueOf(Strings.pad(stringTable[11], 32)));
        JLabel typeHint = new JLabel();
        typeHint.setText(String.valueOf(Strings.pad(stringTable[38], 128)));

        ButtonGroup strategyGroup = new ButtonGroup();
        JRadioButton excludeRadio = new JRadioButton(stringTable[45]);
        JRadioButton includeRadio = new JRadioButton(stringTable[28]);
        strategyGroup.add(excludeRadio);
        strategyGroup.add(includeRadio);
        // The default radio choice comes from the stored flag and defaults to true, which selects
        // the exclude option.
        if (Strings.flag(stringTable[14], true)) {
            excludeRadio.setSelected(true);
        } else {
            includeRadio.setSelected(true);
        }
        JPanel strategyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        strategyPanel.add(excludeRadio);
        strategyPanel.add(includeRadio);

        BaseDialog confirm = new BaseDialog();
        if (catalogValue == null) {
            confirm.addRow(Strings.text(stringTable[46]), dialectSelector);
        } else {
            confirm.addRow(Strings.text(stringTable[58]), catalogLabel);
        }
        confirm.addRow(Strings.text(stringTable[1]), mappingHint);
        confirm.addRow(Strings.text(stringTable[21]), typeHint);
        confirm.addRow(Strings.text(stringTable[9]), strategyPanel);

        BorderedDialog dialog = new BorderedDialog(title, confirm, gc);
        if (dialog.showModal() != 0) {
            return null;
        }

        Map<String, String> results = new HashMap<>();
        if (catalogValue == null) {
            results.put(stringTable[52], (String) dialectSelector.getSelectedItem());
        } else {
            results.put(stringTable[23], catalogValue);
        }
        results.put(stringTable[18], mappingHint.getText());
        results.put(stringTable[50], typeHint.getText());
        // The choice is stored as "true" or "false" so callers can read it back with
        // Boolean.parseBoolean.
        results.put(stringTable[59], Boolean.toString(excludeRadio.isSelected()));
        return results;
    }

    public static void exportToFile(ObjectKind ownerType, GraphicsConfiguration gc) {
        PrintWriter writer = null;
        try {
            // The options map is looked up with keys [23] and [57], while this dialog stores the
            // dialect under [52] and the flag under [59]. A key with no entry yields null, and
            // parseBoolean(null) is false.
            Map<String, String> options = promptOptions(stringTable[3], gc);
            if (options == null) {
                return;
            }

            if (exportTarget == null) {
                exportTarget = new FileChooser();
                exportTarget.setDialogTitle(stringTable[6]);
            }
            try {
                JFrame frame = Strings.frameFor(gc);
                int choice = exportTarget.showSaveDialog(frame);
                // Any chooser result other than 0 ends the export before statements are built.
                if (choice != 0) {
                    return;
                }
                SchemaScriptExporter exporter = new SchemaScriptExporter(options.get(stringTable[23]), Boolean.parseBoolean(options.get(stringTable[57])));
                List<String> statements = exporter.buildStatements(ownerType);
                if (statements == null) {
                    return;
                }
                File selected = exportTarget.getSelectedFile();
                if (selected == null) {
                    return;
                }
                // stringTable[41] is passed as the charset name for the output file.
                writer = new PrintWriter(selected, stringTable[41]);
                for (String statement : statements) {
                    try {
                        // Each statement is written on its own line, in the order buildStatements
                        // produced.
                        writer.println(statement + "");
                    } catch (Exception ex) {
                        // unwrap returns the same exception, so this rethrows it to the enclosing
                        // catch. The outermost catch hands it to DebugLog.passThrough and ends the
                        // call without rethrowing.
                        throw unwrap(ex);
                    }
                }
                writer.close();
                return;
            } catch (Exception ex) {
                throw unwrap(ex);
            }
        } catch (Exception ex) {
            DebugLog.passThrough(ex);
            return;
        } finally {
            try {
                writer.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void executeOnDatabase(ObjectKind ownerType, GraphicsConfiguration gc) {
        String dialogTitle = stringTable[25];

        ConnectionHolder holder;
        try {
            holder = new ConnectionHolder();
            // Cancelling through ActionException and a null holder both end the call without any
            // message.
            holder = ConnectionDialog.showDialog(holder, dialogTitle, gc);
        } catch (ActionException e) {
            return;
        }
        if (holder == null) {
            return;
        }

        DatabaseSession lookup = null;
        boolean autoCommit = false;
        try {
            lookup = holder.openLookup();
            if (lookup == null) {
                return;
            }
            // Continues only when the session reports the stringTable[49] table as absent.
            if (!lookup.lacksTable(stringTable[49])) {
                return;
            }

            Map<String, String> options = buildOptions(lookup, gc);
            if (options == null) {
                return;
            }

            // The dialect comes from the catalog value, which buildOptions stores under key [23],
            // and the flag is read from key [59].
            SchemaScriptExporter exporter = new SchemaScriptExporter(options.get(stringTable[23]), Boolean.parseBoolean(options.get(stringTable[59])));
            List<String> statements = exporter.buildStatements(ownerType);
            if (statements == null || statements.isEmpty()) {
                return;
            }

            // Opens a debug-log section that the finally block always closes, even on early return
            // or failure.
            DebugLogFile.beginSection();
            lookup.setAutoCommit(false);
            // Despite its name, autoCommit marks an open transaction. It is set only after
            // auto-commit is turned off and cleared only after commit, so the finally block rolls
            // back exactly when a statement or the commit failed.
            autoCommit = true;
            Statement stmt = lookup.createStatement();
            for (String statement : statements) {
                // All statements run on one Statement in one transaction, so a failure partway
                // leaves none of them committed.
                stmt.execute(statement);
            }
            lookup.commit();
            autoCommit = false;

            Log.logAndRefreshMenu(LogLevel.INFO, stringTable[5] + lookup);
        } catch (SQLException ex) {
            MessageDialogs.showExceptionOnScreen(gc, dialogTitle, ex);
        } finally {
            DebugLogFile.endSection();
            try {
                if (autoCommit) {
                    lookup.rollback();
                }
                // The session is closed on every path. Failures from rollback or close are
                // swallowed so they cannot hide the original outcome.
                lookup.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns its argument unchanged.
     */
    private static Exception unwrap(Exception ex) {
        return ex;
    }

    // Decodes the class's string table from its encoded chunks.
    static {
        // Holds at most 60 entries. Each pass reads chunkLength chars starting just after offset,
        // XORs each char with key ^ mask, where the mask cycles through seven values by position,
        // and stores the interned result.
        String[] table = new String[60];
        int tableCount = 0;
        String source = "";
        int sourceLength = source.length();
        int chunkLength = 6;
        int offset = -1;
        int key = 4;
        boolean secondPart = false;

        while (true) {
            offset++;
            char[] chars = source.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 111;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 92;
                        break;
                    case 5:
                        mask = 80;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            table[tableCount++] = new String(chars).intern();
            offset += chunkLength;
            // The char right after a chunk gives the next chunk's length. When the source runs
            // out, the loop either ends, if the second part is done, or restarts on a second
            // source with key 67 and a first chunk of 7.
            if (offset < sourceLength) {
                chunkLength = source.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            source = "";
            sourceLength = source.length();
            chunkLength = 7;
            offset = -1;
            key = 67;
            secondPart = true;
        }

        // Assigned once at class initialization, before any constructor or static method can read
        // it.
        stringTable = table;
    }
}
