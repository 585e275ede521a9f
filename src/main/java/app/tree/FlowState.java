package app.tree;

/** The marks the report writers' loops test: the level is zero and the mode is not while they run in full. */
final class FlowState {

	private FlowState() {
	}

	static int level() {
		// Each call asks ReportBase again, and nothing is kept here.
		return ReportBase.getDefaultFlag();
	}

	static int mode() {
		return ReportBase.getAltFlag();
	}
}
