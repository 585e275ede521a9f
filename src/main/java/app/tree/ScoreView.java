package app.tree;

import javax.swing.JLabel;

/** A label showing a rating the way the project writes values: described, or as its short form. */
class ScoreView {
	private final DocumentViewer config;
	private final JLabel label = new JLabel();

	ScoreView(DocumentViewer config) {
		this.config = config;
	}

	void setValue(Rating3 rating) {
		// Display mode 1 shows the rating's short form, any other mode its description, and a null
		// rating shows no text.
		label.setText(rating == null ? "" : config.getStatus().getDisplayMode() == 1 ? rating.toString() : rating.describe());
	}

	/** The label with the rating's text. */
	JLabel getValue() {
		return label;
	}
}
