/*
 * Checks that KeywordSets gives each database dialect its reserved words and finds a dialect
 * family in driver class and product names, and that TypeMappings gives column type names per
 * dialect. Dialects that are not known fall back to the ANSI keyword set for reserved words and to
 * an empty map for types.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Rules the SQL script export rests on: reserved words and column types per database dialect. */
class SqlScriptDialectTest {

	@Test
	void scriptExportQuotesTheReservedWordsOfTheChosenDialect() {
		Collection<String> mysql = KeywordSets.keywordsFor("MySQL");
		// Lookups ignore case: limit and SELECT both match.
		assertTrue(mysql.contains("limit"));
		assertTrue(mysql.contains("SELECT"));
		assertTrue(KeywordSets.keywordsFor("MariaDB").contains("LIMIT"));
		assertFalse(KeywordSets.keywordsFor("Microsoft SQL Server").contains("LIMIT"));
		assertTrue(KeywordSets.keywordsFor("Microsoft SQL Server").contains("identity"));
		// null falls back to the ANSI set, which lacks LIMIT.
		Collection<String> unknown = KeywordSets.keywordsFor(null);
		assertEquals(KeywordSets.ansiKeywords(), unknown);
		assertFalse(unknown.contains("LIMIT"));
	}

	@Test
	void dialectFamiliesAreFoundInDriverAndProductNames() {
		assertEquals("postgres", KeywordSets.dialectKey("org.postgresql.Driver"));
		// A jTDS driver name counts as sqlserver.
		assertEquals("sqlserver", KeywordSets.dialectKey("net.sourceforge.jtds.jdbc.Driver"));
		assertEquals("sybase", KeywordSets.dialectKey("Adaptive Server Enterprise"));
		assertEquals("h2", KeywordSets.dialectKey("H2"));
		// A name with no known family gives an empty key, not null.
		assertEquals("", KeywordSets.dialectKey("Informix"));
	}

	@Test
	void columnTypesMapPerDialectAndKeepTheirPlainNameOtherwise() {
		Map<String, String> oracle = TypeMappings.mappingsFor("Oracle");
		assertEquals("VARCHAR2", oracle.get("varchar"));
		// Type names are matched in any case.
		assertEquals("VARCHAR2", oracle.get("VARCHAR"));
		assertEquals("DATETIME2", TypeMappings.mappingsFor("SQLServer").get("timestamp"));
		assertEquals("BYTEA", TypeMappings.mappingsFor("PostgreSQL").get("blob"));
		// A type with no dialect-specific name has no entry, so its plain name is kept.
		assertEquals(null, TypeMappings.mappingsFor("PostgreSQL").get("varchar"));
		assertTrue(TypeMappings.mappingsFor("Informix").isEmpty());
	}
}
