package app.tree;

/** The heading nodes of the navigator tree: the root, which stands for all, and the three groups. */
public enum NodeKind {
	ALL, PLANES, SOURCES, PHASES;

	/** The heading's text: the text resource "navigator.NAME", else its name. */
	@Override
	public String toString() {
		// The name is lower-cased, so PLANES looks up "navigator.planes".
		return Strings.getOrDefault("navigator." + name().toLowerCase(), name());
	}
}
