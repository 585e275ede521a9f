package app.tree;

import javax.swing.JTextArea;

/** The editor of one cell of a comment panel: its text, wrapped at words. */
class CommentEditor extends JTextArea {

	final CommentPanel owner;

	CommentEditor(CommentPanel owner, CellValue3 cell) {
		// A null text opens as empty, in 8 rows by 40 columns.
		super(cell.getText() == null ? "" : cell.getText(), 8, 40);
		this.owner = owner;
		setLineWrap(true);
		setWrapStyleWord(true);
	}
}
