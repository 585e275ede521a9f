package app.tree;

/** How the items below an item or step group stand: how many of the applicable ones are answered yes. */
public class StateResult {
	private int yes;
	private int applicable;

	/** Counts one item in the state. */
	void add(ItemState state) {
		// Null states and states whose kind is not 1 are not applicable and leave both counts
		// unchanged.
		if (state == null || state.getKind() != 1) {
			return;
		}
		applicable++;
		if (state == ItemState.YES) {
			yes++;
		}
	}

	/** The share of applicable items answered yes, 0 to 1; -1 when none is applicable. */
	public double getRatio() {
		return applicable == 0 ? -1.0 : (double) yes / applicable;
	}

	/** The share in percent, as the model files write it; empty when no item is applicable. */
	@Override
	public String toString() {
		// Example: 2 yes of 3 applicable gives a ratio of 0.667 and the text "67%".
		return applicable == 0 ? "" : Math.round(getRatio() * 100.0) + "%";
	}
}
