package app.tree;

/**
 * One run of the project's calculation: opened on the project by {@link ModelHolder}, which holds
 * the project's refresh back until the run is finished.
 */
public class Calculation {

	// Set only while charges are traced; null in normal running.
	private static Object[] defaults;

	private final DocumentViewer model;
	private boolean settled;

	public Calculation(DocumentViewer model) {
		this.model = model;
		// The refresh is held back as soon as the run is made, so every run must reach finish to
		// end that hold.
		model.beginUpdate();
	}

	public static Object[] getDefaults() {
		return defaults;
	}

	/** The project the run is on. */
	public DocumentViewer getModel() {
		return model;
	}

	public boolean isSettled() {
		return settled;
	}

	/** Ends the run and lets the project refresh what it held back. */
	public void finish() {
		// Repeated calls to finish call endUpdate only once per run.
		if (!settled) {
			settled = true;
			model.endUpdate();
		}
	}
}
