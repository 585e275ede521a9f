/*
 * Builds the Swing form for editing one database connection, shows it in a confirm dialog and
 * copies the entered values back into the caller's ConnectionHolder. showDialog creates the form,
 * which fills each field from the holder or from stored preferences. It adds a preset menu only
 * for a new connection, waits for the user, and then calls collectInfo, which saves the values to
 * preferences and to a static password cache. Static helpers map a driver or type name to a
 * normalized key, a keyword set or a type mapping. All of these use the same string table and
 * first-prefix-wins matching.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Panel body of a connection dialog; it also receives clicks on preset menu items
 * (actionPerformed) and file import requests (importByAction).
 */
public class ConnectionDialog extends BaseDialog implements ActionListener, ImportAction.Owner {

	/**
	 * Each entry holds a menu label, a URL and a user name, and some entries hold a fourth value.
	 * buildMenuBar reads only index 0, and actionPerformed reads indexes 1 and 2.
	 */
	private static final List<String[]> presets;

	private final ConnectionHolder info;

	/**
	 * Shared by every dialog in the process and keyed by buildKey, so a password typed once is
	 * offered again for the same user, server and datasource.
	 */
	private static final Map<String, char[]> passwordCache;

	private final JTextField nameField;
	private final JTextField userField;
	private final JTextField serverField;
	private final JTextField databaseField;
	private final JTextField urlField;
	private final JTextField dsField;
	private final JPasswordField passwordField;
	private final JTextField optionsField;

	/**
	 * Blocks until the dialog closes; cancelling throws ActionException. Confirming can still
	 * return null when collectInfo finds the URL, name or user empty.
	 */
	static ConnectionHolder showDialog(ConnectionHolder info, String title, GraphicsConfiguration configuration) throws ActionException {
		ConnectionDialog dialog = new ConnectionDialog(info);

		ConfirmDialog confirmDialog = new ConfirmDialog(Strings.forConfiguration(configuration), title);
		// The preset and import/export menu appears only for a new connection, which is one whose
		// holder has an empty URL.
		if (info.getUrl().isEmpty()) {
			confirmDialog.setJMenuBar(buildMenuBar(dialog));
		}
		confirmDialog.setContentPane(dialog);
		confirmDialog.pack();
		WindowLayout.applyLayout(confirmDialog);
		confirmDialog.setVisible(true);
		if (confirmDialog.isCancelled()) {
			throw new ActionException();
		}
		return dialog.collectInfo();
	}

	/**
	 * When the mode is 0, the loop stops before adding any preset and the import/export items go
	 * into the first menu. In any other mode, every preset gets an item and a second menu holds
	 * import/export.
	 */
	private static JMenuBar buildMenuBar(ConnectionDialog dialog) {
		int i = ParamBatch.getMode();

		JMenuBar result = new JMenuBar();
		JMenu dbInitMenu = new JMenu(Strings.translate(texts[47]));
		result.add(dbInitMenu);
		JMenu fileMenu = null;
		for (String[] preset : presets) {
			if (i == 0) {
				// in this mode the import/export items go into the first menu
				fileMenu = dbInitMenu;
				break;
			}
			dbInitMenu.add(createMenuItem(preset[0], dialog));
		}
		if (fileMenu == null) {
			fileMenu = new JMenu(Strings.translate(texts[51]));
		}
		result.add(fileMenu);
		fileMenu.add(new JMenuItem(new ImportAction(dialog)));
		fileMenu.add(new JMenuItem(new ExportAction3(dialog)));
		return result;
	}

	/**
	 * No action command is set, so the item's label is used as its command; actionPerformed relies
	 * on this to find the matching preset by preset[0].
	 */
	private static JMenuItem createMenuItem(String label, ConnectionDialog dialog) {
		JMenuItem item = new JMenuItem(label);
		item.addActionListener(dialog);
		return item;
	}

	/**
	 * The order of steps matters. The user, server and datasource fields must be filled before the
	 * password block, because buildKey reads them to look up the cached password.
	 */
	private ConnectionDialog(ConnectionHolder info) {
		int q = ParamBatch.getMode();

		this.nameField = new JTextField(50);
		this.userField = new JTextField(50);
		this.serverField = new JTextField();
		this.databaseField = new JTextField();
		this.urlField = new JTextField(50);
		this.dsField = new JTextField();
		this.passwordField = new JPasswordField();
		this.optionsField = new JTextField();
		this.info = info;
		// Captured before the field is touched. Later it decides whether the URL, name and user
		// are editable fields or are replaced by a read-only label.
		boolean isNew = info.getUrl().isEmpty();
		if (info.getUrl().isEmpty()) {
			this.urlField.setText(AppPrefs.getValue(texts[82], texts[50]));
			// In mode 0 the stored preference is overwritten with the holder's own empty value, so
			// no stored value is used. The same pattern repeats for name, user, server and
			// database.
			if (q == 0) {
				this.urlField.setText(info.getUrl());
			}
		} else {
			this.urlField.setText(info.getUrl());
		}
		if (info.getName().isEmpty()) {
			this.nameField.setText(AppPrefs.getValue(texts[20], ""));
			if (q == 0) {
				this.nameField.setText(info.getName());
			}
		} else {
			this.nameField.setText(info.getName());
		}
		if (info.getUser().isEmpty()) {
			this.userField.setText(AppPrefs.getValue(texts[23], texts[98]));
			if (q == 0) {
				this.userField.setText(info.getUser());
			}
		} else {
			this.userField.setText(info.getUser());
		}
		if (info.getServer().isEmpty()) {
			this.serverField.setText(AppPrefs.getValue(texts[62], texts[48]));
			if (q == 0) {
				this.serverField.setText(info.getServer());
			}
		} else {
			this.serverField.setText(info.getServer());
		}
		if (info.getDatabase().isEmpty()) {
			this.databaseField.setText(AppPrefs.getValue(texts[8], AppEdition.getModeLabel()));
			if (q == 0) {
				this.databaseField.setText(info.getDatabase());
			}
		} else {
			this.databaseField.setText(info.getDatabase());
		}
		this.dsField.setText(info.getDs());
		// A password in the holder wins. In mode 0, or when the holder has no password, the cache
		// is consulted as well, and an empty cached array is ignored so it does not blank the
		// field.
		passwordBlock: {
			char[] pass = info.getPassword();
			if (pass != null) {
				this.passwordField.setText(String.valueOf(pass));
				if (q != 0) {
					break passwordBlock;
				}
			}
			String key = buildKey();
			pass = passwordCache.get(key);
			if (pass != null && pass.length > 0) {
				this.passwordField.setText(String.valueOf(pass));
			}
		}
		this.optionsField.setText(info.getOptions());
		this.nameField.addMouseListener(new NameFieldMouseListener(this, null));
		// A new connection gets editable URL, name and user fields. In mode 0, and for an existing
		// connection, a label showing the holder's text is added as well.
		headerBlock: {
			if (isNew) {
				addField(Strings.translate(texts[24]), this.urlField);
				addField(texts[126], this.nameField);
				addField(texts[2], this.userField);
				if (q != 0) {
					break headerBlock;
				}
			}
			JLabel dbText;
			(dbText = new JLabel()).setText(info.toString());
			addField(texts[103], dbText);
		}
		addField(texts[54], this.serverField);
		addField(texts[68], this.databaseField);
		addField(Strings.translate(texts[93]), this.dsField);
		addField(Strings.translate(texts[4]), this.passwordField);
		addField(Strings.translate(texts[80]), this.optionsField);
		this.passwordField.requestFocus();
	}

	/**
	 * Formats the user, server and datasource field texts through the table's template string. The
	 * constructor and collectInfo must build the key the same way, or cached passwords are never
	 * found.
	 */
	private String buildKey() {
		return String.format(texts[60], this.userField.getText(), this.serverField.getText(), this.dsField.getText());
	}

	static boolean isMySql(String dbType) {
		String dbTypeKey = normalizeDatabaseType(dbType);
		return texts[114].equals(dbTypeKey);
	}

	static boolean isPostgreSql(String dbType) {
		String dbTypeKey = normalizeDatabaseType(dbType);
		return texts[112].equals(dbTypeKey);
	}

	/**
	 * Lowercases the name and tests the table prefixes in order, so the first match wins and a
	 * shorter prefix placed earlier would shadow a longer one. A null or empty input returns ""
	 * silently, and an unmatched name is logged as an error before returning "".
	 */
	static String normalizeDatabaseType(String driverClassName) {
		if (driverClassName == null || driverClassName.isEmpty()) {
			return "";
		}
		String lower = driverClassName.toLowerCase();
		if (startsWithIgnoreCase(lower, texts[76])) {
			return texts[78];
		}
		if (startsWithIgnoreCase(lower, texts[124])) {
			return texts[36];
		}
		if (startsWithIgnoreCase(lower, texts[49])) {
			return texts[59];
		}
		if (startsWithIgnoreCase(lower, texts[16])) {
			return texts[125];
		}
		if (startsWithIgnoreCase(lower, texts[27])) {
			return texts[84];
		}
		if (startsWithIgnoreCase(lower, texts[85])) {
			return texts[121];
		}
		if (startsWithIgnoreCase(lower, texts[104])) {
			return texts[91];
		}
		if (startsWithIgnoreCase(lower, texts[40])) {
			return texts[56];
		}
		if (startsWithIgnoreCase(lower, texts[15])) {
			return texts[57];
		}
		if (startsWithIgnoreCase(lower, texts[37])) {
			return texts[7];
		}
		if (startsWithIgnoreCase(lower, texts[106])) {
			return texts[127];
		}
		if (startsWithIgnoreCase(lower, texts[99])) {
			return texts[12];
		}
		if (startsWithIgnoreCase(lower, texts[74])) {
			return texts[109];
		}
		if (startsWithIgnoreCase(lower, texts[55])) {
			return texts[88];
		}
		if (startsWithIgnoreCase(lower, texts[52])) {
			return texts[19];
		}
		if (startsWithIgnoreCase(lower, texts[116])) {
			return texts[5];
		}
		// The same message entry is used by getDataTypes, so both log unknown names alike.
		Log.logAndRefreshMenu(LogLevel.ERROR, texts[44] + lower);
		return "";
	}

	/**
	 * Matching works as in normalizeDatabaseType, with its own prefix list, and several prefixes
	 * share one keyword set. Null, empty or unmatched input yields an empty set, and only the
	 * unmatched case logs.
	 */
	static Collection<String> getKeywords(String dbType) {
		if (dbType == null || dbType.isEmpty()) {
			return Collections.emptySet();
		}
		String lower = dbType.toLowerCase();
		if (startsWithIgnoreCase(lower, texts[120])) {
			return KeywordSets.ansiKeywords();
		}
		if (startsWithIgnoreCase(lower, texts[21])) {
			return KeywordSets.ansiKeywords();
		}
		if (startsWithIgnoreCase(lower, texts[18])) {
			return KeywordSets.sqliteKeywords();
		}
		if (startsWithIgnoreCase(lower, texts[30])) {
			return KeywordSets.oracleKeywords();
		}
		if (startsWithIgnoreCase(lower, texts[111])) {
			return KeywordSets.oracleKeywords();
		}
		if (startsWithIgnoreCase(lower, texts[128])) {
			return KeywordSets.firebirdKeywords();
		}
		if (startsWithIgnoreCase(lower, texts[70])) {
			return KeywordSets.h2Keywords();
		}
		if (startsWithIgnoreCase(lower, texts[110])) {
			return KeywordSets.derbyKeywords();
		}
		if (startsWithIgnoreCase(lower, texts[38])) {
			return KeywordSets.sybaseKeywords();
		}
		if (startsWithIgnoreCase(lower, texts[9])) {
			return KeywordSets.mysqlKeywords();
		}
		if (startsWithIgnoreCase(lower, texts[83])) {
			return KeywordSets.mysqlKeywords();
		}
		if (startsWithIgnoreCase(lower, texts[73])) {
			return KeywordSets.postgresKeywords();
		}
		if (startsWithIgnoreCase(lower, texts[33])) {
			return KeywordSets.accessKeywords();
		}
		if (startsWithIgnoreCase(lower, texts[67])) {
			return KeywordSets.accessKeywords();
		}
		if (startsWithIgnoreCase(lower, texts[100])) {
			return KeywordSets.sqlServerKeywords();
		}
		if (startsWithIgnoreCase(lower, texts[1])) {
			return KeywordSets.sqlServerKeywords();
		}
		Log.logAndRefreshMenu(LogLevel.ERROR, texts[64] + lower);
		return Collections.emptySet();
	}

	/**
	 * Uses the same prefixes in the same order as normalizeDatabaseType, so a name that normalizes
	 * to a given key gets the mapping from the matching branch. Keep the two lists in step when
	 * adding a database.
	 */
	static Map<String, String> getDataTypes(String dbType) {
		if (dbType == null || dbType.isEmpty()) {
			return Collections.emptyMap();
		}
		String lower = dbType.toLowerCase();
		if (startsWithIgnoreCase(lower, texts[76])) {
			return TypeMappings.defaultTypes();
		}
		if (startsWithIgnoreCase(lower, texts[124])) {
			return TypeMappings.sybaseTypes();
		}
		if (startsWithIgnoreCase(lower, texts[49])) {
			return TypeMappings.oracleTypes();
		}
		if (startsWithIgnoreCase(lower, texts[16])) {
			return TypeMappings.mysqlTypes();
		}
		if (startsWithIgnoreCase(lower, texts[27])) {
			return TypeMappings.mysqlTypes();
		}
		if (startsWithIgnoreCase(lower, texts[85])) {
			return TypeMappings.h2Types();
		}
		if (startsWithIgnoreCase(lower, texts[104])) {
			return TypeMappings.postgresTypes();
		}
		if (startsWithIgnoreCase(lower, texts[40])) {
			return TypeMappings.derbyTypes();
		}
		if (startsWithIgnoreCase(lower, texts[15])) {
			return TypeMappings.db2Types();
		}
		if (startsWithIgnoreCase(lower, texts[37])) {
			return TypeMappings.sqliteTypes();
		}
		if (startsWithIgnoreCase(lower, texts[106])) {
			return TypeMappings.sqliteTypes();
		}
		if (startsWithIgnoreCase(lower, texts[99])) {
			return TypeMappings.firebirdTypes();
		}
		if (startsWithIgnoreCase(lower, texts[74])) {
			return TypeMappings.accessTypes();
		}
		if (startsWithIgnoreCase(lower, texts[55])) {
			return TypeMappings.accessTypes();
		}
		if (startsWithIgnoreCase(lower, texts[52])) {
			return TypeMappings.sqlServerTypes();
		}
		if (startsWithIgnoreCase(lower, texts[116])) {
			return TypeMappings.sqlServerTypes();
		}
		Log.logAndRefreshMenu(LogLevel.ERROR, texts[44] + lower);
		return Collections.emptyMap();
	}

	/**
	 * Only the prefix is lowercased here. Every caller passes an already-lowercased string, which
	 * is what makes the comparison case-insensitive.
	 */
	private static boolean startsWithIgnoreCase(String lower, String prefix) {
		return lower.startsWith(prefix.toLowerCase());
	}

	/**
	 * URL, name and user are required, and if any is empty, null is returned and nothing is saved.
	 * Server, database, datasource and options may be empty.
	 */
	public ConnectionHolder collectInfo() {
		String url = this.urlField.getText();
		if (url == null) {
			return null;
		}
		if (url.isEmpty()) {
			return null;
		}
		String name = this.nameField.getText();
		if (name == null) {
			return null;
		}
		if (name.isEmpty()) {
			return null;
		}
		String user = this.userField.getText();
		if (user == null) {
			return null;
		}
		if (user.isEmpty()) {
			return null;
		}
		String server = this.serverField.getText();
		String database = this.databaseField.getText();
		String ds = this.dsField.getText();
		String options = this.optionsField.getText();
		// Preferences are written only after all three required fields pass.
		AppPrefs.setValue(texts[26], url);
		AppPrefs.setValue(texts[45], name);
		AppPrefs.setValue(texts[11], user);
		AppPrefs.setValue(texts[13], server);
		AppPrefs.setValue(texts[119], database);
		AppPrefs.setValue(texts[101], ds);
		AppPrefs.setValue(texts[105], options);
		// The same char array is stored in the cache and in the holder, so both refer to one
		// array.
		char[] password = this.passwordField.getPassword();
		String key = buildKey();
		passwordCache.put(key, password);
		this.info.setUrl(url);
		this.info.setName(name);
		this.info.setUser(user);
		this.info.setServer(server);
		this.info.setDatabase(database);
		this.info.setDs(ds);
		this.info.setPassword(password);
		this.info.setOptions(options);
		// The holder passed to the constructor is updated in place and returned, not copied.
		return this.info;
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		int n = ParamBatch.getMode();

		String actionCommand = actionEvent.getActionCommand();
		// Each matching preset overwrites the URL and user fields. In mode 0 the loop stops after
		// the first preset, so only that preset can match.
		for (String[] preset : presets) {
			if (preset[0].equals(actionCommand)) {
				this.urlField.setText(preset[1]);
				this.userField.setText(preset[2]);
			}
			if (n == 0) {
				break;
			}
		}
	}

	/**
	 * Static accessors give code outside an instance access to the private text fields. The
	 * password field has no accessor here.
	 */
	static JTextField getNameField(ConnectionDialog objectInfo) {
		return objectInfo.nameField;
	}

	static JTextField getUrlField(ConnectionDialog objectInfo) {
		return objectInfo.urlField;
	}

	static JTextField getUserField(ConnectionDialog objectInfo) {
		return objectInfo.userField;
	}

	static JTextField getServerField(ConnectionDialog objectInfo) {
		return objectInfo.serverField;
	}

	static JTextField getDatabaseField(ConnectionDialog objectInfo) {
		return objectInfo.databaseField;
	}

	static JTextField getDsField(ConnectionDialog objectInfo) {
		return objectInfo.dsField;
	}

	static JTextField getOptionsField(ConnectionDialog objectInfo) {
		return objectInfo.optionsField;
	}

	/**
	 * Filled once by the static initializer below; every label, preference key, prefix and preset
	 * value in this class is looked up here by index.
	 */
	private static final String[] texts;

	static {
		String[] array = new String[129];
		int count = 0;
		// the string table is kept as two XOR-encoded segments of length-prefixed chunks
		String text = "";
		int length = "".length();
		char chunkLength = '\u0015';
		int key = 81;
		boolean secondSegment = false;
		int pos = -1;
		while (true) {
			// pos points at a chunk's length character, so the pre-increment skips it and the
			// substring takes exactly chunkLength characters after it.
			char[] chars = text.substring(++pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles with the character's position modulo 7 and is combined with the
				// segment key. For example, position 8 gives 8 % 7 = 1, mask 41, and with key 81
				// the XOR value is 81 ^ 41 = 120.
				switch (index % 7) {
					case 0:
						mask = 16;
						break;
					case 1:
						mask = 41;
						break;
					case 2:
						mask = 46;
						break;
					case 3:
						mask = 43;
						break;
					case 4:
						mask = 48;
						break;
					case 5:
						mask = 20;
						break;
					default:
						mask = 3;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			} while (++index < chars.length);
			array[count++] = new String(chars).intern();
			// After a chunk, pos lands on the next length character; once past the end, the second
			// segment is set up, and after it the loop ends.
			if ((pos += chunkLength) < length) {
				chunkLength = text.charAt(pos);
				continue;
			}
			if (secondSegment) {
				break;
			}
			secondSegment = true;
			text = "";
			length = "".length();
			chunkLength = '\u0017';
			key = 93;
			pos = -1;
		}
		texts = array;
		// Presets are built from the finished table, so they must come after texts is assigned.
		presets = new ArrayList<String[]>();
		presets.add(new String[] { texts[78], texts[107], texts[28], texts[41] });
		presets.add(new String[] { texts[36], texts[102], texts[65], texts[25] });
		presets.add(new String[] { texts[22], texts[71], texts[32], texts[87] });
		presets.add(new String[] { texts[6], texts[53], texts[92] });
		presets.add(new String[] { texts[14], texts[58], texts[63] });
		presets.add(new String[] { texts[35], texts[108], texts[117] });
		presets.add(new String[] { texts[29], texts[81], texts[122] });
		presets.add(new String[] { texts[123], texts[10], texts[61] });
		presets.add(new String[] { texts[42], texts[43], texts[95] });
		presets.add(new String[] { texts[72], texts[118], texts[69] });
		presets.add(new String[] { texts[96], texts[31], texts[79] });
		presets.add(new String[] { texts[97], texts[75], texts[94], texts[46] });
		presets.add(new String[] { texts[39], texts[17], texts[0] });
		presets.add(new String[] { texts[113], texts[77], texts[90] });
		presets.add(new String[] { texts[34], texts[66], texts[89] });
		presets.add(new String[] { texts[3], texts[86], texts[115] });
		passwordCache = new HashMap<String, char[]>();
	}

	/** Fills the connection fields from a properties file; a key missing from the file leaves its field as it is. */
	@Override
	public void importByAction(ActionEvent e) {
		java.util.Properties values = ImportAction.readProperties(nameField);
		if (values == null)
			return;
		// The two arrays are matched by position, so a field and its property key must stay at the
		// same index. The password is not imported.
		JTextField[] fields = { nameField, urlField, userField, serverField, databaseField, dsField, optionsField };
		String[] keys = { "name", "url", "user", "server", "database", "datasource", "options" };
		for (int i = 0; i < fields.length; i++) {
			String value = values.getProperty(keys[i]);
			if (value != null && fields[i] != null)
				fields[i].setText(value);
		}
	}
}
