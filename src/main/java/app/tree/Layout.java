package app.tree;

import java.util.ArrayList;
import java.util.List;

/** The cards a document lays out for its evaluations: the postings of its entries. */
public class Layout {

	private final DocumentViewer document;

	public Layout(DocumentViewer document) {
		this.document = document;
	}

	/** The document's cards as they are now. */
	public List<Card> getSize() {
		return document.getDispatcher().getAllPostings();
	}

	/** The slots that the paths through the channel's entries give the item at the level. */
	public List<Slot> findSlots(Category4 channel, MindMapNode node, AssetNode level) {
		List<Slot> slots = new ArrayList<Slot>();
		for (Resource entry : document.getChannel(channel).getEntries()) {
			for (PathNode path : entry.getLinks()) {
				Slot slot = path.getCacheInfo(document).findSlot(node, level);
				if (slot != null)
					slots.add(slot);
			}
		}
		return slots;
	}
}
