package app.tree;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds an SQL table, specifically the name of the sql table, the order of the
 * columns, the order of the values and a list of those values
 * 
 */

public class SqlTable {

	private final ObjectKind owner; // the objectKind that owns this table
	private final String tableName; // the sql name of the table
	private List<String> columnNames = new ArrayList<String>(); // all the
																// column names
																// for the table
	private boolean hasPrimaryKey = false; // true once the primary key
											// column has been added
	private List<String> columnValues = new ArrayList<String>(); // the value
																	// declared
																	// for each
																	// column,
																	// in column
																	// order
	private List<Integer> columnLengths = new ArrayList<Integer>(); // a list of
																	// the
																	// lengths
																	// of the
																	// columns,
																	// or -1
																	// where
																	// none is
																	// given
	private Map<String, String> aliases = new HashMap<String, String>();
	private int limit; // the number of records to return
	private int offset; // the offset into the records to start from

	private String[] orderColumns; // the column names to order by

	private List<ParsedSpec> constraints; // specs attached to this table

	private static final String[] STRINGS; // text used to build the statements

	// decodes the packed text into STRINGS
	static {
		String[] decoded = new String[23];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0002';
		int position = -1;
		int key = 53;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 20;
					break;
				case 1:
					mask = 89;
					break;
				case 2:
					mask = 5;
					break;
				case 3:
					mask = 59;
					break;
				case 4:
					mask = 65;
					break;
				case 5:
					mask = 60;
					break;
				default:
					mask = 14;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u0012';
			position = -1;
			key = 89;
			secondPart = true;
		}
		STRINGS = decoded;
	}

	public SqlTable(ObjectKind owner, String tableName) {
		this.owner = owner;
		this.tableName = tableName;
		DbUtil.register(this);
	}

	/** The id column, which holds the label of a session's row set */
	String getKeyColumn() {
		return STRINGS[14];
	}

	@Override
	public String toString() {
		return tableName;
	}

	/** Adds a column to the sql table */
	void addColumn(String name, String columnValue) {
		addColumn(name, columnValue, -1);
	}

	/** Adds a column to the sql table */
	void addColumn(String name, String columnValue, int length) {
		if (columnNames.indexOf(name) >= 0) {
			throw new IllegalArgumentException(STRINGS[18] + name);
		}
		columnNames.add(name);
		hasPrimaryKey |= name.equals(STRINGS[14]);
		columnValues.add(columnValue);
		columnLengths.add(length);

		aliases.put(name, name + "");
	}

	/**
	 * Builds the column definitions, each column name followed by its resolved
	 * value and its length
	 */
	String buildAssignments(DatabaseSession lookup) {
		int mode = ParamBatch.getMode();
		boolean dbTalk = Strings.getBoolean(STRINGS[5], false);
		StringBuilder sql = new StringBuilder("");

		int i = 0;
		for (int j = 0; j < columnNames.size(); j++) {
			String key = columnNames.get(j);
			if (mode == 0) {
				return sql.toString();
			}
			if (dbTalk && key.equals(STRINGS[14])) {
				continue;
			}

			if (i++ > 0) {
				sql.append(STRINGS[6]);
			}
			sql.append(lookup.toKnownName(key)).append(" ");
			String value = lookup.resolveAlias(columnValues.get(j));
			if (value == null) {
				DebugLog.log(STRINGS[2]); // TODO can we continue here?
			}
			sql.append(value);
			if (columnLengths.get(j) > 0) {
				sql.append("").append(columnLengths.get(j)).append("");
			}
		}
		sql.append("");
		return sql.toString();
	}

	/**
	 * Builds the insert statement for this table, recording the position of
	 * each column in values when given
	 */
	String buildColumnNames(DatabaseSession lookup, Map<String, Integer> values) {
		int mode = ParamBatch.modeCheck();

		StringBuilder columns = new StringBuilder();
		StringBuilder placeholder = new StringBuilder();

		for (String column : columnNames) {
			// skip this column while the lookup is not available
			if (column.equals(STRINGS[7]) && !lookup.isAvailable() && mode == 0) {
				continue;
			}

			if (values != null) {
				values.put(column, values.size() + 1);
			}

			if (columns.length() > 0) {
				columns.append(STRINGS[0]);
				placeholder.append(STRINGS[6]);
			}
			columns.append(lookup.toKnownName(column));
			placeholder.append("");
			// in the other mode only the first column is taken
			if (mode != 0) {
				break;
			}
		}
		StringBuilder insert = new StringBuilder();
		insert.append(STRINGS[1]).append(lookup.qualifiedName(this)).append(STRINGS[15]);
		insert.append(columns);
		insert.append(STRINGS[17]);
		insert.append(placeholder);
		insert.append("");

		return insert.toString();
	}

	public String getTableName() {
		return tableName;
	}

	public int getColumnLength(String column) {
		int index = columnNames.indexOf(column);
		return columnLengths.get(index);
	}

	/**
	 * Helper function to get the value of a column from the results of a
	 * select, looking the column up by its name or by its alias.
	 * 
	 * @throws SQLException
	 */
	public String readString(ResultSet rs, String columnName) throws SQLException {
		Integer id = findColumnIndex(columnName, rs);
		return rs.getString(id);
	}

	public int readInt(ResultSet rs, String columnName) throws SQLException {
		Integer idx = findColumnIndex(columnName, rs);
		int value = rs.getInt(idx);
		return value;
	}

	float readFloat(ResultSet rs, String columnName) throws SQLException {
		Integer idx = findColumnIndex(columnName, rs);
		return rs.getFloat(idx);
	}

	boolean readBoolean(ResultSet rs, String columnName) throws SQLException {
		Integer idx = findColumnIndex(columnName, rs);
		return rs.getBoolean(idx);
	}

	Timestamp readTimestamp(ResultSet rs, String columnName) throws SQLException {
		Integer idx = findColumnIndex(columnName, rs);
		Timestamp ts = rs.getTimestamp(idx);
		return ts;
	}

	private Integer findColumnIndex(String columnName, ResultSet rs) throws SQLException {
		Integer idx = null;
		try {
			idx = rs.findColumn(columnName);
		} catch (SQLException e) {
			idx = rs.findColumn(aliases.get(columnName));
		}
		return idx;
	}

	/**
	 * Holds the names of the columns to order by
	 */
	void setOrderColumns(String... orderColumns) {
		this.orderColumns = orderColumns;
		for (String column : orderColumns) {
			// TODO: should we throw an exception here instead?
			if (!columnNames.contains(column)) {
				DebugLog.log(STRINGS[21], (Object) (tableName + "" + column));
			}
		}
	}

	/**
	 * Adds specifications to the table
	 */
	void addConstraint(ParsedSpec spec) {
		if (constraints == null) {
			constraints = new ArrayList<ParsedSpec>();
		}
		constraints.add(spec);
		for (String column : spec.getNames()) {
			if (!columnNames.contains(column)) {
				throw new RuntimeException(tableName + " " + spec);
			}
		}
	}

	// Sets how many records to return and where to start from
	public void setLimitOffset(int limit, int offset) {
		this.limit = limit;
		this.offset = offset;
	}

	public int getLimit() {
		return limit;
	}

	public int getOffset() {
		return offset;
	}

	public List<String> getColumnNames() {
		return columnNames;
	}

	List<String> getColumnValues() {
		return columnValues;
	}

	List<Integer> getColumnLengths() {
		return columnLengths;
	}

	List<String> getOrderColumns(boolean doHiddenId) {
		int mode = ParamBatch.getMode();
		if (orderColumns == null) {
			return null;
		}
		List<String> result = new ArrayList<String>();
		for (String col : orderColumns) {
			if (mode == 0) {
				return doHiddenId ? null : result;
			}
			// leave out the primary key column when hidden ids are asked for
			if (doHiddenId && col.equalsIgnoreCase(STRINGS[14])) {
				continue;
			}
			result.add(col);
		}
		return result.isEmpty() ? null : result;
	}

	List<ParsedSpec> getConstraints() {
		return constraints;
	}

	/**
	 * True when the lookup is available and the table has its primary key
	 * column
	 */
	boolean usesPrimaryKey(DatabaseSession lookup) {
		if (!lookup.isAvailable() || !hasPrimaryKey) {
			return false;
		}
		return true;
	}

	/**
	 * Runs the query over the whole table, logging the statement when it fails
	 * 
	 * @return The ResultSet for executing the query
	 * @throws SQLException
	 */

	public ResultSet executeSelect(DatabaseSession lookup) throws SQLException {
		Statement stat = lookup.createStatement();
		StringBuilder buf = new StringBuilder();
		buf.append(STRINGS[19]).append(lookup.qualifiedName(this));

		if (usesPrimaryKey(lookup)) {
			buf.append(STRINGS[3]).append(lookup.getLabel()).append("");
		}

		String sql = buf.toString();
		if (DbUtil.verbosity > 1) {
			DbUtil.trace(sql);
		}
		try {
			return stat.executeQuery(sql);
		} catch (SQLException ex) {
			Log.logAndRefreshMenu(LogLevel.ERROR, sql);
			throw ex;
		}
	}

	public ResultSet executeQuietly(DatabaseSession lookup) throws SQLException {
		Statement stat = lookup.createStatement();
		StringBuilder buf = new StringBuilder();
		buf.append(STRINGS[4]).append(lookup.qualifiedName(this));

		if (usesPrimaryKey(lookup)) {
			buf.append(STRINGS[3]).append(lookup.getLabel()).append("");
		}

		String sql = buf.toString();
		if (DbUtil.verbosity > 1) {
			DbUtil.trace(sql);
		}
		return stat.executeQuery(sql);
	}

	public ResultSet executeSelectOrdered(DatabaseSession lookup, String select, String condition, String order) throws SQLException {
		return executeSelect(lookup, select, condition, order);
	}

	/**
	 * Runs the query over the table with the given condition and suffix,
	 * logging the statement when it fails
	 * 
	 * @return The ResultSet for executing the query
	 * @throws SQLException
	 */
	public ResultSet executeSelect(DatabaseSession lookup, String select, String condition, String suffix) throws SQLException {
		Statement stat = lookup.createStatement();
		StringBuilder sql = new StringBuilder();
		sql.append(STRINGS[20]);
		sql.append((select == null) ? "" : select); // get rid of annoying "null" in logs
		sql.append(STRINGS[8]).append(lookup.qualifiedName(this));
		appendWhereClause(lookup, sql, condition);
		if (suffix != null && suffix.length() > 0) {
			sql.append(STRINGS[22]).append(suffix);
		}
		String finalSql = sql.toString();
		if (DbUtil.verbosity > 1) {
			DbUtil.trace(finalSql);
		}
		try {
			return stat.executeQuery(finalSql);
		} catch (SQLException ex) {
			Log.logAndRefreshMenu(LogLevel.ERROR, finalSql);
			throw ex;
		}
	}

	// TODO why is this here? Maybe put into DbLookup
	ResultSet executeQuietly(DatabaseSession lookup, String select, String condition, String suffix) throws SQLException {
		Statement stat = lookup.createStatement();
		StringBuilder sql = new StringBuilder();
		sql.append(STRINGS[16]);
		sql.append((select == null) ? "" : select); // get rid of annoying "null" in logs
		sql.append(STRINGS[10]).append(tableName);
		appendWhereClause(lookup, sql, condition);
		if (suffix != null && suffix.length() > 0) {
			sql.append(STRINGS[12]).append(suffix);
		}
		String finalsql = sql.toString();
		if (DbUtil.verbosity > 1) {
			DbUtil.trace(finalsql);
		}
		return stat.executeQuery(finalsql);
	}

	// Appends the primary key condition, when used, and then the given condition
	private void appendWhereClause(DatabaseSession lookup, StringBuilder sql, String condition) {
		int mode = ParamBatch.getMode();

		String tableId = lookup.getLabel();
		if (usesPrimaryKey(lookup)) {
			sql.append(STRINGS[13]).append(tableId).append("");
		}
		if (condition == null || condition.length() <= 0) {
			return;
		}
		if (usesPrimaryKey(lookup)) {
			sql.append(STRINGS[9]).append(condition);
			if (mode != 0) {
				return;
			}
		}
		sql.append(STRINGS[11]).append(condition);
	}

	/** Runs the query over the whole table without logging a failed statement */
	ResultSet executeDelete(DatabaseSession lookup) throws SQLException {
		return executeQuietly(lookup);
	}

	public ObjectKind getOwner() {
		return owner;
	}

}
