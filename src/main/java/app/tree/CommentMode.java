package app.tree;

/** What a comment is opened from: a table cell in general, a table row, an edit command, or an entry of a style table. */
public enum CommentMode {
	DEFAULT, ROW, EDIT, ENTRY
}
