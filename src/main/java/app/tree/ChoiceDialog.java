package app.tree;

import java.awt.GraphicsConfiguration;

import javax.swing.JOptionPane;

/**
 * A place a project is loaded from and saved to (a file, a secure store).
 * It loads the project into a {@link DocumentViewer}, writes it back, and marks
 * the document as taken while a window edits it.
 */
public abstract class ChoiceDialog {

	/** Answer of {@link #ask}: the user gave up opening the document. */
	public static final int CANCEL = 0;

	/** Answer of {@link #ask}: open the document read-only. */
	public static final int READ_ONLY = 1;

	/** Answer of {@link #ask}: open the document for editing. */
	public static final int EDIT = 2;

	/**
	 * Loads the document into the given project.
	 * @return whether the project was loaded
	 */
	public abstract boolean confirmAction(DocumentViewer context, boolean encrypted, GraphicsConfiguration gc) throws ActionException;

	/**
	 * Writes the given project to the document.
	 * @return whether the project was written
	 */
	public abstract boolean canProceed(DocumentViewer context, GraphicsConfiguration gc);

	/** Tells who holds the document now, or null when nobody does. */
	public abstract String getMessage();

	/** Marks the document as taken by this session. */
	public abstract void onShow(GraphicsConfiguration gc);

	/** Releases the mark set by {@link #onShow}. */
	public abstract void onHide(GraphicsConfiguration gc);

	/** Records the document under the given key of the recent documents. */
	public abstract void setTitle(String title);

	public abstract String getTitle();

	/** Whether the document is stored encrypted. */
	public abstract boolean isEnabled();

	/** The name shown for the document where room is short. */
	public String getShortName() {
		// Falls back on the full title unless a subclass shortens it.
		return getTitle();
	}

	/**
	 * Asks how to open the document when somebody else holds it.
	 * @param title the title of the question
	 * @return {@link #CANCEL}, {@link #READ_ONLY} or {@link #EDIT}
	 */
	public int ask(String title, GraphicsConfiguration gc) {
		String holder = getMessage();
		if (holder == null) {
			// Nobody else holds the document, so it opens for editing without asking.
			return EDIT;
		}
		// The holder's text is the question; the dialog's parent is the component for the given
		// screen.
		int answer = JOptionPane.showConfirmDialog(Strings.getParentComponent(gc), holder, title, JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE);
		// Yes means read-only, No means edit anyway.
		if (answer == JOptionPane.YES_OPTION) {
			return READ_ONLY;
		}
		if (answer == JOptionPane.NO_OPTION) {
			return EDIT;
		}
		// Cancel and closing the dialog without an answer both give CANCEL.
		return CANCEL;
	}
}
