package app.tree;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The database jobs' table definitions, found by table name, and what they share to clear tables, bind rows and
 * log their SQL.
 */
final class DbUtil {

	/** Above 1 every statement is traced to the debug log (setting db.verbosity). */
	static int verbosity = Strings.lookupInt("db.verbosity", 0);

	/** Every table definition, by its table name, in the order they were defined. */
	private static final Map<String, SqlTable> TABLES = new LinkedHashMap<String, SqlTable>();

	private DbUtil() {
	}

	/** Makes a table definition findable by its name; a later definition of the same name replaces it. */
	static void register(SqlTable table) {
		// A replaced definition keeps its first position in the order.
		TABLES.put(table.getTableName(), table);
	}

	/** The table definition of this name, or null. */
	static SqlTable getTable(String name) {
		// A null name gives null.
		return name == null ? null : TABLES.get(name);
	}

	/** The table definition of this name; a name without one is an error of the caller. */
	static SqlTable openTable(String name) {
		SqlTable table = getTable(name);
		if (table == null) {
			// The exception's message is the name not found.
			throw new IllegalArgumentException(name);
		}
		return table;
	}

	/** The names of all table definitions, in the order they were defined. */
	static Collection<String> tableNames() {
		// A read-only view, so later registrations show up in it.
		return Collections.unmodifiableCollection(TABLES.keySet());
	}

	/** True when the setting db.labels.disabled turns the labelled row sets off for a database without them. */
	static boolean isDisabled() {
		return Strings.getFlag("db.labels.disabled", false);
	}

	/** True when the setting db.ids.hidden leaves the id column out of keys and new tables. */
	static boolean isOrderEnabled() {
		// Reads db.ids.hidden.
		return Strings.getFlag("db.ids.hidden", false);
	}

	static void trace(String sql) {
		DebugLog.log(sql);
	}

	/** Logs each exception of the chain and shows the first to the user. */
	static void reportError(SQLException e) {
		// Logs every exception in the getNextException chain. Only the first one is shown to the
		// user.
		for (SQLException next = e; next != null; next = next.getNextException()) {
			DebugLog.logException(next);
		}
		MessageDialogs.showError(null, e);
	}

	static void reportSql(SQLException e) {
		reportError(e);
	}

	/**
	 * Clears the rows of the named table before new ones are written: all of them, or, where the session labels its
	 * row sets, those of its label. A table that the database lacks is left alone.
	 */
	static void execute(DatabaseSession lookup, Statement stmt, String tableName) throws SQLException {
		// The table must exist in the database, or nothing is run.
		if (!lookup.hasTableNamed(tableName)) {
			return;
		}
		SqlTable table = getTable(tableName);
		String sql = "DELETE FROM " + lookup.qualifiedName(table);
		// Without the key column, every row of the table is deleted through the given statement.
		if (!table.usesPrimaryKey(lookup)) {
			if (verbosity > 1) {
				trace(sql);
			}
			stmt.executeUpdate(sql);
			return;
		}
		// Only rows carrying the session's label are deleted. The label is bound as a parameter,
		// not written into the SQL.
		sql += " WHERE " + lookup.toKnownName(table.getKeyColumn()) + " = ?";
		if (verbosity > 1) {
			trace(sql);
		}
		// Runs on a statement of its own on the session's connection, closed when done. The given
		// statement is not used here.
		try (PreparedStatement delete = lookup.getConnection().prepareStatement(sql)) {
			delete.setString(1, lookup.getLabel());
			delete.executeUpdate();
		}
	}

	/** Writes the bound row at once. */
	static void bindRow(DatabaseSession lookup, PreparedStatement statement, SqlTable table) throws SQLException {
		if (verbosity > 1) {
			trace(table + " " + lookup);
		}
		// Writes at once, unlike bindRowAlways, which only queues the row.
		statement.executeUpdate();
	}

	/** Adds the bound row to the statement's batch, written when the batch runs. */
	static void bindRowAlways(DatabaseSession lookup, PreparedStatement statement, SqlTable table) throws SQLException {
		if (verbosity > 1) {
			trace(table + " " + lookup);
		}
		// Nothing is written until the caller runs the batch.
		statement.addBatch();
	}

	/** True when the names hold this one, ignoring case; no names hold none. */
	static boolean containsName(List<String> names, String name) {
		// A null list holds nothing. A null name matches no entry.
		if (names == null) {
			return false;
		}
		for (String n : names) {
			if (n.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/** The names as a column list, separated by commas; none give the empty text. */
	static String joinNames(List<String> names) {
		// A null list and an empty list both give "".
		return names == null ? "" : String.join(", ", names);
	}

	static SqlTable buildQuery(String name) {
		return getTable(name);
	}

	static SqlTable tableOf(String name) {
		return getTable(name);
	}

	static SqlTable tableInfo(String name) {
		return getTable(name);
	}

	static void logSql(String sql) {
		trace(sql);
	}

	static void logSqlError(SQLException e) {
		reportError(e);
	}

	static void runSql(DatabaseSession lookup, Statement stmt, String tableName) throws SQLException {
		execute(lookup, stmt, tableName);
	}

	static void executeSql(DatabaseSession lookup, Statement stmt, String tableName) throws SQLException {
		execute(lookup, stmt, tableName);
	}
}
