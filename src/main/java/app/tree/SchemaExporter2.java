package app.tree;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes the model's entries into the database.
 * Converts internal models into relational rows, one batch writer
 * per table. Skips entries that the model or the current search
 * does not show.
 */
public class SchemaExporter2
{
	private final DatabaseSession database;
	private final DocumentViewer model;
	private final BitSet usedKeys;
	private final Map<KeyPair, Integer> keyIds = new HashMap<>();

	private ParamBatch keyWriter;
	private final ParamBatch fieldWriter;
	private final ParamBatch methodWriter;
	private final ParamBatch classWriter;

	
	private static final String[] strings;

	// Decodes the string table used by this class.
	static
	{
		String[] values = new String[73];
		int count = 0;
		String blob = "";
		int blobLength = "".length();
		char partLength = '\u0016';
		int pos = -1;
		int key = 123;
		boolean lastBlob = false;
		while(true)
		{
			pos++;
			char[] chars = blob.substring(pos, pos + partLength).toCharArray();
			int k = 0;
			do
			{
				int mask;
				switch(k % 7)
				{
					case 0:
						mask = 27;
						break;
					case 1:
						mask = 105;
						break;
					case 2:
						mask = 122;
						break;
					case 3:
						mask = 82;
						break;
					case 4:
						mask = 95;
						break;
					case 5:
						mask = 48;
						break;
					default:
						mask = 7;
						break;
				}
				chars[k] = (char) (chars[k] ^ (key ^ mask));
				k++;
			}
			while(k < chars.length);
			values[count++] = new String(chars).intern();
			pos += partLength;
			if(pos < blobLength)
			{
				partLength = blob.charAt(pos);
				continue;
			}
			if(lastBlob)
			{
				break;
			}
			// The second blob has its own first part length and key.
			blob = "";
			blobLength = "".length();
			partLength = '\u0006';
			pos = -1;
			key = 32;
			lastBlob = true;
		}
		strings = values;
	}

	SchemaExporter2(DatabaseSession database, DocumentViewer model) throws SQLException
	{
		this.database = database;
		this.model = model;

		Statement stmt = database.createStatement();
		String entryTable = strings[32];
		if(database.hasTableNamed(entryTable))
		{
			SqlTable table = DbUtil.tableOf(entryTable);
			String query = strings[26] + database.qualifiedName(table);
			if(table.usesPrimaryKey(database))
			{
				query += String.format(strings[35], 
					database.toKnownName(strings[15]), database.getLabel());
			}
			stmt.executeUpdate(query);
			DebugLog.log(strings[33] + entryTable + strings[27]);
			keyWriter = new ParamBatch(database, entryTable);
		}
		
		DbUtil.execute(database, stmt, strings[1]);
		fieldWriter = new ParamBatch(database, strings[72]);
		
		DbUtil.execute(database, stmt, strings[21]);
		methodWriter = new ParamBatch(database, strings[57]);
		
		DbUtil.execute(database, stmt, strings[4]);
		classWriter = new ParamBatch(database, strings[65]);
		
		usedKeys = new BitSet();
	}

	public void export() throws SQLException
	{
		writeVariables();
		writeRelations();
		writeSummary();
		writeAnnotations();
		writeBindings();
		exportUnused();
		writeMethods();
		writeFields();
		if(keyWriter != null)
		{
			keyWriter.finish();
		}
		if(fieldWriter != null)
		{
			fieldWriter.finish();
		}
		if(methodWriter != null)
		{
			methodWriter.finish();
		}
		if(classWriter != null)
		{
			classWriter.finish();
		}
		if(keyWriter != null)
		{
			Log.logCounts(strings[59], keyWriter);
		}
		Log.logCounts(strings[8], fieldWriter);
		Log.logCounts(strings[5], classWriter);
	}

	private void writeMethods() throws SQLException
	{
		Statement stmt = database.createStatement();
		DbUtil.execute(database, stmt, strings[55]);

		ParamBatch writer = new ParamBatch(database, strings[10]);
		for(Topic section : model.getAllEntries())
		{
			writer.setTruncatedString(strings[9], section.getName());
			for(TreeNode4 child : section.getFlatItems())
			{
				TopicNode descriptor = child.getTopicItem();
				if(descriptor == null || !descriptor.isSelected())
				{
					continue;
				}
				writer.setTruncatedString(strings[6], descriptor.getName());
				writeProperty(writer, strings[67],
					descriptor.getParent().getName());

				Map<String, String> attrs = descriptor.getAttributes();
				for(String key : attrs.keySet())
				{
					writeProperty(writer, key, attrs.get(key));
				}
			}
		}
		writer.finish();
	}

	private void writeFields() throws SQLException
	{
		Statement stmt = database.createStatement();
		DbUtil.execute(database, stmt, strings[42]);

		ParamBatch writer = new ParamBatch(database, strings[7]);
		for(Topic section : model.getAllEntries())
		{
			writer.setTruncatedString(strings[14], section.getName());
			for(TreeNode4 leaf : section.getLeafItems())
			{
				writer.setTruncatedString(strings[11], leaf.getText());
				writeProperty(writer, strings[31], DocTagEditor.getPreviousSiblingName(leaf));
				writeProperty(writer, strings[36], leaf.getKey());
				writeProperty(writer, strings[43], leaf.getHint());
				writeProperty(writer, strings[44], leaf.getContext().toString());

				if(!leaf.getHooks().isEmpty())
				{
					writeProperty(writer, strings[68], DocTagEditor.formatTagNames(leaf));
				}
				if(!leaf.getViews().isEmpty())
				{
					writeProperty(writer, strings[49], DocTagEditor.formatSeeTags(leaf));
				}
				if(!leaf.getObservers().isEmpty())
				{
					writeProperty(writer, strings[70], DocTagEditor.formatLinks(leaf));
				}
			}
		}
		writer.finish();
	}

	private void writeProperty(ParamBatch writer, String name, String value) throws SQLException
	{
		writer.setTruncatedString(strings[54], name);
		writer.setTruncatedString(strings[53], value);
		writer.addRow();
	}

	private int idOf(KeyPair key) throws SQLException
	{
		Integer existing = keyIds.get(key);
		if(existing != null)
		{
			return existing;
		}
		int newId = keyIds.size();
		keyIds.put(key, newId);
		if(keyWriter != null)
		{
			keyWriter.setInt(strings[28], newId);
			keyWriter.addRow();
		}
		TreeItem base = key.getSecond();
		Item keyItem = base.docKey();

		ParamBatch writer = null;

		if(keyItem != null)
		{
			usedKeys.set(keyItem.getIndex());
			writer = fieldWriter;

			writer.setTruncatedString(strings[23], key.getFirst().getName());
			writer.setTruncatedString(strings[24], keyItem.getName());
			writer.setInt(strings[28], newId);
		}
		else if(base.getClass() == TopicNode.class)
		{
			TopicNode block = base.getTopicItem();

			writer = classWriter;
			writer.setTruncatedString(strings[71], key.getFirst().getName());
			writer.setTruncatedString(strings[9], block.getTopic().getName());
			writer.setTruncatedString(strings[24], block.getName());
			writer.setInt(strings[28], newId);
		}
		else if(base.getClass() == ArrayModel.class)
		{
			ArrayModel array = base.asSpecial();

			writer = methodWriter;
			writer.setTruncatedString(strings[71], key.getFirst().getName());
			writer.setTruncatedString(strings[51], array.getTitle());
			writer.setTruncatedString(strings[24], array.getName());
			writer.setInt(strings[28], newId);
		}
		if(writer != null)
		{
			writer.addRow();
		}
		return newId;
	}

	private void writeVariables() throws SQLException
	{
		Statement stmt = database.createStatement();
		DbUtil.execute(database, stmt, strings[12]);

		ParamBatch writer = new ParamBatch(database, strings[19]);
		// The combined list is built but not used.
		new ArrayList<>(model.getPlugins().getItems()).addAll(model.getHandlers());
		Bundle2 root = model.getSearch();
		writeEntries(writer, root);
		writeLinks(writer, root);
		writer.finish();
		Log.logCounts(strings[52], writer);
	}

	private void writeEntries(ParamBatch writer, Bundle2 folder) throws SQLException
	{
		for(Map.Entry<MethodKey, Score> entry : model.getContext().getMethodScores().entrySet())
		{
			try
			{
				MethodKey key = entry.getKey();
				if(key.getTarget() != null && !model.canShow(key.getTarget()))
				{
					continue;
				}
				if(!folder.isIncluded(key.getKeyNode()))
				{
					continue;
				}
				if(key.getKeyNode().isEditable())
				{
					continue;
				}
				Score score = entry.getValue();
				if(Score.isEmptyScore(score))
				{
					continue;
				}
				int scopeId = idOf(new KeyPair(key));
				writer.setInt(strings[62], scopeId);
				writer.setTruncatedString(strings[2], key.getKeyNode().getName());
				writer.setFloat(strings[19], score.getValue());
				writer.addRow();
			}
			catch(SQLException exc)
			{
				throw exc;
			}
		}
	}

	private void writeLinks(ParamBatch writer, Bundle2 folder) throws SQLException
	{
		Map<FieldKey, Score> scores = model.getContext().getFieldScores();
		for(Map.Entry<FieldKey, Score> entry : scores.entrySet())
		{
			try
			{
				FieldKey key = entry.getKey();
				if(key.getTarget() != null && !model.canShow(key.getTarget()))
				{
					continue;
				}
				if(!folder.isIncluded(key.getKeyNode()))
				{
					continue;
				}
				if(key.getKeyNode().isEditable())
				{
					continue;
				}
				Score score = entry.getValue();
				if(Score.isEmptyScore(score))
				{
					continue;
				}
				int scopeId = idOf(new KeyPair(key));
				writer.setInt(strings[28], scopeId);
				writer.setTruncatedString(strings[13], key.getKeyNode().getName());
				writer.setFloat(strings[19], score.getValue());
				writer.addRow();
			}
			catch(SQLException exc)
			{
				throw exc;
			}
		}
	}

	private void writeRelations() throws SQLException
	{
		Statement stmt = database.createStatement();
		DbUtil.execute(database, stmt, strings[69]);

		ParamBatch writer = new ParamBatch(database, strings[38]);
		Bundle2 folder = model.getSearch();
		try
		{
			for(Map.Entry<ScopeKey, ScopeValue> entry : model.getContext().getScopeValues().entrySet())
			{
				ScopeKey key = entry.getKey();
				TreeNode5 owner = key.getTarget();
				if(owner != null && !model.canShow(key.getTarget()))
				{
					continue;
				}
				if(!folder.isIncluded(key.getKeyNode()))
				{
					continue;
				}
				ScopeValue scope = entry.getValue();
				if(scope == null)
				{
					continue;
				}
				for(Map.Entry<Item, Item> e2 : scope.getEntries().entrySet())
				{
					Item source = e2.getKey();
					Item target = e2.getValue();
					int scopeId = idOf(new KeyPair(key, source));

					writer.setInt(strings[28], scopeId);
					writer.setTruncatedString(strings[13], key.getKeyNode().getName());
					int targetId = (idOf(new KeyPair(key, target)));
					writer.setTruncatedString(strings[66], String.valueOf(targetId));
					writer.addRow();
				}
			}
			for(Map.Entry<ScopeKey, ScopeValues> entry : model.getContext().getScopeEntries().entrySet())
			{
				ScopeKey key = entry.getKey();
				if(key.getTarget() != null && !model.canShow(key.getTarget()))
				{
					continue;
				}
				if(!folder.isIncluded(key.getKeyNode()))
				{
					continue;
				}
				ScopeValues scope = entry.getValue();
				if(scope == null)
				{
					continue;
				}
				for(Map.Entry<TreeNode4, TreeNode4> e2 : scope.getEntries().entrySet())
				{
					TreeNode4 source = e2.getKey();
					TreeNode4 target = e2.getValue();
					writer.setInt(strings[28], 
						idOf(new KeyPair(key, source)));
					writer.setTruncatedString(strings[13], key.getKeyNode().getName());
					writer.setTruncatedString(strings[47],
						String.valueOf(idOf(new KeyPair(key, target))));
					writer.addRow();
				}
			}
		}
		catch(SQLException exc)
		{
			throw exc;
		}
		writer.finish();

		Log.logCounts(strings[3], writer);
	}

	private void writeSummary() throws SQLException
	{
		Statement stmt = database.createStatement();
		DbUtil.execute(database, stmt, strings[56]);

		ParamBatch writer = new ParamBatch(database, strings[63]);
		Actions history = model.getHistory();
		Map<SourceRecord, ?> records = history.resolveText();

		for(SourceRecord record : records.keySet())
		{
			try
			{
				MindMapNode section = record.getSection();
				if(section != null && !model.isOpenable(section))
				{
					continue;
				}
				TreeNode5 page = record.getPage();
				if(page != null && !model.canShow(page))
				{
					continue;
				}
				TreeItem item = record.getFolderNode();
				if(item == null)
				{
					item = record.getItemNode();
				}
				if(item == null)
				{
					continue;
				}
				Section tag = record.getTag();
				String note = history.resolveText(page, item, tag);
				if(note == null || note.isEmpty())
				{
					continue;
				}
				KeyPair key = KeyPair.fromSource(record);
				if(key == null)
				{
					continue;
				}
				writer.setInt(strings[28], idOf(key));
				writer.setTruncatedString(strings[13], tag.isRoot() ? "" : tag.getName());
				writer.setTruncatedString(strings[41], note);
				writer.addRow();
			}
			catch(SQLException e)
			{
				throw e;
			}
		}
		writer.finish();

		Log.logCounts(strings[17], writer);
	}

	private void writeAnnotations() throws SQLException
	{
		ItemStore store = model.getNetwork();
		Statement stmt = database.createStatement();
		DbUtil.execute(database, stmt, strings[16]);

		ParamBatch writer = new ParamBatch(database, strings[48]);
		for(BindingModel binding : store.getEntries())
		{
			for(Item item : binding.getItems())
			{
				usedKeys.set(item.getIndex());
				writer.setTruncatedString(strings[9], "");
				writer.setTruncatedString(strings[37], binding.getName());
				writer.setTruncatedString(strings[24], item.getName());
				writer.addRow();
			}
		}
		for(Topic key : store.getKeys())
		{
			for(BindingModel binding : store.getKeyedEntries(key))
			{
				for(TreeNode4 target : binding.getTargets())
				{
					if(key != target.getStore())
					{
						continue;
					}
					writer.setTruncatedString(strings[9], key.getName());
					writer.setTruncatedString(strings[45], binding.getName());
					writer.setTruncatedString(strings[24], target.getName());
					writer.addRow();
				}
			}
		}
		writer.finish();
	}

	private void writeBindings() throws SQLException
	{
		Statement stmt = database.createStatement();
		DbUtil.execute(database, stmt, strings[25]);

		ParamBatch writer = new ParamBatch(database, strings[61]);
		for(TreeNode5 page : model.getPages())
		{
			Iterator iter = page.getPrimaryBindings().iterator();
			while(iter.hasNext())
			{
				writeBinding(writer, (PrimaryBinding) iter.next());
			}
			iter = page.getSecondaryBindings().iterator();
			while(iter.hasNext())
			{
				writeBinding(writer, (SecondaryBinding) iter.next());
			}
		}
		writer.finish();
		Log.logCounts(strings[18], writer);
	}

	private void writeBinding(ParamBatch writer, BindingEntry binding) throws SQLException
	{
		if(binding.getKey().isUnresolved())
		{
			DebugLog.log(strings[0], (Object) binding.getKey().getName());
		}
		int bindingId = idOf(new KeyPair(binding.getKey(), binding.getTarget()));
		writer.setInt(strings[28], bindingId);
		if(!binding.isEnabled())
		{
			writeProperty(writer, strings[50], strings[30]);
		}
		Iterator iter = Filter.all().iterator();
		while(iter.hasNext())
		{
			Filter filter = (Filter) iter.next();
			KeyMatcher matcher = filter.forKey(binding.getKey());
			if(!matcher.matches(binding.getTarget()))
			{
				writeProperty(writer, strings[58], filter.getName() + strings[46]);
			}
		}
		if(binding.isShared())
		{
			writeProperty(writer, strings[60], strings[22]);
		}
		if(Features.isDetailed())
		{
			TagList tags = binding.getTags();
			if(tags == null || tags.isEmpty())
			{
				return;
			}
			Iterator tagIter = tags.iterator();
			while(tagIter.hasNext())
			{
				Tag tag = (Tag) tagIter.next();
				writeProperty(writer, strings[40], tag.getText());
			}
		}
	}

	private void exportUnused() throws SQLException
	{
		Statement stmt = database.createStatement();
		DbUtil.execute(database, stmt, strings[39]);

		ParamBatch writer = new ParamBatch(database, strings[64]);
		writeUnused(writer);
		writer.finish();
		Log.logCounts(strings[20], writer);
	}

	// Writes each item that was marked as used once, clearing its mark.
	private void writeUnused(ParamBatch writer) throws SQLException
	{
		for(Item item : DiagramRegistry.getAllItems())
		{
			if(!usedKeys.get(item.getIndex()))
			{
				continue;
			}
			usedKeys.set(item.getIndex(), false);
			writer.setTruncatedString(strings[34], item.getName());
			writer.setBoolean(strings[29], item.isMarked());
			writer.addRow();
		}
	}
}
