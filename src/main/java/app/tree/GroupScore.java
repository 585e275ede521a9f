package app.tree;

/** The score of a group that applies one of its parts in each section: the section takes that part's values. */
public class GroupScore extends ScoreSet {

	public GroupScore(DocumentViewer viewer, double weight) {
		// One slot for each entry of the document's search.
		super(viewer.getSearch().getEntries().size(), weight);
	}

	/** Takes the part's values in the given section. */
	public void putChild(Scale part, int index) {
		// A null part leaves the section's values as they were.
		if (part != null) {
			putPart(part, index, index);
		}
	}

	public void setChild(Scale part, int index) {
		putChild(part, index);
	}
}
