package app.tree;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The boxes of a document's items in its graph views, kept between showings so that a
 * graph opens the way it was left. The boxes count as laid out until an item without a
 * box comes in; then the view lays all of them out again.
 */
public class GraphBoxes {

	private final Map<MindMapNode, Box2> boxes = new HashMap<MindMapNode, Box2>();
	/**
	 * This starts false, so a fresh instance counts as not laid out until reset or readFrom.
	 */
	private boolean laidOut;

	/** Gives each item of the view a box; a new one means the view must be laid out again. */
	public void prepare(Set<MindMapNode> nodes) {
		for (MindMapNode node : nodes) {
			if (!boxes.containsKey(node)) {
				// A new item's box starts at 0,0, and its size is left to the layout.
				boxes.put(node, new Box2(0, 0));
				laidOut = false;
			}
		}
	}

	/**
	 * This is null for an item that was never prepared or read.
	 */
	public Box2 getBounds(MindMapNode node) {
		return boxes.get(node);
	}

	public Box2 boundsOf(MindMapNode node) {
		return getBounds(node);
	}

	/**
	 * This and isLaidOut report the same flag.
	 */
	public boolean isPositioned() {
		return laidOut;
	}

	public boolean isLaidOut() {
		return laidOut;
	}

	/** Marks the boxes as laid out, as a view is about to place them all afresh. */
	public void reset() {
		laidOut = true;
	}

	public void markLaidOut() {
		reset();
	}

	/** Writes the boxes, each with its item's id, into a project file; a minimal file leaves them out. */
	public void writeTo(CompactXmlWriter writer, boolean fileMinimal) {
		// An empty set of boxes writes nothing, so no empty layout element appears in the file.
		if (fileMinimal || boxes.isEmpty())
			return;
		writer.beginObject("layout");
		for (Map.Entry<MindMapNode, Box2> entry : boxes.entrySet()) {
			Box2 box = entry.getValue();
			writer.beginObject("box");
			writer.intAttribute("item", entry.getKey().getId());
			writer.intAttribute("x", box.getPosX());
			writer.intAttribute("y", box.getPosY());
			writer.intAttribute("width", box.getWidth());
			writer.intAttribute("height", box.getHeight());
			writer.endObject();
		}
		writer.endObject();
	}

	/** Reads back the boxes that {@link #writeTo} writes under the project element; they count as laid out. */
	public void readFrom(Node project, DocumentViewer viewer) {
		Node layout = project.findElementByName("layout");
		if (layout == null)
			return;
		for (Node box : layout.getElementsByName("box")) {
			// Boxes whose item id no longer resolves are skipped.
			MindMapNode node = viewer.getRegistry().findNode(box.getAttr("item"));
			if (node == null)
				continue;
			// Missing attributes read as 0.
			Box2 bounds = new Box2(box.getIntAttr("x", 0), box.getIntAttr("y", 0));
			bounds.setSize(box.getIntAttr("width", 0), box.getIntAttr("height", 0));
			boxes.put(node, bounds);
		}
		// This is reached only when a layout element exists, even if none of its boxes resolved.
		markLaidOut();
	}
}
