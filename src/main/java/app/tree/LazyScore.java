package app.tree;

/** The score of a group of the kind a metric takes by itself, over the project's sections: the weighted mean of its parts. */
public class LazyScore extends ScoreSet {

	public LazyScore(DocumentViewer viewer, double weight) {
		// One slot per search entry, counted when the score is made.
		super(viewer.getSearch().getEntries().size(), weight);
	}
}
