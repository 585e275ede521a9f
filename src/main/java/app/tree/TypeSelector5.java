package app.tree;

import java.util.BitSet;

/** The modifier selector read from an element: the security level names, comma separated. */
public class TypeSelector5 extends ModifierSetFilter {

	TypeSelector5(Node e) {
		super(readLevels(e));
	}

	private static BitSet readLevels(Node e) {
		BitSet bits = new BitSet();
		for (String name : Splitter.split(e.getNodeName())) {
			EntryType type = EntryType.parse(name);
			// Unknown names are skipped; each known type sets the bit at its enum position.
			if (type != null)
				bits.set(type.ordinal());
		}
		return bits;
	}
}
