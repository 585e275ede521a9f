/*
 * Builds, for each SQL dialect, a read-only set of reserved words that ignores case: the shared
 * ANSI list plus that dialect's extras. keywordsFor first maps a free-form dialect, product or
 * driver name to a family key through dialectKey, then calls the matching builder, and each call
 * builds a new set. An unrecognised name falls back to the ANSI words, and so does db2, which has
 * a family key but no case of its own.
 */
package app.tree;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/**
 * The reserved words of each database's SQL, which a table or column name must not be used as unquoted. The sets
 * ignore case.
 */
final class KeywordSets {

	/**
	 * The words are separated by single spaces so that words() can split them; a double space
	 * would add an empty word.
	 */
	private static final String ANSI = "ADD ALL ALTER AND ANY AS ASC BETWEEN BY CASE CAST CHECK COLUMN CONSTRAINT CREATE "
			+ "CROSS CURRENT CURRENT_DATE CURRENT_TIME CURRENT_TIMESTAMP CURRENT_USER DEFAULT DELETE DESC DISTINCT DROP "
			+ "ELSE END ESCAPE EXCEPT EXISTS FALSE FETCH FOR FOREIGN FROM FULL GRANT GROUP HAVING IN INNER INSERT "
			+ "INTERSECT INTO IS JOIN KEY LEFT LIKE NATURAL NOT NULL OF ON OR ORDER OUTER PRIMARY REFERENCES RIGHT "
			+ "SELECT SET SOME TABLE THEN TO TRUE UNION UNIQUE UPDATE USER USING VALUES WHEN WHERE WITH";

	private KeywordSets() {
	}

	private static Collection<String> words(String extra) {
		// The comparator makes lookups ignore case, so contains("select") finds SELECT, and a word
		// found in both lists is kept once.
		Set<String> set = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		set.addAll(Arrays.asList(ANSI.split(" ")));
		// This is skipped for ansiKeywords, which passes no extras, because splitting that text
		// would add an empty word.
		if (!extra.isEmpty()) {
			set.addAll(Arrays.asList(extra.split(" ")));
		}
		// Callers get a read-only view, so adding to it throws UnsupportedOperationException.
		return Collections.unmodifiableSet(set);
	}

	static Collection<String> ansiKeywords() {
		return words("");
	}

	static Collection<String> sqliteKeywords() {
		return words("ABORT AUTOINCREMENT GLOB INDEX LIMIT OFFSET PRAGMA RAISE REGEXP REINDEX REPLACE ROWID VACUUM");
	}

	static Collection<String> oracleKeywords() {
		return words("ACCESS AUDIT CLUSTER COMMENT COMPRESS DATE FILE LEVEL LOCK MODE NUMBER OPTION RAW RESOURCE "
				+ "ROW ROWID ROWNUM SESSION SIZE START SYNONYM SYSDATE UID VALIDATE VARCHAR2 VIEW");
	}

	static Collection<String> firebirdKeywords() {
		return words("ACTIVE DOMAIN FIRST GENERATOR INDEX POSITION ROWS SKIP TYPE VALUE");
	}

	static Collection<String> h2Keywords() {
		return words("LIMIT MINUS OFFSET QUALIFY REGEXP ROW ROWNUM SYSDATE TODAY TOP VALUE");
	}

	static Collection<String> derbyKeywords() {
		return words("BOOLEAN DATE INDEX LIMIT OFFSET POSITION TIME TIMESTAMP VALUE");
	}

	static Collection<String> sybaseKeywords() {
		return words("BROWSE FILE INDEX LOGIN MODIFY NUMERIC PUBLIC READTEXT ROWCOUNT TEXTSIZE TOP TRAN WRITETEXT");
	}

	static Collection<String> mysqlKeywords() {
		return words("CHANGE DATABASE DIV INDEX INTERVAL KEYS KILL LIMIT LOAD LOCK OPTION RANGE READ RENAME "
				+ "REPLACE SCHEMA SHOW SPATIAL STATUS TEXT USAGE XOR");
	}

	static Collection<String> postgresKeywords() {
		return words("ANALYSE ANALYZE ARRAY ASYMMETRIC BOTH COLLATE CURRENT_CATALOG CURRENT_ROLE DEFERRABLE DO ILIKE INITIALLY "
				+ "LATERAL LEADING LIMIT LOCALTIME LOCALTIMESTAMP OFFSET ONLY PLACING RETURNING SESSION_USER SYMMETRIC TRAILING "
				+ "VARIADIC VERBOSE WINDOW");
	}

	static Collection<String> accessKeywords() {
		return words("COUNTER CURRENCY DATABASE DATE IMP INDEX LEVEL LONG MEMO NAME NUMBER OWNERACCESS PASSWORD "
				+ "PERCENT TEXT TOP VALUE YESNO");
	}

	static Collection<String> sqlServerKeywords() {
		return words("BACKUP BROWSE DATABASE FILE IDENTITY INDEX OPENQUERY PERCENT PLAN PROC PUBLIC ROWCOUNT "
				+ "RULE SCHEMA TOP TRAN TRIGGER VIEW");
	}

	/** The reserved words of the SQL dialect whose name or database type this is; ANSI's for an unknown one. */
	static Collection<String> keywordsFor(String dialect) {
		// The switch dispatches on the family key, not the raw text, so a product name such as
		// "PostgreSQL 12" lands in the postgres case.
		switch (dialectKey(dialect)) {
		case "sqlite":
			return sqliteKeywords();
		case "oracle":
			return oracleKeywords();
		case "firebird":
			return firebirdKeywords();
		case "h2":
			return h2Keywords();
		case "derby":
			return derbyKeywords();
		case "sybase":
			return sybaseKeywords();
		case "mysql":
			return mysqlKeywords();
		case "postgres":
			return postgresKeywords();
		case "access":
			return accessKeywords();
		case "sqlserver":
			return sqlServerKeywords();
		default:
			return ansiKeywords();
		}
	}

	/** The family of SQL dialect that a dialect name, product name or database type names; "" when unknown. */
	static String dialectKey(String dialect) {
		// Lower-casing and removing spaces lets "SQL Server" match "sqlserver" and "MariaDB" match
		// "maria".
		String d = dialect == null ? "" : dialect.toLowerCase().replace(" ", "");
		String[][] families = { { "mysql", "mysql" }, { "maria", "mysql" }, { "postgre", "postgres" },
				{ "oracle", "oracle" }, { "sqlite", "sqlite" }, { "h2", "h2" }, { "derby", "derby" },
				{ "firebird", "firebird" }, { "sybase", "sybase" }, { "adaptiveserver", "sybase" },
				{ "sqlserver", "sqlserver" }, { "mssql", "sqlserver" }, { "jtds", "sqlserver" },
				{ "access", "access" }, { "db2", "db2" } };
		// Families are tested in array order and the first substring hit wins, so order matters
		// when a name contains two keys; "mariadb" hits maria and yields mysql. A null or empty
		// name matches nothing and gives "".
		for (String[] family : families) {
			if (d.contains(family[0])) {
				return family[1];
			}
		}
		return "";
	}
}
