package app.tree;

/** Report bridge whose writer is set up with {@link ReportWriter12#setSkipHeader()}. */
class ReportHelper {
	private final ReportWriter12 delegate;

	ReportHelper(ExportContext context) {
		delegate = new ReportWriter12(context, DiagramRegistry.getDefaultCatalog());
		delegate.setSkipHeader();
	}

	/** Delegates to {@link ReportWriter12#writeAllTrees()}. */
	void renderFirst() {
		delegate.writeAllTrees();
	}

	/** Delegates to {@link ReportWriter12#writeMatrix()}. */
	void renderSecond() {
		delegate.writeMatrix();
	}

	/** Delegates to {@link ReportWriter12#writeReport()}. */
	void renderThird() {
		delegate.writeReport();
	}
}
