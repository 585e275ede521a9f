/*
 * Builds, for each of a set of SQL dialects, a case-insensitive map from plain column type names
 * to that dialect's own names, parsed from a text of "plain=own" pairs. mappingsFor turns a
 * dialect name into a key through KeywordSets.dialectKey and picks the matching mapping. Each call
 * parses its text anew and returns a new read-only map.
 */
package app.tree;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * The column types that each database names differently from the plain SQL type names of the table definitions. A
 * type missing from a mapping keeps its plain name; the mappings ignore case.
 */
final class TypeMappings {

	private TypeMappings() {
	}

	/** A mapping from "plain=own" pairs separated by ';'. */
	private static Map<String, String> types(String pairs) {
		// A TreeMap ordered by CASE_INSENSITIVE_ORDER makes lookups ignore case, so "TEXT" and
		// "text" both find the "text" entry.
		Map<String, String> map = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		for (String pair : pairs.split(";")) {
			// Only the first '=' splits a pair, so values with spaces or brackets stay whole:
			// "int=NUMBER(10)" gives the key "int" and the value "NUMBER(10)".
			int eq = pair.indexOf('=');
			// A part with no '=', or with '=' at its start and so no name, is skipped; a name
			// given twice keeps its last value.
			if (eq > 0) {
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		// Read-only, so callers cannot add to or change a dialect's mapping.
		return Collections.unmodifiableMap(map);
	}

	static Map<String, String> defaultTypes() {
		return types("");
	}

	static Map<String, String> sybaseTypes() {
		return types("boolean=BIT;text=TEXT;clob=TEXT;blob=IMAGE;timestamp=DATETIME;double=DOUBLE PRECISION");
	}

	static Map<String, String> oracleTypes() {
		return types("varchar=VARCHAR2;int=NUMBER(10);integer=NUMBER(10);bigint=NUMBER(19);smallint=NUMBER(5);"
				+ "boolean=NUMBER(1);text=CLOB;double=BINARY_DOUBLE;float=BINARY_FLOAT");
	}

	static Map<String, String> mysqlTypes() {
		return types("text=LONGTEXT;clob=LONGTEXT;blob=LONGBLOB;timestamp=DATETIME");
	}

	static Map<String, String> h2Types() {
		return types("text=CLOB;datetime=TIMESTAMP");
	}

	static Map<String, String> postgresTypes() {
		return types("blob=BYTEA;clob=TEXT;double=DOUBLE PRECISION;float=REAL;tinyint=SMALLINT;datetime=TIMESTAMP");
	}

	static Map<String, String> derbyTypes() {
		return types("boolean=SMALLINT;text=CLOB;tinyint=SMALLINT;datetime=TIMESTAMP");
	}

	static Map<String, String> db2Types() {
		return types("boolean=SMALLINT;text=CLOB;tinyint=SMALLINT;datetime=TIMESTAMP");
	}

	static Map<String, String> sqliteTypes() {
		return types("boolean=INTEGER;double=REAL;float=REAL;datetime=TEXT");
	}

	static Map<String, String> firebirdTypes() {
		return types("boolean=SMALLINT;text=BLOB SUB_TYPE TEXT;clob=BLOB SUB_TYPE TEXT;double=DOUBLE PRECISION;"
				+ "tinyint=SMALLINT");
	}

	static Map<String, String> accessTypes() {
		return types("varchar=TEXT;text=MEMO;clob=MEMO;boolean=YESNO;blob=LONGBINARY;timestamp=DATETIME;"
				+ "integer=LONG;int=LONG");
	}

	static Map<String, String> sqlServerTypes() {
		return types("boolean=BIT;text=NVARCHAR(MAX);clob=NVARCHAR(MAX);blob=VARBINARY(MAX);timestamp=DATETIME2;"
				+ "double=FLOAT");
	}

	/** The type mapping of the SQL dialect whose name or database type this is; none for an unknown one. */
	static Map<String, String> mappingsFor(String dialect) {
		// Any key not listed below falls to the default mapping.
		switch (KeywordSets.dialectKey(dialect)) {
		case "sybase":
			return sybaseTypes();
		case "oracle":
			return oracleTypes();
		case "mysql":
			return mysqlTypes();
		case "h2":
			return h2Types();
		case "postgres":
			return postgresTypes();
		case "derby":
			return derbyTypes();
		case "db2":
			return db2Types();
		case "sqlite":
			return sqliteTypes();
		case "firebird":
			return firebirdTypes();
		case "access":
			return accessTypes();
		case "sqlserver":
			return sqlServerTypes();
		default:
			return defaultTypes();
		}
	}
}
