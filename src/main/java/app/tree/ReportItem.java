package app.tree;

/** A run of text in a report cell or paragraph, written in one cell format. */
public interface ReportItem {

	/** Appends the text. */
	void writeText(String text);

	/** Appends the text in the given style. */
	void writeStyledText(String text, TextStyle style);

	/** Replaces the run's text with the given text. */
	void setText(String text);

	/**
	 * The one format all of this run's text is written in.
	 */
	CellFormat getFormat();

	/**
	 * addText and addStyledText only pass on to the write methods.
	 */
	default void addText(String text) {
		writeText(text);
	}

	default void addStyledText(String text, TextStyle style) {
		writeStyledText(text, style);
	}
}
