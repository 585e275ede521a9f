package app.tree;

/** The risk-analysis methodology an asset node is assessed by; children take their parent's. */
public enum Methodology {
	/**
	 * Declaration order fixes ordinal() for both constants.
	 */
	MAGERIT, X
}
