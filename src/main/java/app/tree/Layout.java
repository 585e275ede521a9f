package app.tree;

import java.util.ArrayList;
import java.util.List;

/** The cards a document lays out for its evaluations: the postings of its entries. */
public class Layout extends AltEngine {

	private final DocumentViewer document;

	public Layout(DocumentViewer document) {
		super(document);
		this.document = document;
	}

	/** The document's cards as they are now. */
	public List<Card> getSize() {
		// Gives the dispatcher's list as it stands at the time of the call.
		return document.getDispatcher().getAllPostings();
	}

	/** The candidates the reports rank: one for each of the document's cards, on the item the card is for. */
	public List<TreeItem2> getCandidates() {
		// A new list with new ItemCharges on each call, so wrappers from two calls are different
		// objects.
		List<TreeItem2> candidates = new ArrayList<TreeItem2>();
		for (Card card : getSize()) {
			candidates.add(new ItemCharges(card.getRank(), card));
		}
		return candidates;
	}

	/** The document's cards as they are now, as the reports walk them. */
	public Card[] getCards() {
		// A fresh array on each call.
		return getSize().toArray(new Card[0]);
	}

	/** The slots that the paths through the channel's entries give the item at the level. */
	public List<Slot> findSlots(Category4 channel, MindMapNode node, AssetNode level) {
		List<Slot> slots = new ArrayList<Slot>();
		for (Resource entry : document.getChannel(channel).getEntries()) {
			for (PathNode path : entry.getLinks()) {
				Slot slot = path.getCacheInfo(document).findSlot(node, level);
				// Paths that give no slot add nothing; slots are collected entry by entry, and
				// path by path within an entry.
				if (slot != null)
					slots.add(slot);
			}
		}
		return slots;
	}

	/** The paths of all the channel's entries, entry by entry. */
	public List<PathNode> getPaths(Category4 channel) {
		List<PathNode> paths = new ArrayList<PathNode>();
		for (Resource entry : document.getChannel(channel).getEntries()) {
			paths.addAll(entry.getLinks());
		}
		return paths;
	}

	/** The entries the tables and exports walk: the candidates. */
	public List<TreeItem2> getItems() {
		// Same as getCandidates, so each call makes new wrappers.
		return getCandidates();
	}
}
