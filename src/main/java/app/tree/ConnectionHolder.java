package app.tree;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The settings of one database connection, as the connection dialog collects them, and the sessions opened with
 * them. The JDBC URL may hold $s, $d and $n, which stand for the server, the database and the name (a database
 * file, as the name field lets pick); the options are ';'-separated key=value pairs handed to the driver.
 */
public class ConnectionHolder {

	private String url = "";
	private String name = "";
	private String user = "";
	private String server = "";
	private String database = "";
	private String ds = "";
	/**
	 * The caller's array is stored and returned as it is, not copied. It may be null.
	 */
	private char[] password;
	private String options = "";

	public ConnectionHolder() {
	}

	/** A connection to the database of this name on the server, which is also the connection's name. */
	public ConnectionHolder(String url, String server, String database, String user, char[] password, String options) {
		setUrl(url);
		setServer(server);
		setDatabase(database);
		// The connection's name starts as the database name.
		setName(database);
		setUser(user);
		this.password = password;
		setOptions(options);
	}

	/** The JDBC URL with the server, the database and the name put in. */
	String jdbcUrl() {
		return url.replace("$s", server).replace("$d", database).replace("$n", name);
	}

	/** Opens a connection with these settings. */
	Connection connect() throws SQLException {
		Properties info = new Properties();
		for (String pair : options.split(";")) {
			int eq = pair.indexOf('=');
			// Pairs with no '=' or an empty key are skipped. "a=1;b;=2" keeps only a=1.
			if (eq > 0) {
				info.setProperty(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
		}
		// The user and password are set after the options, so they override any user or password
		// given there. A null password is sent as "".
		info.setProperty("user", user);
		info.setProperty("password", password == null ? "" : new String(password));
		return DriverManager.getConnection(jdbcUrl(), info);
	}

	/**
	 * Opens a session: its catalog is the database type of the driver, its known names the reserved words of the
	 * database product, its type names those of the driver, and its table prefix the data source field when given.
	 */
	public DatabaseSession openLookup() throws SQLException {
		Connection connection = connect();
		DatabaseMetaData meta = connection.getMetaData();
		String driver = DriverManager.getDriver(jdbcUrl()).getClass().getName();
		return new DatabaseSession(connection, name, ConnectionDialog.normalizeDatabaseType(driver),
				ConnectionDialog.getKeywords(meta.getDatabaseProductName()), ConnectionDialog.getDataTypes(driver), user,
				ds.isEmpty() ? null : ds);
	}

	/** Opens a session, or reports why it can't and gives null. */
	public DatabaseSession lookup() {
		try {
			return openLookup();
		} catch (SQLException e) {
			DbUtil.reportError(e);
			return null;
		}
	}

	@Override
	public String toString() {
		// The password is left out, so the text can be shown.
		return user + "@" + jdbcUrl();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		// Setters turn null into "", so the string getters never return null.
		this.url = url == null ? "" : url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user == null ? "" : user;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server == null ? "" : server;
	}

	public String getDatabase() {
		return database;
	}

	public void setDatabase(String database) {
		this.database = database == null ? "" : database;
	}

	public String getDs() {
		return ds;
	}

	public void setDs(String ds) {
		this.ds = ds == null ? "" : ds;
	}

	public char[] getPassword() {
		return password;
	}

	public void setPassword(char[] password) {
		this.password = password;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options == null ? "" : options;
	}
}
