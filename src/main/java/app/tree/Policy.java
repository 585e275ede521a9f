package app.tree;

/** The access policy a category's entry names in one of its attributes, as written there. */
public final class Policy {

	private final String text;

	private Policy(String text) {
		this.text = text;
	}

	/** The policy named in the node's attribute; an empty one when the attribute is missing. */
	public static Policy fromNode(Node node, String attribute) {
		// A null node counts the same as a missing attribute.
		String value = node == null ? null : node.getAttr(attribute);
		// Trimmed, so spaces around the attribute's value do not change the policy's text.
		return new Policy(value == null ? "" : value.trim());
	}

	@Override
	public String toString() {
		return text;
	}
}
