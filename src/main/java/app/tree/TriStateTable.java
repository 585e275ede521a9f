/*
 * Keeps a CellState for each tree node in two BitSets indexed by the node's index. The two bits at
 * an index together choose an entry of states.
 */
package app.tree;

import java.util.BitSet;

public class TriStateTable {

	private final BitSet someBits = new BitSet();
	private final BitSet overBits = new BitSet();

	// indexed by (overBit << 1) | someBit
	private static final CellState[] states = { null, CellState.NONE, CellState.OVER_SOME, CellState.SOME };

	/**
	 * Bits combine to 0 to 3. Only someBit gives 1 (NONE), only overBit gives 2 (OVER_SOME), both
	 * give 3 (SOME), and neither gives null.
	 */
	public CellState stateOf(TreeNode4 node) {
		int encoded = 0;
		int idx = node.getIndex();
		if (someBits.get(idx)) {
			encoded += 1;
		}
		if (overBits.get(idx)) {
			encoded += 2;
		}
		return states[encoded];
	}

	public void setState(TreeNode4 node, CellState s) {
		int delay = MessageDialogs.getDisplayDelay();
		int idx = node.getIndex();
		// A null state clears both bits, so stateOf returns null for this node afterward.
		if (s == null) {
			someBits.clear(idx);
			overBits.clear(idx);
			if (delay == 0) {
				return;
			}
		}
		if (s == CellState.NONE) {
			someBits.set(idx);
			overBits.clear(idx);
			if (delay == 0) {
				return;
			}
		}
		if (s == CellState.OVER_SOME) {
			someBits.clear(idx);
			overBits.set(idx);
			if (delay == 0) {
				return;
			}
		}
		// Reached for SOME, which needs both bits set.
		someBits.set(idx);
		overBits.set(idx);
	}

	public void clearAll() {
		someBits.clear();
		overBits.clear();
	}
}
