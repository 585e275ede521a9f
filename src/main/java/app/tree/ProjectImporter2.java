package app.tree;

/**
 * Reads a project file, as {@link ReportWriter7} writes it, into the project of a
 * document window: each part of the project that the file keeps reads its own
 * element of the file's root.
 */
final class ProjectImporter2 {

	private ProjectImporter2() {
	}

	static void importProject(ElementNode root, DocumentViewer viewer) {
		viewer.getOptions().load(root.findElementByName("attributes"));
		viewer.getPreferences().load(root);
		viewer.getTimer().load(root);
		viewer.getLogger().readFrom(root, viewer);
		viewer.getDisplay().load(root);
		viewer.getPrinter().load(root);
		viewer.getDispatcher().readFrom(root);
		viewer.getIndex().readFrom(root);
	}
}
