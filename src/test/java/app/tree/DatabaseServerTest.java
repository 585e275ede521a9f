/*
 * Runs connection and export checks against a live PostgreSQL server named by environment
 * variables. Each test builds its ConnectionHolder through holder, whose assumeTrue skips the
 * test, rather than failing it, when the server variable is unset or empty. The tests check that
 * the server and database reach the URL and the option string reaches the driver, that a wrong
 * password is refused with PostgreSQL's invalid-password state 28P01, and that the column types
 * TypeMappings gives for the chosen driver are accepted by the server.
 */
package app.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The database jobs against a real PostgreSQL server, which .ci/run starts; skipped where the environment names none
 * (APP_TREE_TEST_DB_SERVER, _NAME, _USER, _PASSWORD).
 */
class DatabaseServerTest {

	private static ConnectionHolder holder(String password) {
		String server = System.getenv("APP_TREE_TEST_DB_SERVER");
		assumeTrue(server != null && !server.isEmpty(), "no database server named");
		// The template's $s and $d take the server and database; the first test confirms both by
		// asking the server for its current database and user, and for the application name set in
		// the options.
		return new ConnectionHolder("jdbc:postgresql://$s/$d", server, System.getenv("APP_TREE_TEST_DB_NAME"),
				System.getenv("APP_TREE_TEST_DB_USER"), password.toCharArray(), "ApplicationName=app-tree; connectTimeout=10");
	}

	private static ConnectionHolder holder() {
		// String.valueOf turns an unset password into the text "null", so toCharArray gets a value
		// and the failure comes from the server instead.
		return holder(String.valueOf(System.getenv("APP_TREE_TEST_DB_PASSWORD")));
	}

	@Test
	void connectionPutsServerAndDatabaseInTheUrlAndHandsTheOptionsToTheDriver() throws SQLException {
		try (Connection connection = holder().connect(); Statement statement = connection.createStatement();
				ResultSet rs = statement.executeQuery(
						"SELECT current_database(), current_user, current_setting('application_name')")) {
			// The SELECT returns a single row, which next moves onto before the columns are read.
			rs.next();
			assertEquals(System.getenv("APP_TREE_TEST_DB_NAME"), rs.getString(1));
			assertEquals(System.getenv("APP_TREE_TEST_DB_USER"), rs.getString(2));
			assertEquals("app-tree", rs.getString(3));
		}
	}

	@Test
	void aWrongPasswordIsRefusedByTheServer() {
		ConnectionHolder wrong = holder("not-the-password");
		SQLException e = assertThrows(SQLException.class, wrong::connect);
		assertEquals("28P01", e.getSQLState());
	}

	@Test
	void scriptExportColumnTypesOfTheConnectionsDriverAreAcceptedByTheServer() throws SQLException {
		ConnectionHolder holder = holder();
		// The mappings are chosen by the class name of the driver that DriverManager finds for the
		// holder's URL, so the test checks the driver actually used.
		Map<String, String> types = TypeMappings.mappingsFor(DriverManager.getDriver(holder.jdbcUrl()).getClass().getName());
		StringBuilder sql = new StringBuilder("CREATE TEMPORARY TABLE export_types (");
		String[] generic = { "varchar", "integer", "int", "tinyint", "boolean", "float", "double", "datetime", "timestamp",
				"text", "clob", "blob" };
		for (int i = 0; i < generic.length; i++) {
			String mapped = types.get(generic[i]);
			// A name with no mapping is used as written; only the first column gets a length, so
			// with no mappings the SQL starts "c0 VARCHAR(40), c1 INTEGER".
			sql.append(i == 0 ? "" : ", ").append("c").append(i).append(' ')
					.append((mapped == null ? generic[i] : mapped).toUpperCase()).append(i == 0 ? "(40)" : "");
		}
		try (Connection connection = holder.connect(); Statement statement = connection.createStatement()) {
			// Any type the server rejects raises SQLException here and fails the test.
			statement.execute(sql.append(")").toString());
		}
	}
}
