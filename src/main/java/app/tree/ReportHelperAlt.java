package app.tree;

/** Report bridge whose writer is set up with {@link ReportWriter12#setSkipFooter()}. */
class ReportHelperAlt {
	private final ReportWriter12 delegate;

	ReportHelperAlt(ExportContext context) {
		delegate = new ReportWriter12(context, DiagramRegistry.getDefaultCatalog());
		delegate.setSkipFooter();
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
