/*
 * Builds short display strings for model objects. `describe` chooses a per-type template from
 * `ExportContext`; `describeNamed` applies one caller-supplied template to every type. Both
 * dispatch with `instanceof` to helpers that pull two texts from the object and pass them to
 * `replaceTokens`, which fills the template's two placeholders. With no template, `replaceTokens`
 * uses a default format from the table instead. Template results and `toString` fallbacks go
 * through `truncate`, and the helpers turn any exception into "".
 */
package app.tree;

class ValueFormatter
{
	/**
	* Get a string for display to the user representing the object
	*
	*/
	static String describe(ExportContext config, Object value) {
		// A null value yields "" before any dispatch happens.
		if (value == null)
			return "";
		// Without a config there are no templates, so the plain `toString` result is truncated and
		// returned.
		if (config == null)
			return truncate(value.toString());

		// Any exception thrown during dispatch yields "" instead of propagating.
		try { return describeImpl(config, value); } catch (Exception e) { return ""; }

	}

	/**
	 * The first matching `instanceof` wins, so an object of two listed types gets the earlier
	 * branch's template. The `Topic`, `DocumentViewer` and `Key` branches return `toString`
	 * without truncation.
	 */
	private static String describeImpl(ExportContext config, Object value) {
		if (value instanceof LabeledItem)
			return describeLz(config.getLabeledItemTemplate(), (LabeledItem) value);

		if (value instanceof NamedElement)
			return describeNi(config.getNamedElementTemplate(), (NamedElement) value);

		if (value instanceof MindMapNode)
			return describeMh(config.getMindMapNodeTemplate(), (MindMapNode) value);

		if (value instanceof AssetNode)
			return describeAcs(config.getAssetTemplate(), (AssetNode) value);

		// `AssetElement` values share the asset template used for `AssetNode`.
		if ((value instanceof AssetElement))
			return describeAcr(config.getAssetTemplate(), (AssetElement) value);

		if (value instanceof Resource)
			return describeAec(config.getResourceTemplate(), (Resource) value);

		if (value instanceof Item)
			return describeKb(config.getItemTemplate(), (Item) value);

		if (value instanceof TopicNode)
			return describeJ8(config.getTopicNodeTemplate(), (TopicNode) value);

		if (value instanceof Column)
			return describeAac(config.getColumnTemplate(), (Column) value);

		if (value instanceof Topic)
			return value.toString();

		if (value instanceof DocumentViewer)
			return value.toString();

		if (value instanceof Section)
			return describeLd(config.getSectionTemplate(), (Section) value);

		if (value instanceof SeriesItem)
			return describeJ3(config.getSeriesItemTemplate(), (SeriesItem) value);

		if (value instanceof TreeNode5)
			return describeNp(config.getTreeNodeTemplate(), (TreeNode5) value);

		if (value instanceof Key)
			// defer to their implementation for strings
			return value.toString();

		if (value instanceof Activity)
			return ((Activity) value).getDisplayText();

		if (value instanceof PortfolioModel)
			return ((PortfolioModel) value).getName();

		if (value instanceof Rating2)
			return describeLs(config.getRatingTemplate(), (Rating2) value);

		if (value instanceof NameNode)
			return describeAak(config.getNameNodeTemplate(), (NameNode) value);

		return truncate(value.toString());
	}


	/**
	 * `value` must be non-null; the `describe(String, Object)` overload checks this. Types without
	 * a branch here, such as `Rating2` or `NameNode`, fall through to a truncated `toString`.
	 */
	static String describeNamed(String namingKey, Object value) {
		if (namingKey == null)
			return truncate(value.toString());

		if (value instanceof LabeledItem)
			return describeLz(namingKey, (LabeledItem) value);

		if (value instanceof NamedElement)
			return describeNi(namingKey, (NamedElement) value);

		if (value instanceof MindMapNode)
			return describeMh(namingKey, (MindMapNode) value);

		if (value instanceof AssetNode)
			return describeAcs(namingKey, (AssetNode) value);

		if (value instanceof Resource)
			return describeAec(namingKey, (Resource) value);

		if (value instanceof Item)
			return describeKb(namingKey, (Item) value);

		if (value instanceof TopicNode)
			return describeJ8(namingKey, (TopicNode) value);

		if (value instanceof Column)
			return describeAac(namingKey, (Column) value);

		if (value instanceof Topic)
			return describeWf(namingKey, (Topic) value);

		if (value instanceof DocumentViewer)
			return describeLb(namingKey, (DocumentViewer) value);

		if (value instanceof Section)
			return describeLd(namingKey, (Section) value);

		if (value instanceof SeriesItem)
			return describeJ3(namingKey, (SeriesItem) value);

		if (value instanceof TreeNode5)
			return describeNp(namingKey, (TreeNode5) value);

		if (value instanceof Key)
			return describeL3(namingKey, (Key) value);

		if (value instanceof PortfolioModel)
			return ((PortfolioModel) value).getName();

		return truncate(value.toString());
	}

	public static String describeProperty(Node prp, DocumentViewer pr) {
		// Reads the template from an attribute of the node, then describes the viewer with it.
		return describeLb(prp.setAttr(ValueFormatter.strings[4], null), pr);
	}

	static String describeNi(String key, NamedElement value) {
		try
		{
			return replaceTokens(key, value.getName(), value.getLabel());
		}
		catch (Exception e)
		{
		}
			return "";
	}

	static String describeLz(String key, LabeledItem value) {
		try
		{
			return replaceTokens(key, value.getKey(), value.getValue());
		}
		catch (Exception e)
		{
		}
			return "";
	}

	static String describeAak(String key, NameNode value) {
		try
		{
			return replaceTokens(key, value.getName(), value.getQualifiedName());
		}
		catch (Exception e)
		{
		}
			return "";
	}
	
	
	static String describeMh(String key, MindMapNode value) {
		try
		{
			return replaceTokens(key, value.getLabel(), value.getText());
		}
		catch (Exception e)
		{
		}
			return "";
}

	static String describeAcs(String key, AssetNode value) {
		try
		{
			return replaceTokens(key, value.getKey(), value.getLabel());
		}
		catch (Exception e)
		{
		}
			return "";
}

	static String describeAcr(String key, AssetElement value) {
		try
		{
			return replaceTokens(key, value.getPrimaryText(), value.getSecondaryText());
		}
		catch (Exception e)
		{
		}
			return "";
}

	static String describeAec(String key, Resource value) {
		try
		{
			return replaceTokens(key, value.getTitle(), value.getSummary());
		}
		catch (Exception e)
		{
		}
			return "";
}

	static String describeKb(String key, Item value) {
		try
		{
			return replaceTokens(key, value.getPrimaryText(), value.getSecondaryText());
		}
		catch (Exception e)
		{
		}
			return "";
}

	static String describeJ8(String key, TopicNode value) {
		try
		{
			return replaceTokens(key, value.getPrimaryText(), value.getKey());
		}
		catch (Exception e)
		{
		}
			return "";
}

	static String describeAac(String key, Column value) {
		try
		{
			return replaceTokens(key, value.getPrimaryText(), value.getSecondaryText());
		}
		catch (Exception e)
		{
		}
			return "";
}

	static String describeWf(String key, Topic value) {
		try
		{
			return replaceTokens(key, value.getPrimaryText(), value.getSecondaryText());
		}
		catch (Exception e)
		{
		}
			return "";
}

	static String describeLb(String key, DocumentViewer value) {
		try
		{
			return replaceTokens(key, value.getName2(), value.getVersion());
		}
		catch (Exception e)
		{
		}
			return "";
}

	static String describeLd(String key, Section value) {
		try
		{
			// A root section fills only the first placeholder with its value; the second becomes
			// "".
			if (value.isRoot())
				return replaceTokens(key, value.getValue(), "");
			else
				return replaceTokens(key, value.getName(), value.getValue());
		}
		catch (Exception e)
		{
		}
			return "";
}

	static String describeJ3(String key, SeriesItem value) {
		try
		{
			return replaceTokens(key, value.getLabel(), value.getDescription());
		}
		catch (Exception e)
		{
		}
			return "";
}
	
	static String describeNp(String key, TreeNode5 value) {
		try
		{
			return replaceTokens(key, value.getName(), value.getDescription());
		}
		catch (Exception e)
		{
		}
			return "";
}

	/**
	 * Splits `level` into digits and formats them with a singular or plural template. For 42, a=4
	 * and b=2 with the singular form; for 123, a=1 and b=123/10%10=2 with the plural form.
	 */
	static String describeLs(String key, Rating2 value)
	{
		Strings[] guard = ConfigSource.getStrings();
		// A null key means no template, so `toString` is used.
		if (key == null)
			return value.toString();
		try {
				int level = value.getLevel();
				// A negative level is treated as having no rating and shows as "".
				if (level < 0)
					return "";

				int a, b;
				if (level > 99)
				{
					a = level / 100;
					b = level / 10 % 10;
					// `pluralForm` returns null for an unrecognized template; `String.format` then
					// throws, and the catch falls back to `value.toString()`.
					key = pluralForm(key);
					if (guard==null)
					{
						a = level / 10;
						b = level % 10;
						key = singularForm(key);
					}
				}
				else
				{
					a = level / 10;
					b = level % 10;
					key = singularForm(key);
				}
				return String.format(key, new Object[] {Integer.valueOf(a), Integer.valueOf(b)});
		} catch (Exception e) {
			return value.toString();
		}
	}

	/**
	 * Compares ignoring case against two known templates and returns the paired plural template,
	 * or null.
	 */
	private static String pluralForm(String singular)
	{
		
		if (singular.equalsIgnoreCase(ValueFormatter.strings[11]))
			return ValueFormatter.strings[12];
		else if (singular.equalsIgnoreCase(ValueFormatter.strings[0]))
			return ValueFormatter.strings[7];
		else
			return null;
	}

	/**
	 * Compares ignoring case against two known templates and returns the paired singular template,
	 * or null.
	 */
	private static String singularForm(String singular) {
		if (singular.equalsIgnoreCase(ValueFormatter.strings[5]))
			return ValueFormatter.strings[2];
		else if (singular.equalsIgnoreCase(ValueFormatter.strings[3]))
			return ValueFormatter.strings[10];
		else
			return null;
	}

	static String describeL3(String key, Key value) {
		// key is irrelevant here
		try
		{
			return value.toString();
		}
		catch (Exception e)
		{
		}

		return "";
	}

	private static String replaceTokens(String template, String h1, String v1) {
		// A null or empty template uses the default format with both texts, and that result is not
		// truncated.
		if (template == null || template.length() == 0) {
			return String.format(ValueFormatter.strings[9], new Object[] { h1, v1 });
		}

		// `replaceAll` treats the table entries as regexes and h1 and v1 as replacement strings,
		// so a '$' or '\' in a name is interpreted specially or throws. A null text throws too.
		// The helpers catch both cases and return "".
		return truncate(template.replaceAll(ValueFormatter.strings[6], h1).replaceAll(ValueFormatter.strings[8], v1));
	}

	private static String truncate(String value) {
		// Strings over 105 chars keep their first 102 and get a table suffix appended; a 200-char
		// string becomes 102 chars plus that suffix.
		if (value.length() > 105)
			return value.substring(0, 102) + ValueFormatter.strings[1];
		return value;
	}

	/**
	 * Thirteen entries, filled by the static initializer below and indexed by the methods above.
	 */
	private static final String[] strings;
	/**
	 * Fills the table from two runs of length-prefixed chunks, XORing each char with a run mask
	 * combined with a seven-step cycling salt.
	 */
	static
	{
		// two encoded blobs, each a run of length-prefixed chunks
		String[] buffer = new String[13];
		int n = 0;
		String string = "";
		int len = string.length();
		char key = '\003';
		int pos = -1;
		int mask = 38;
		boolean second = false;
		while (true)
		{
			pos++;
			char[] chars = string.substring(pos, pos + key).toCharArray();
			for (int j = 0; j < chars.length; j++)
			{
				int salt;
				switch (j % 7)
				{
				case 0:
					salt = 108;
					break;
				case 1:
					salt = 108;
					break;
				case 2:
					salt = 119;
					break;
				case 3:
					salt = 94;
					break;
				case 4:
					salt = 79;
					break;
				case 5:
					salt = 90;
					break;
				default:
					salt = 18;
				}
				chars[j] = (char) (chars[j] ^ (mask ^ salt));
			}
			buffer[(n++)] = new String(chars).intern();
			if ((pos += key) < len)
			{
				key = string.charAt(pos);
				continue;
			}
			if (second)
				break;
			second = true;
			string = "";
			len = string.length();
			key = '\003';
			pos = -1;
			mask = 73;
		}
		strings = buffer;
	}

	static String describe(String namingKey, Object value) {
		// Guards against null here, because `describeNamed` calls `value.toString()` directly.
		return value == null ? "" : describeNamed(namingKey, value);
	}

	static String describeNode(String key, TreeNode5 value) {
		return describeNp(key, value);
	}

	static String describeSection(String key, Section value) {
		return describeLd(key, value);
	}

	static String describeColumn(String key, Column value) {
		return describeAac(key, value);
	}

	static String describeAsset(String key, AssetNode value) {
		return describeAcs(key, value);
	}

	/** An entry of a topic: its item's name when it has one, else its block's. */
	static String describeItem(String key, TreeItem value) {
		// A node takes precedence over a block; with neither, the truncated title is shown.
		if (value.getNode() != null)
			return describeKb(key, value.getNode());
		if (value.getBlock() != null)
			return describeJ8(key, value.getBlock());
		return truncate(value.getTitle());
	}

	/** The text of a value in an exported table: an amount as the project writes it (a plain number in mode two). */
	static String format(DocumentViewer context, Object value) {
		// A `Measure` shows its display string; any other value goes to `TextFormatter`.
		if (value instanceof Measure)
			return ((Measure) value).getDisplayString();
		return TextFormatter.format(value);
	}
}
