package app.tree;

/** A state as the state table resolved it, and where it was found. */
class Resolution {

	final Score score;
	final Placement placement;

	Resolution(Score score, Placement placement) {
		this.score = score;
		this.placement = placement;
	}

	@Override
	public String toString() {
		// Prints as "score (placement)".
		return score + " (" + placement + ")";
	}
}
