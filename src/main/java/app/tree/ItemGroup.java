/*
 * Base type for groups of items built from an element node: each group reads a label and a key
 * from the node's attributes and supplies a title, a count, a list of items and a text for each
 * item. The static create method maps the lower-cased element name to the subclass that handles
 * it, using names from the keys table filled in the static block.
 */
package app.tree;

import java.util.List;

public abstract class ItemGroup {

	/**
	 * Reads the label and key attributes from the node; the node must not be null.
	 */
	protected ItemGroup(Node eNode) {
		this.label = eNode.getAttr(keys[10]);
		this.key = eNode.getAttr(keys[6]);
	}

	/** A group that no element node describes: it has no label and no key. */
	protected ItemGroup() {
		this.label = null;
		this.key = null;
	}

	abstract String describe();

	@Override
	public String toString() {
		return describe();
	}
	
	abstract int count();
	
	abstract List items();

	/**
	 * Factory that creates the item group matching the element name.
	 */
	public static ItemGroup create(ConfigSource eSrc) {
		// The name is lower-cased before comparison, so table entries must be lower-case to match.
		// Checks run in order and the first match wins; an unknown name returns null, which
		// callers must handle.
		String etype = eSrc.getElementNode().getName().toLowerCase();
		
		if(etype.equals(keys[7]))
			return new TrackIterable(eSrc);
		
		if(etype.equals(keys[8]))
			return new ItemListGroup(eSrc);
		
		if(etype.equals(keys[2]))
			return new SharedItemGroup(eSrc);
		
		if(etype.equals(keys[17]))
			return new FilteredEntryGroup(eSrc);
		
		if(etype.equals(keys[3]))
			return new AttributeGroup(eSrc);
		
		if(etype.equals(keys[11]))
			return new GroupSet(eSrc);
		
		if(etype.equals(keys[15]))
			return new Attribute2Group(eSrc);
		
		if(etype.equals(keys[4]))
			return new CategoryGroup(eSrc);
		
		if(etype.equals(keys[18]))
			return new ChoiceGroup(eSrc);
		
		if(etype.equals(keys[12]))
			return CompletionSource.byName(eSrc);
		
		if(etype.equals(keys[14]))
			return CompletionSource.byKey(eSrc);
		
		if(etype.equals(keys[16]))
			return CompletionSource.byValue(eSrc);
		
		if(etype.equals(keys[9]))
			return new LedgerGroup(eSrc);
		
		if(etype.equals(keys[0]))
			return new AssetGroup(eSrc);
		
		if(etype.equals(keys[5]))
			return new EdgeGroup(eSrc);
		
		if(etype.equals(keys[13]))
			return new OptionGroup(eSrc);
		
		if(etype.equals(keys[1]))
			return new ListSection(eSrc);

		return null;
	}

	/**
	 * Format an item object for display.
	 */
	abstract String formatItem(Object item);
	
	public String getLabel() {
		return label;
	}

	public String format(Object item) {
		return ValueFormatter.describeNamed(label, item);
	}
	
	public String getKey() {
		return key;
	}

	/**
	 * The label read from the element node.
	 */
	private final String label;

	/**
	 * The key read from the element node.
	 */
	private final String key;

	private static final String[] keys;
	
	static {
		// XOR-decode two packed tables of length-prefixed segments
		String[] decodedKeys = new String[19];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 14;
		int pos = -1;
		int base = 65;
		boolean lastTable = false;
		// Each pass decodes one segment with a mask chosen by index modulo 7 and combined with
		// base, then reads the next segment's length from the character right after it, which
		// pos++ skips. Example: the first segment covers 0 to 13, pos becomes 14, the length is
		// read there, and the next segment starts at 15.
		while(true) {
			pos++;
			char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch(index % 7) {
				case 0:
					mask = 100;
					break;
				case 1:
					mask = 116;
					break;
				case 2:
					mask = 77;
					break;
				case 3:
					mask = 39;
					break;
				case 4:
					mask = 105;
					break;
				case 5:
					mask = 55;
					break;
				default:
					mask = 40;
					break;
				}
				chars[index] = (char) (chars[index] ^ (base ^ mask));
				index++;
			} while(index < chars.length);
			decodedKeys[count++] = new String(chars).intern();
			pos += segmentLength;
			if(pos < packedLength) {
				segmentLength = packed.charAt(pos);
				continue;
			}
			// When the first table ends, the loop restarts on the second with its own first length
			// and base; once the second ends, keys holds the decoded names in order, numbered by
			// count.
			if(lastTable)
				break;
			// continue with the second table
			packed = "";
			packedLength = packed.length();
			segmentLength = 15;
			pos = -1;
			base = 67;
			lastTable = true;
		}
		keys = decodedKeys;
	}

}
