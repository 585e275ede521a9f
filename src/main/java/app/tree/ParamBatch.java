/*
 * Binds named fields onto a prepared SQL statement and collects rows into a JDBC batch. The
 * constructor gets a SqlTable from DbUtil.buildQuery and prepares the SQL that
 * builder.buildColumnNames returns for paramIndex. Every setter reads that map through columnIndex
 * and skips fields it cannot map. Rows are closed with addBatch or addBatchAlways and written by
 * executeBatch or finish. Whether the driver supports batches is asked once per instance and
 * cached. A static mode, shared by all instances, steers how setTruncatedString trims.
 */
package app.tree;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class ParamBatch {

    private final PreparedStatement statement;
    private final SqlTable builder;
    /**
     * Maps a field name to the parameter number handed to the statement's setters; a name not in
     * the map makes columnIndex return -1.
     */
    private final Map<String, Integer> paramIndex = new HashMap<>();
    private final DatabaseSession connector;
    /**
     * Counts the rows added so far; executeBatch does nothing while it is 0.
     */
    private int batchCount = 0;
    /**
     * The cached answer of supportsBatchUpdates: null until first asked, then fixed for this
     * instance.
     */
    private Boolean batchSupported;
    /**
     * 0 before any addBatchAlways, 1 after it, and 2 once executeBatch has run with rows pending;
     * executeBatch logs whenever it finds a value other than 1.
     */
    private int batchState = 0;
    /**
     * Shared by every instance and changed only through setMode; at the default 123, modeCheck
     * returns 0.
     */
    private static int mode = 123;

    private static final String[] strings;

    // Decodes the obfuscated string table from two pools, each with its own key.
    static {
        String[] decoded = new String[7];
        int decodedIndex = 0;
        String pool = "";
        int poolLength = pool.length();
        int segmentLength = '*';
        int poolKey = 32;
        boolean lastPool = false;
        int i = -1;
        while (true) {
            i++;
            String encoded = pool.substring(i, i + segmentLength);
            char[] buffer = encoded.toCharArray();
            for (int j = 0; j < buffer.length; j++) {
                int keyCode = switch (j % 7) {
                    case 0 -> 0x06;
                    case 1 -> 0x11;
                    case 2 -> 0x1C;
                    case 3 -> 0x65;
                    case 4 -> 0x7A;
                    case 5 -> 0x2D;
                    default -> 0x70;
                };
                buffer[j] = (char) (buffer[j] ^ (poolKey ^ keyCode));
            }
            decoded[decodedIndex++] = new String(buffer).intern();
            i += segmentLength;
            if (i < poolLength) {
                segmentLength = pool.charAt(i);
                continue;
            }
            if (lastPool) {
                break;
            }
            pool = "";
            poolLength = pool.length();
            segmentLength = '\u0015';
            poolKey = 26;
            lastPool = true;
            i = -1;
        }
        strings = decoded;
    }

    public ParamBatch(DatabaseSession conn, String sql) throws SQLException {
        this.connector = conn;
        Connection con = conn.getConnection();
        builder = DbUtil.buildQuery(sql);
        // Without a builder no statement can be prepared, so construction fails with the SQL
        // appended to the message.
        if (builder == null) {
            throw new RuntimeException(strings[4] + sql);
        }
        statement = con.prepareStatement(builder.buildColumnNames(conn, paramIndex));
    }

    public void setTruncatedString(String field, String value) throws SQLException {
        // Read once, so the whole call trims under the same flag.
        int modeSnapshot = modeCheck();
        if (statement == null) {
            return;
        }
        int idx = columnIndex(field);
        if (idx < 0) {
            return;
        }
        try {
            // A column length of 0 or less, or a null value, skips trimming, and the value is
            // bound as given.
            int maxBytes = builder.getColumnLength(field);
            if (maxBytes > 0 && value != null) {
                String original = value;
                // The original character count, compared afterwards to tell whether anything was
                // cut.
                int maxChars = value.length();
                // Drop trailing characters until the UTF-8 form fits the column.
                while (utf8Bytes(value).length > maxBytes) {
                    value = value.substring(0, value.length() - 1);
                    // A non-zero snapshot (mode set to 0) returns after the first cut without
                    // binding anything; otherwise the loop keeps cutting one character at a time.
                    // Example: with a 4-byte limit, "héllo" is 6 bytes, so it becomes "héll" (5
                    // bytes), then "hél" (4 bytes), and that is bound.
                    if (modeSnapshot != 0) {
                        return;
                    }
                    if (modeSnapshot == 0) {
                        continue;
                    }
                    break;
                }
                // Logs the original and the cut value only when at least one character was
                // dropped.
                if (value.length() < maxChars) {
                    Log.logFormatted(LogLevel.WARNING, strings[3], original, value);
                }
            }
            statement.setString(idx, value);
        } catch (SQLException rethrow) {
            throw rethrow;
        } catch (Exception fallback) {
            statement.setString(idx, "");
        }
    }

    private int columnIndex(String field) {
        try {
            // Unboxing a missing entry throws NullPointerException, which the catch turns into -1.
            return paramIndex.get(field);
        } catch (Exception ex) {
            // An unknown field is logged with the table name, unless it matches strings[2]
            // ignoring case.
            if (!field.equalsIgnoreCase(strings[2])) {
                Log.logFormatted(LogLevel.ERROR, strings[5], field, builder.getTableName());
            }
            return -1;
        }
    }

    private byte[] utf8Bytes(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    void setBoolean(String field, boolean value) throws SQLException {
        if (statement == null) {
            return;
        }
        int idx = columnIndex(field);
        if (idx >= 0) {
            statement.setBoolean(idx, value);
        }
    }

    public void setInt(String field, int value) throws SQLException {
        if (statement == null) {
            return;
        }
        int idx = columnIndex(field);
        if (idx >= 0) {
            statement.setInt(idx, value);
        }
    }

    void setFloat(String field, float value) throws SQLException {
        if (statement == null) {
            return;
        }
        int idx = columnIndex(field);
        if (idx >= 0) {
            statement.setFloat(idx, value);
        }
    }

    void setBinaryStream(String field, InputStream stream, long len) throws SQLException {
        if (statement == null) {
            return;
        }
        int idx = columnIndex(field);
        if (idx >= 0) {
            // The length is narrowed to int for the three-argument setBinaryStream.
            statement.setBinaryStream(idx, stream, (int) len);
        }
    }

    public void setCurrentTime(String field) throws SQLException {
        setTimeMillis(field, System.currentTimeMillis());
    }

    void setTimeMillis(String field, long ts) throws SQLException {
        // Times below 1 ms are raised to 1, so 0 or a negative value binds a time 1 ms past the
        // epoch.
        if (ts < 1L) {
            ts = 1L;
        }
        setTimestamp(field, new Timestamp(ts));
    }

    private void setTimestamp(String field, Timestamp ts) throws SQLException {
        if (statement == null) {
            return;
        }
        int idx = columnIndex(field);
        if (idx >= 0) {
            statement.setTimestamp(idx, ts);
        }
    }

    /** Adds the row the fields were set for, as {@link #addBatch()}. */
    public void addRow() throws SQLException {
        addBatch();
    }

    public void addBatch() throws SQLException {
        if (statement == null) {
            return;
        }
        // The session label is bound only when columnIndex finds a parameter for strings[6]; the
        // row then goes to DbUtil.bindRow.
        int idx = columnIndex(strings[6]);
        if (idx >= 0) {
            setTruncatedString(strings[2], connector.getLabel());
        }
        DbUtil.bindRow(connector, statement, builder);
        // This count is how executeBatch sees that work is pending.
        batchCount++;
    }

    public void addBatchAlways() throws SQLException {
        // Marks that rows went through this path; executeBatch logs when they did not.
        batchState = 1;
        if (statement == null) {
            return;
        }
        // Without driver batch support, the row goes through addBatch instead of
        // DbUtil.bindRowAlways.
        if (!supportsBatchUpdates()) {
            addBatch();
            return;
        }
        int idx = columnIndex(strings[2]);
        if (idx >= 0) {
            setTruncatedString(strings[2], connector.getLabel());
        }
        DbUtil.bindRowAlways(connector, statement, builder);
        batchCount++;
    }

    public void executeBatch() throws SQLException {
        // With no rows added there is no driver call and no state change.
        if (batchCount == 0) {
            return;
        }
        if (batchState != 1) {
            DebugLog.log(strings[1], batchState);
        }
        batchState = 2;
        // Without batch support nothing is executed here, yet the state still moves to 2.
        if (!supportsBatchUpdates()) {
            return;
        }
        if (statement != null) {
            statement.executeBatch();
        }
    }

    private boolean supportsBatchUpdates() {
        // Asked of the driver at most once; null metadata or any exception counts as no support
        // and is logged.
        if (batchSupported == null) {
            try {
                DatabaseMetaData meta = connector.getConnection().getMetaData();
                if (meta != null && meta.supportsBatchUpdates()) {
                    batchSupported = true;
                    return batchSupported;
                }
            } catch (Exception ignored) {
            }
            DebugLog.log(strings[0]);
            batchSupported = false;
        }
        return batchSupported;
    }

    public int getBatchCount() {
        return batchCount;
    }

    public static void setMode(int value) {
        mode = value;
    }

    public static int getMode() {
        return mode;
    }

    public static int modeCheck() {
        // A mode of 0 maps to 122 and any other mode maps to 0, so the default 123 gives 0.
        int value = getMode();
        return (value == 0) ? 122 : 0;
    }

    /** The flag that is 0 in the normal mode, as {@link #modeCheck()}. */
    static int modeFlag() {
        return modeCheck();
    }

    /** The flag that is not 0 in the normal mode, as {@link #getMode()}. */
    static int batchFlag() {
        return getMode();
    }

    /** As {@link #modeCheck()}. */
    static int abortFlag() {
        return modeCheck();
    }

    /** As {@link #getMode()}. */
    static int activeFlag() {
        return getMode();
    }

    /** Writes the rows still in the batch and releases the statement. */
    public void finish() throws SQLException {
        // Pending rows are executed before the statement, if any, is closed.
        executeBatch();
        if (statement != null) {
            statement.close();
        }
    }
}
