package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A project kept in a database: the text of its file under a key in the PROJECTS table of the
 * connection's database, made as {@code CREATE TABLE PROJECTS (NAME VARCHAR(255) PRIMARY KEY,
 * CONTENT TEXT)}. The batch configuration names the store and the key; without a key the project
 * is kept under the database's name.
 */
class PasswordKeySource extends ChoiceDialog {
	static final String SELECT = "SELECT CONTENT FROM PROJECTS WHERE NAME = ?";
	static final String UPDATE = "UPDATE PROJECTS SET CONTENT = ? WHERE NAME = ?";
	static final String INSERT = "INSERT INTO PROJECTS (NAME, CONTENT) VALUES (?, ?)";

	private final ConnectionHolder holder;
	private final String key;
	private String title;

	PasswordKeySource(ConnectionHolder holder, String keyName) {
		this.holder = holder;
		// Without a key name the database's name becomes the key, and the title starts out as that
		// key.
		this.key = keyName != null ? keyName : holder.getDatabase();
		this.title = key;
	}

	/** A project named by a recent-file path of the form user@url, the form {@link ConnectionHolder#toString()} gives. */
	static PasswordKeySource fromPath(String path) {
		// Splits at the first '@', so any later '@' stays in the url part. A path with no '@', or
		// one starting with it, gives null.
		int at = path.indexOf('@');
		if (at <= 0) {
			return null;
		}
		ConnectionHolder holder = new ConnectionHolder(path.substring(at + 1), "", "", path.substring(0, at), null, "");
		return new PasswordKeySource(holder, null);
	}

	/** Asks for the connection of a project to open; null when none is given. */
	static PasswordKeySource openDialog(GraphicsConfiguration screen) throws ActionException {
		ConnectionHolder holder = ConnectionDialog.showDialog(new ConnectionHolder(), Strings.get("Open"), screen);
		return holder == null ? null : new PasswordKeySource(holder, null);
	}

	/** Asks for the connection to save the project in; the given password stands where the dialog leaves none. */
	static PasswordKeySource saveDialog(String password, GraphicsConfiguration screen) throws ActionException {
		ConnectionHolder holder = ConnectionDialog.showDialog(new ConnectionHolder(), Strings.get("Save"), screen);
		if (holder == null) {
			return null;
		}
		// The given password is used only when the dialog left the password null or empty.
		if (password != null && (holder.getPassword() == null || holder.getPassword().length == 0)) {
			holder.setPassword(password.toCharArray());
		}
		return new PasswordKeySource(holder, null);
	}

	/** Reads the project's text from the database and loads it; false when the database holds none under the key. */
	@Override
	public boolean confirmAction(DocumentViewer context, boolean encrypted, GraphicsConfiguration gc) throws ActionException {
		DatabaseSession session = null;
		try {
			session = holder.openLookup();
			byte[] content = null;
			try (PreparedStatement select = session.getConnection().prepareStatement(SELECT)) {
				select.setString(1, key);
				try (ResultSet rs = select.executeQuery()) {
					// NAME is the primary key, so the query returns at most one row.
					if (rs.next()) {
						content = rs.getString(1).getBytes(StandardCharsets.UTF_8);
					}
				}
			}
			if (content == null) {
				return false;
			}
			ElementNode model = ModelLoader.load(key, new ByteArrayInputStream(content));
			context.setLoading(true);
			ProjectImporter2.importProject(model, context);
			context.setLoading(false);
			return true;
		} catch (Exception e) {
			MessageDialogs.showExceptionOnScreen(gc, key, e);
			return false;
		} finally {
			// Runs on every path, including the early return when no row was found.
			close(session);
		}
	}

	/** Writes the project's text into the database under the key, replacing what it held. */
	@Override
	public boolean canProceed(DocumentViewer context, GraphicsConfiguration gc) {
		DatabaseSession session = null;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			CompactXmlWriter writer = new CompactXmlWriter(bytes, StandardCharsets.UTF_8.name(), context);
			// finish runs even when writing the report fails.
			try {
				ReportWriter7.writeReport(writer, context, false);
			} finally {
				writer.finish();
			}
			// Decodes with UTF-8, the charset the writer was given above.
			String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
			session = holder.openLookup();
			// With auto-commit off, the update and the insert take effect together at the single
			// commit below.
			session.setAutoCommit(false);
			Connection connection = session.getConnection();
			int updated;
			try (PreparedStatement update = connection.prepareStatement(UPDATE)) {
				update.setString(1, text);
				update.setString(2, key);
				updated = update.executeUpdate();
			}
			// No row was updated, so the key is new and gets a row of its own.
			if (updated == 0) {
				try (PreparedStatement insert = connection.prepareStatement(INSERT)) {
					insert.setString(1, key);
					insert.setString(2, text);
					insert.executeUpdate();
				}
			}
			session.commit();
			return true;
		} catch (Exception e) {
			MessageDialogs.showExceptionOnScreen(gc, key, e);
			return false;
		} finally {
			close(session);
		}
	}

	/**
	 * An error while closing is reported, not thrown, so it cannot override the result already
	 * returned.
	 */
	private static void close(DatabaseSession session) {
		try {
			if (session != null) {
				session.close();
			}
		} catch (SQLException e) {
			DbUtil.reportError(e);
		}
	}

	/** A project in the database is not marked as taken: nobody holds it. */
	@Override
	public String getMessage() {
		// null means no one holds the project.
		return null;
	}

	/** Nothing marks a project in the database as taken (see {@link #getMessage()}). */
	@Override
	public void onShow(GraphicsConfiguration gc) {
	}

	@Override
	public void onHide(GraphicsConfiguration gc) {
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getTitle() {
		return title;
	}

	/** The database keeps the project's text as it is: not encrypted. */
	@Override
	public boolean isEnabled() {
		// false: the text is stored as it is, not encrypted.
		return false;
	}
}
