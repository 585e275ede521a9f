package app.tree;

/** Kind of a tree entry of a topic: its own item, a hidden one, a see-also, or one of the link kinds. */
public enum Flag {
	/**
	 * The constant names, spelling included, are what name() and valueOf() use.
	 */
	Control, Question, See, Reference, ControlLink, VRerefence, FamilyLink, Contramedida
}
