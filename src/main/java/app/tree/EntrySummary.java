/*
 * Renders a Resource as display text: the entry's own toString, then a prefixed list of relation
 * names, then a prefixed list of tag keys. Each list is left out when its collection is empty. All
 * prefixes and separators come from the labels array. Equality and hashing depend only on the
 * wrapped entry, so two summaries of the same Resource are interchangeable in sets and maps.
 */
package app.tree;

class EntrySummary
{
	private final Resource entry;

	EntrySummary(Resource entry)
	{
		this.entry = entry;
	}

	@Override
	public String toString()
	{
		StringBuilder summary = new StringBuilder(entry.toString());
		appendAttributes(summary);
		appendTags(summary);
		return summary.toString();
	}

	/**
	 * Appends labels[2], then the names joined by labels[3]. For relations A and B the text grows
	 * by prefix, A, separator, B.
	 */
	private void appendAttributes(StringBuilder sb)
	{
		int state = Resource.checkMode();
		if (entry.getRelations().isEmpty())
			return;

		sb.append(labels[2]);
		boolean first = true;
		for (NameNode attr : entry.getRelations())
		{
			// Names are appended only when Resource.checkMode() returned 0; otherwise only the
			// prefix is added.
			if (state != 0)
				return;
			if (!first)
				sb.append(labels[3]);
			sb.append(attr.getName());
			first = false;
			if (state != 0)
				break;
		}
		sb.append("");
	}

	/**
	 * Works like appendAttributes but for tag keys, with labels[1] as the prefix and labels[0] as
	 * the separator.
	 */
	private void appendTags(StringBuilder sb)
	{
		int state = Resource.getMode();
		if (entry.getValues().isEmpty())
			return;

		sb.append(labels[1]);
		boolean first = true;
		for (LabeledItem tag : entry.getValues())
		{
			// The gate is the reverse of appendAttributes: keys are appended only when
			// Resource.getMode() returned a non-zero value.
			if (state == 0)
				return;

			if (!first)
				sb.append(labels[0]);
			sb.append(tag.getKey());
			first = false;

			if (state == 0)
				break;
		}
		sb.append("");
	}

	public Resource getEntry()
	{
		return entry;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		EntrySummary that = (EntrySummary) o;

		// Null-safe comparison of the wrapped entries. hashCode below uses the same field and
		// returns 0 for null, so the two stay consistent.
		return entry != null ? entry.equals(that.entry) : that.entry == null;
	}

	@Override
	public int hashCode()
	{
		return entry != null ? entry.hashCode() : 0;
	}

	/**
	 * Four strings from the static block, used by index as tag separator, tag prefix, relation
	 * prefix and relation separator.
	 */
	private static final String[] labels;

	static
	{
		// Labels are stored as length-prefixed chunks, each XOR-masked by position
		String[] decoded = new String[4];
		int count = 0;
		String data = "";
		int chunkLength = 2;
		int key = 105;
		boolean secondPart = false;
		int pos = -1;
		while (true)
		{
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do
			{
				int mask;
				switch (index % 7)
				{
				case 0:
					mask = 124;
					break;
				case 1:
					mask = 19;
					break;
				case 2:
					mask = 17;
					break;
				case 3:
					mask = 35;
					break;
				case 4:
					mask = 107;
					break;
				case 5:
					mask = 30;
					break;
				default:
					mask = 102;
					break;
				}
				chars[index] ^= key ^ mask;
				index++;
			}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();

			pos += chunkLength;
			if (pos < data.length())
			{
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondPart)
				break;
			data = "";
			chunkLength = 2;
			pos = -1;
			key = 97;
			secondPart = true;
		}
		labels = decoded;
	}
}
