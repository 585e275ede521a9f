package app.tree;

/** Something that writes its choices into a binding's layers. */
interface AttributeWriter {
	/**
	 * Writes into the binding it is given.
	 */
	void writeTo(AttributeBinding binding);
}
