/*
 * Builds a ConfigNode tree from the values a JsonParser reads, recursing into objects and arrays
 * while a path stack records the current position. Scalars go straight into their map or list.
 * Each nested map or list is offered to the first PathRule whose matcher fits the current path,
 * and it is dropped if that rule's filter rejects it. parse runs this once and caches the root.
 */
package app.tree;

import java.io.IOException;
import java.util.Set;
import java.util.Stack;

public class TreeParser
{
	private static final String[] STRINGS;

	private final JsonParser reader;
	private final Set<PathRule> rules;
	private Stack<String> path;
	private ConfigNode root;

	/**
	 * Any exception is logged, and whatever root holds is returned, which is null if the first
	 * parse failed. A later call tries again only while root is still null.
	 */
	public ConfigNode parse()
	{
		try
		{
			if (root == null)
				root = parseValue(reader.readValue());
		}
		catch (final Exception ex)
		{
			DebugLog.logException(ex);
		}

		return root;
	}

	/**
	 * A scalar passed in becomes a one-element list. An object becomes a map and an array becomes
	 * a list, each read up to its end token. Anything else is stored in a map under STRINGS[1].
	 */
	private ConfigNode parseValue(JsonValue value) throws IOException
	{
		if (value.isScalar())
		{
			ConfigNode node = ConfigNode.ofList();
			node.add(value.getValue());

			return node;
		}
		else if (value.isObjectStart())
		{
			ConfigNode node = ConfigNode.ofMap();
			// This marker is popped at the object's end, so the rules see one extra segment for
			// each object level.
			path.push(STRINGS[0]);
			for (value = reader.readValue();;)
			{
				if (value.isObjectEnd())
				{
					path.pop();
					break;
				}
				else if (value.isName())
				{
					String name = value.toString();
					// The entry's name stays on the path while its value is parsed, so
					// acceptsValue sees it as the innermost segment.
					path.push(name);
					value = reader.readValue();
					// skip the separator between name and value
					if (value.kind == 3)
						value = reader.readValue();

					if (value.isScalar())
						node.put(name, value.getValue());
					else
					{
						ConfigNode n = parseValue(value);
						if (n == null)
							return null;
						if (acceptsValue(n))
							node.put(name, (Object)n);
					}
					path.pop();
				}
				// When the reader returns null, the loop ends and the partly filled map is
				// returned.
				if ((value = reader.readValue()) == null)
					break;
				// skip the separator between entries
				if (value.kind == 2)
					value = reader.readValue();
			}

			return node;
		}
		else if (value.isArrayStart())
		{
			ConfigNode node = ConfigNode.ofList();
			path.push(STRINGS[2]);
			for (value = reader.readValue();;)
			{
				if (value.isArrayEnd())
				{
					path.pop();
					return node;
				}
				if (value.isScalar())
					node.add(value.getValue());
				else
				{
					ConfigNode n = parseValue(value);
					if (n == null)
						return null;
					if (acceptsValue(n))
						node.add(n);
				}
				// an unterminated array ends up in the wrapper below
				if ((value = reader.readValue()) == null)
					break;
				// skip the separator between entries
				if (value.kind == 2)
					value = reader.readValue();
			}
		}

		ConfigNode map = ConfigNode.ofMap();
		map.put(STRINGS[1], value);

		return map;
	}

	/**
	 * With no rules, every value is kept. Otherwise the first rule in the set's iteration order
	 * whose matcher fits decides, and a value that no rule matches is kept.
	 */
	private boolean acceptsValue(ConfigNode value)
	{
		if (rules == null)
			return true;

		for (PathRule rule : rules)
		{
			if (rule.getMatcher().matches(path))
				return rule.getHandler().accept(value);
		}

		return true;
	}

	/**
	 * The path starts empty; rules may be null, which accepts every value.
	 */
	TreeParser(JsonParser reader, Set<PathRule> rules)
	{
		path = new Stack<>();

		this.reader = reader;
		this.rules = rules;
	}

	static
	{
		// Fills the three entries of STRINGS the same way DocumentWriter3 does, but with a first
		// chunk length of 2 and its own key table.
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = 2;
		int offset = -1;

		for (;;)
		{
			char[] chars = encoded.substring(++offset, offset + chunkLength).toCharArray();
			int pos = 0;

			// each character is XORed with a fixed key and a position-dependent value
			do
			{
				int mask;
				switch (pos % 7)
				{
					case 0:
						mask = 86;
						break;
					case 1:
						mask = 61;
						break;
					case 2:
						mask = 88;
						break;
					case 3:
						mask = 42;
						break;
					case 4:
						mask = 30;
						break;
					case 5:
						mask = 111;
						break;
					default:
						mask = 44;
						break;
				}
				chars[pos] = (char)(chars[pos] ^ (27 ^ mask));
				pos++;
			}
			while (pos < chars.length);

			decoded[count++] = new String(chars).intern();

			if ((offset += chunkLength) >= encodedLength)
				break;

			chunkLength = encoded.charAt(offset);
		}

		STRINGS = decoded;
	}
}
