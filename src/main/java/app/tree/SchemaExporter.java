/*
 * Exports several in-memory node trees into database tables inside one transaction, after the user
 * picks a connection in a dialog. exportAll opens a DatabaseSession, turns auto-commit off and
 * calls five writers in a fixed order. Each writer runs a statement through DbUtil.execute and
 * then fills one or two ParamBatch objects with a name, a parent name, a sort value and a fourth
 * text for each node. The commit happens only after all five writers return, so a failure in any
 * of them rolls back the work of all of them. Statement texts and parameter names come from the
 * strings table by index.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class SchemaExporter {

	/**
	 * Holds the decoded strings that every writer indexes by position; it is assigned only when
	 * the second block is finished.
	 */
	private static final String[] strings;

	// Decodes the string table: length-prefixed chunks in two blocks, each char
	// XOR-ed with the block key and a mask that depends on its position.
	static {
		String[] table = new String[37];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// The first chunk's length is this initial value; each later length is read from the
		// character just after the previous chunk, which the pos++ at the top of the loop then
		// skips.
		char chunkLength = '\r';
		int pos = -1;
		int key = 114;
		boolean secondBlock = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			for (int k = 0; k < chars.length; k++) {
				int mask;
				switch (k % 7) {
					case 0:
						mask = 98;
						break;
					case 1:
						mask = 109;
						break;
					case 2:
						mask = 22;
						break;
					case 3:
						mask = 78;
						break;
					case 4:
						mask = 13;
						break;
					case 5:
						mask = 61;
						break;
					default:
						mask = 80;
						break;
				}
				// k starts at zero for each chunk, so the seven-step mask cycle restarts with
				// every string.
				chars[k] = (char) (chars[k] ^ (key ^ mask));
			}
			table[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
			} else if (!secondBlock) {
				data = "";
				dataLength = "".length();
				chunkLength = '\b';
				pos = -1;
				key = 10;
				secondBlock = true;
			} else {
				strings = table;
				break;
			}
		}
	}

	public static void exportAll(boolean includeDeprecated, GraphicsConfiguration gc) {
		DatabaseSession lookup = null;
		boolean inTransaction = false;
		try {
			ConnectionHolder chooser = ConnectionDialog.showDialog(new ConnectionHolder(), DiagramRegistry.getTitle(), gc);
			if (chooser == null) {
				return;
			}
			lookup = chooser.openLookup();
			if (lookup == null) {
				return;
			}
			Log.logCounts(strings[20] + lookup + strings[19], new ParamBatch[0]);
			ProgressState.start();
			// Auto-commit is off so that all five writers form one transaction, and inTransaction
			// tells the cleanup below whether a rollback is still owed.
			lookup.setAutoCommit(false);
			inTransaction = true;

			// Each writer executes its own batches before the next one starts, yet nothing is
			// committed until all of them have returned.
			writeSettings(lookup, includeDeprecated);
			writeRecords(lookup, includeDeprecated);
			writeCategories(lookup, includeDeprecated);
			writeEntries(lookup, includeDeprecated);
			writeFields(lookup, includeDeprecated);

			DebugLog.log(strings[1]);
			lookup.commit();
			// Cleared right after the commit so the cleanup doesn't roll back work that is already
			// committed.
			inTransaction = false;
			MessageDialogs.showInfo(Strings.getText(strings[12]), lookup.toString());
		} catch (ActionException e) {
			return;
		} catch (SQLException e) {
			DbUtil.reportError(e);
		} catch (Exception e) {
			DebugLog.logException(e);
			MessageDialogs.showErrorMessageOnScreen(gc, strings[13], e.getMessage());
		}
		ProgressState.stop();
		try {
			// roll back an unfinished transaction, then release the database
			if (inTransaction) {
				lookup.rollback();
			}
			lookup.close();
		} catch (Exception e) {
			// closing is best effort
		}
	}

	private static void writeSettings(DatabaseSession lookup, boolean includeDeprecated) throws SQLException {
		// The abort flag is read once here, so a change during the loop isn't seen; a nonzero
		// value returns before any batch is executed.
		int abort = ParamBatch.abortFlag();
		Statement stmt = lookup.getConnection().createStatement();
		ParamBatch updateAll = null;

		if (includeDeprecated) {
			DbUtil.execute(lookup, stmt, strings[0]);
			updateAll = new ParamBatch(lookup, strings[11]);
		}

		DbUtil.execute(lookup, stmt, strings[8]);
		ParamBatch updateStd = new ParamBatch(lookup, strings[30]);

		List<NameNode> groups = Registry.getPrimaryProvider().getNodeList();
		int allIdx = 1;
		int stdIdx = 1;

		for (NameNode grp : groups) {
			if (abort != 0) return;
			// Unmarked groups are written only when includeDeprecated is set, and then to
			// updateAll, which exists only in that case.
			if (!grp.isMarked() && !includeDeprecated) continue;

			ParamBatch b = grp.isMarked() ? updateStd : updateAll;
			// Each batch numbers its own rows from 1, so the third marked group gets sort value 30
			// even if unmarked groups came between.
			int idx = grp.isMarked() ? stdIdx++ : allIdx++;

			b.setTruncatedString(strings[24], grp.getName());
			NameNode p = grp.getParent();
			// A root group stores an empty parent name rather than null.
			b.setTruncatedString(strings[28], (p == null) ? "" : p.getName());
			b.setInt(strings[27], idx * 10);
			b.setTruncatedString(strings[34], grp.getQualifiedName());
			b.addBatchAlways();
		}
		if (updateAll != null) updateAll.executeBatch();
		updateStd.executeBatch();

		Log.logCounts(strings[25], updateAll, updateStd);
	}

	private static void writeRecords(DatabaseSession lookup, boolean includeDeprecated) throws SQLException {
		int abort = ParamBatch.abortFlag();
		boolean w2 = ContentProfile.isKnownPackage(strings[9]);
		Statement stmt = lookup.getConnection().createStatement();
		ParamBatch updateAll = null;

		if (includeDeprecated) {
			DbUtil.execute(lookup, stmt, strings[4]);
			updateAll = new ParamBatch(lookup, strings[6]);
		}

		DbUtil.execute(lookup, stmt, strings[36]);
		ParamBatch updateStd = new ParamBatch(lookup, strings[29]);

		List<ClassNode2> flags = OptionRegistry.getVisible();
		int allIdx = 1;
		int stdIdx = 1;

		for (ClassNode2 flag : flags) {
			if (abort != 0) return;
			// Deprecated nodes are never written, and synthetic ones only when the package tested
			// above is known.
			if (flag.isDeprecated()) continue;
			if (flag.isSynthetic() && !w2) continue;
			if (!flag.isResolved() && !includeDeprecated) continue;

			ParamBatch b = flag.isResolved() ? updateStd : updateAll;
			int idx = flag.isResolved() ? stdIdx++ : allIdx++;

			b.setTruncatedString(strings[24], flag.getFullName());
			ClassNode2 p = flag.getParent();
			b.setTruncatedString(strings[28], (p == null) ? "" : p.getFullName());
			b.setInt(strings[27], idx * 10);
			b.setTruncatedString(strings[34], flag.getSourceFile());
			b.addBatchAlways();
		}
		if (updateAll != null) updateAll.executeBatch();
		updateStd.executeBatch();

		Log.logCounts(strings[26], updateAll, updateStd);
	}

	private static void writeCategories(DatabaseSession lookup, boolean includeDeprecated) throws SQLException {
		int abort = ParamBatch.abortFlag();
		// Scopes have only the extended table, so nothing is written unless includeDeprecated is
		// set.
		if (!includeDeprecated) return;

		Statement stmt = lookup.getConnection().createStatement();
		DbUtil.execute(lookup, stmt, strings[17]);

		ParamBatch updateAll = new ParamBatch(lookup, strings[18]);

		List<ScopeNode> scopes = ScopeLoader.getFlattened();
		int allIdx = 1;

		for (ScopeNode grp : scopes) {
			int idx = allIdx++;

			updateAll.setTruncatedString(strings[24], grp.getName());
			ScopeNode p = grp.getParent();
			// On abort the loop breaks after two parameters are set but before addBatchAlways, and
			// the rows already added are still executed below.
			if (abort != 0) break;
			updateAll.setTruncatedString(strings[28], (p == null) ? "" : p.getName());
			updateAll.setInt(strings[27], idx * 10);
			updateAll.setTruncatedString(strings[34], grp.getLabel());
			updateAll.addBatchAlways();
		}

		updateAll.executeBatch();
		Log.logCounts(strings[14], updateAll);
	}

	private static void writeEntries(DatabaseSession lookup, boolean includeDeprecated) throws SQLException {
		int active = ParamBatch.activeFlag();
		Connection conn = lookup.getConnection();
		Statement stmt = conn.createStatement();
		ParamBatch updateAll = null;

		if (includeDeprecated) {
			DbUtil.execute(lookup, stmt, strings[32]);
			updateAll = new ParamBatch(lookup, strings[33]);
		}

		DbUtil.execute(lookup, stmt, strings[21]);
		ParamBatch updateStd = new ParamBatch(lookup, strings[15]);

		int allIdx = 1;
		int stdIdx = 1;

		for (AssetNode assetNode : AssetRegistry.getFlatList()) {
			// Unlike the earlier writers, this one stops when its flag is zero, returning before
			// either batch runs.
			if (active == 0) return;
			if (!assetNode.isRegistered() && !includeDeprecated) continue;

			ParamBatch b = assetNode.isRegistered() ? updateStd : updateAll;
			int idx = assetNode.isRegistered() ? stdIdx++ : allIdx++;

			// Asset rows use their own parameter names from the table rather than the ones shared
			// by the other writers.
			b.setTruncatedString(strings[3], assetNode.getKey());
			AssetNode p = assetNode.getParent();
			b.setTruncatedString(strings[22], (p == null) ? "" : p.getKey());
			b.setInt(strings[35], idx * 10);
			b.setTruncatedString(strings[7], assetNode.getLabel());
			b.addBatchAlways();
		}
		if (updateAll != null) updateAll.executeBatch();
		updateStd.executeBatch();

		Log.logCounts(strings[23], updateAll, updateStd);
	}

	private static void writeFields(DatabaseSession lookup, boolean includeDeprecated) throws SQLException {
		int active = ParamBatch.activeFlag();
		if (!includeDeprecated) return;

		Statement stmt = lookup.getConnection().createStatement();
		DbUtil.execute(lookup, stmt, strings[16]);
		ParamBatch updateAll = new ParamBatch(lookup, strings[5]);

		List<Item> vals = Registry.getAllItems();

		for (int i=0; i<vals.size(); i++) {
			Item val = vals.get(i);

			// idx counts every item because all items go to the one batch; the fifth item gets
			// sort value 50.
			int idx = i + 1;

			String fname = val.getName();
			if (active == 0) {
				// leaves without running the batch, logging under the current field name
				Log.logCounts(fname, updateAll);
				return;
			}
			// Writes a debug line for the item whose name matches this table entry.
			if (fname.equals(strings[31])) {
				DebugLog.logFormat(strings[10], (Object) val.getName());
			}

			updateAll.setTruncatedString(strings[24], val.getLabel());
			Item p = val.getParent();
			updateAll.setTruncatedString(strings[28], (p == null) ? "" : p.getLabel());
			updateAll.setInt(strings[27], idx * 10);
			updateAll.setTruncatedString(strings[34], val.getQualifiedName());
			updateAll.addBatchAlways();
		}

		// Runs once after the loop; its rows stay uncommitted until exportAll commits.
		updateAll.executeBatch();
		Log.logCounts(strings[2], updateAll);

	}
}
