package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Merges cards into groups, as {@link SampleMerger} merges samples: a card joins the first group
 * that agrees with it on what the options ask for ('A' the same item, 'B' the same asset,
 * 'T' the same column); with no option every card joins the first group.
 */
public class CardGrouper {

	private final DocumentViewer owner;
	private boolean sameItem;
	private boolean sameAsset;
	private boolean sameColumn;
	private final List<MeasureGroup> groups = new ArrayList<MeasureGroup>();

	public CardGrouper(DocumentViewer owner, char[] options) {
		this.owner = owner;
		// Letters other than A, B and T are ignored, and a repeated letter changes nothing.
		for (char option : options) {
			sameItem |= option == 'A';
			sameAsset |= option == 'B';
			sameColumn |= option == 'T';
		}
	}

	public void add(Card card) {
		// The first matching group wins, so the order in which cards are added decides the
		// grouping.
		for (MeasureGroup group : groups) {
			Card first = group.first();
			if ((!sameItem || first.getRank() == card.getRank()) && (!sameAsset || first.getSuit() == card.getSuit())
					&& (!sameColumn || first.getCategory() == card.getCategory())) {
				group.addMeasure(card);
				return;
			}
		}
		// A card that matches no group starts a new group and becomes that group's first card.
		groups.add(new MeasureGroup(owner, card));
	}

	public List<MeasureGroup> getGroups() {
		return groups;
	}
}
