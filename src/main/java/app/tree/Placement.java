package app.tree;

/** Where a resolved state was found, seen from the plane and section it was asked for. */
enum Placement {
	/** Set on the plane and section themselves. */
	HERE,
	/** Inherited from an earlier (parent) section of the same plane. */
	PHASE_BEFORE,
	/** Inherited from a parent plane. */
	PLANE_BELOW
}
