package app.tree;

/**
 * Reads a project file, as {@link ReportWriter7} writes it, into the project of a
 * document window: the file's first element holds the project, and each part of
 * the project that the file keeps reads its own elements under it, in the order
 * the writer writes them.
 */
final class ProjectImporter2 {

	private ProjectImporter2() {
	}

	static void importProject(ElementNode root, DocumentViewer viewer) {
		// Only the first child element is read, since the writer keeps the project there.
		Node project = root.getChildElements().get(0);
		// Keep these calls in the writer's order; each part reads its own elements under the
		// project element.
		viewer.getOptions().load(project.findElementByName("attributes"));
		// The writer's own lookup finds the status, so reader and writer agree on where it sits.
		viewer.getStatus().readFrom(ReportWriter7.findStatus(project));
		viewer.readPendingA(project);
		viewer.getPreferences().load(project);
		// the categories' tags name the items the logger reads, so the plug-ins follow it
		viewer.getLogger().readFrom(project, viewer);
		viewer.getPlugins().loadFromConfig(project, null);
		viewer.getSearch().readFrom(project, viewer);
		viewer.getTimer().load(project);
		viewer.getRegistry().readFrom(project);
		viewer.getDisplay().load(project);
		viewer.getPrinter().load(project);
		viewer.getFileWatcher().readActions(project);
		viewer.getBrowser().register(project);
		viewer.getContext().readFrom(project);
		viewer.getActivityList().load(project);
		viewer.getJobs().readFrom(project, viewer);
		viewer.getDispatcher().load(project);
		viewer.getHistory().readFrom(project);
		viewer.getDiagnostics().readFrom(project, viewer);
		viewer.getIndex().readFrom(project);
		viewer.getChannelState(Category4.LOG).readFrom(project);
		viewer.getChannelState(Category4.PHYS).readFrom(project);
		viewer.getChannelState(Category4.TEMPEST).readFrom(project);
		viewer.getNetwork().readFrom(project, viewer);
		// Runs after every part is read, so the rules see the whole project.
		ReportExporter.applyRules(viewer, project);
	}
}
