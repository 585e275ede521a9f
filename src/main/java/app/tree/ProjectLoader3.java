package app.tree;

/**
 * Loads a project kept as a configuration document (a file that {@link DocumentReader}
 * reads): a map whose "project" entry holds the project's comment, its options (a list of
 * entries with group, key and value, as {@link Attributes} keeps them) and its schema
 * sections, which {@link SchemaLoader} loads.
 */
final class ProjectLoader3 {

	private ProjectLoader3() {
	}

	/**
	 * @param document a configuration document, or a section of one
	 * @return whether the document held a project, which is then loaded
	 */
	static boolean loadProject(DocumentViewer context, ConfigNode document) {
		ConfigNode project = document.getNode("project");
		// A missing entry, or one that is not a map, means no project, and nothing is changed.
		if (project == null || !project.isMap()) {
			return false;
		}
		String comment = project.getString("comment");
		// The comment set earlier is kept when the document gives none.
		if (comment != null) {
			context.setComment(comment);
		}
		for (ConfigNode option : project.getNodeList("options")) {
			// Group and value default to empty text, and the key is passed as the document gives
			// it.
			context.getOptions().put(option.getStringOr("group", ""), option.getString("key"), option.getStringOr("value", ""));
		}
		for (ConfigNode section : project.getNodeList("sections")) {
			// A section without a name loads under the empty name.
			SchemaLoader.loadSection(context, section.getStringOr("name", ""), section);
		}
		return true;
	}
}
