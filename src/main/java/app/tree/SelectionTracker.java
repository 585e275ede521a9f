/*
 * Tracks which items are directly selected and lazily derives three facts per item index: whether
 * it or an ancestor is selected, whether all of its children are covered, and whether any child
 * is. Changes go through select, deselect or toggle, which flip the direct bit and clear the
 * cached state of the item's whole subtree and its ancestor chain. The query methods recompute an
 * item only when its bit in stale is clear.
 */
package app.tree;

import java.util.BitSet;

public class SelectionTracker {

	private final BitSet selected = new BitSet();
	/**
	 * A set bit means the item's derived bits are current; a clear bit forces computeState on the
	 * next query.
	 */
	private final BitSet stale = new BitSet();
	private final BitSet partial = new BitSet();
	private final BitSet isSelected = new BitSet();
	private final BitSet inherited = new BitSet();

	public boolean isEmpty() {
		return selected.isEmpty();
	}
	/**
	 * The derived bitsets keep their old values, but clearing stale makes every item recompute
	 * before those values are read.
	 */
	public void reset() {
		selected.clear();
		stale.clear();
	}
	
	public void select(Item item) {
		if(item==null) return;
		if(selected.get(item.getIndex()))
			return;
		selected.flip(item.getIndex());
		invalidate(item);
	}

	public void deselect(Item item) {
		if(item==null) return;
		if(!selected.get(item.getIndex()))
			return;
		selected.flip(item.getIndex());
		invalidate(item);
	}

	/**
	 * Unlike select and deselect, toggle flips regardless of the current state and does not check
	 * for null.
	 */
	public void toggle(Item item) {
		selected.flip(item.getIndex());
		invalidate(item);
	}

	public boolean isSelected(Item item) {
		return selected.get(item.getIndex());
	}

	public boolean isPartial(Item item) {
		if (!stale.get(item.getIndex()))
			computeState(item);
		return partial.get(item.getIndex());
	}

	public boolean isFullySelected(Item item) {
		if (!stale.get(item.getIndex()))
			computeState(item);
		return isSelected.get(item.getIndex());
	}

	public boolean isInherited(Item item) {
		if (!stale.get(item.getIndex()))
			computeState(item);
		return inherited.get(item.getIndex());
	}

	/**
	 * inherited is set when the item or any ancestor is directly selected. For an item with
	 * children, the full bit is set when every child is directly selected or itself full, and the
	 * partial bit when any child is directly selected or partial. For example, children A selected
	 * and B an unselected leaf give full false and partial true; a leaf gets neither bit.
	 */
	private void computeState(Item item) {
		inherited.clear(item.getIndex());
		partial.clear(item.getIndex());

		boolean self = false;

		Strings[] guard = AbstractViewPanel.getBuffers();
		isSelected.clear(item.getIndex());

		for (Item p = item; p != null; p = p.getParent()) {

			self = selected.get(p.getIndex());
			if (guard != null) {
				break;
			}

			if (self) {
				inherited.set(item.getIndex());
				break;
			}
		}
		if (guard == null)
			self = item.hasChildren();

		if (self) {
			boolean all = true, any = false;
			boolean interrupted = false;
			for (Item c : item.getChildren()) {
				if (guard != null) {
					interrupted = true;
					break;
				}
				all &= isSelected(c) || isFullySelected(c);
				any |= isSelected(c) || isPartial(c);
			}

			if (!interrupted)
				isSelected.set(item.getIndex(), all);
			partial.set(item.getIndex(), any);
		}

		stale.set(item.getIndex());
	}

	/**
	 * A change alters inherited for every descendant and the full or partial bits for every
	 * ancestor, so both directions are cleared.
	 */
	private void invalidate(Item item) {
		invalidateChildren(item);
		Strings[] guard = AbstractViewPanel.getBuffers();
		for (Item p = item; p != null; p = p.getParent()) {
			stale.clear(p.getIndex());
			if (guard != null)
				break;
		}
	}

	private void invalidateChildren(Item item) {
		Strings[] guard = AbstractViewPanel.getBuffers();
		stale.clear(item.getIndex());
		for (Item c : item.getChildren()) {
			invalidateChildren(c);
			if (guard != null)
				break;
		}
	}
}
