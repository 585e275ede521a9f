package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A saved view of a graph: the box of each item shown and the items it links to. It is kept
 * as text too, one line per item: its id, the box's x, y, width and height, then the ids of
 * its targets; {@link #save()} reads the text back into boxes and links.
 */
public class GraphState {

	private final DocumentViewer model;
	private final Map<MindMapNode, Box2> boxes = new LinkedHashMap<MindMapNode, Box2>();
	private final Map<MindMapNode, List<MindMapNode>> targets = new LinkedHashMap<MindMapNode, List<MindMapNode>>();
	private String text = "";
	/**
	 * This is set by setText and cleared by save. While it is set, every reader first parses the
	 * text.
	 */
	private boolean pending;

	public GraphState(DocumentViewer model) {
		this.model = model;
	}

	/** Keeps the cell's box, as it is now, and the items its cell links to. */
	public void put(MindMapNode node, GraphNode3 cell) {
		// These entries bypass the text. A text set earlier and not yet read replaces them at the
		// next read.
		boxes.put(node, new Box2(cell.getBounds()));
		List<MindMapNode> linked = new ArrayList<MindMapNode>();
		for (GraphNode3 child : cell.getChildren())
			linked.add(child.getModel());
		targets.put(node, linked);
	}

	public Collection<MindMapNode> getNodes() {
		read();
		return boxes.keySet();
	}

	public Box2 getBounds(MindMapNode node) {
		read();
		return boxes.get(node);
	}

	public List<MindMapNode> getTargets(MindMapNode node) {
		read();
		List<MindMapNode> linked = targets.get(node);
		// An unknown item gives a fresh empty list, so adding to it stores nothing.
		return linked != null ? linked : new ArrayList<MindMapNode>();
	}

	public List<MindMapNode> getLinkedNodes(MindMapNode node) {
		return getTargets(node);
	}

	/**
	 * These four need the item to have a box, and they fail on one that has none.
	 */
	public int getFirstCount(MindMapNode node) {
		return getBounds(node).getPosX();
	}

	public int getSecondCount(MindMapNode node) {
		return getBounds(node).getPosY();
	}

	public int getThirdCount(MindMapNode node) {
		return getBounds(node).getWidth();
	}

	public int getFourthCount(MindMapNode node) {
		return getBounds(node).getHeight();
	}

	public void setText(String text) {
		// A null text counts as empty, which gives no boxes once read.
		this.text = text == null ? "" : text;
		pending = true;
	}

	public void setContent(String text) {
		setText(text);
	}

	/** Adds lines to the text; they take effect with the next {@link #save()}. */
	public void append(String more) {
		// The text is rebuilt from the parsed boxes, so lines of unknown items are dropped before
		// the new lines are added.
		read();
		String current = toText(false);
		// An empty current text takes the new lines without a leading newline.
		setText(current.isEmpty() ? more : current + "\n" + more);
	}

	/**
	 * Reads the text into boxes and links; lines of items the document no longer has are
	 * left out, as are targets that are not items of the view.
	 */
	public void save() {
		// Both maps are cleared before parsing, so a text that fails to parse leaves them partly
		// filled.
		pending = false;
		boxes.clear();
		targets.clear();
		OutlineTree registry = model.getRegistry();
		List<String[]> lines = new ArrayList<String[]>();
		for (String line : text.split("\n")) {
			// Leading and trailing blanks and runs of whitespace are tolerated. Lines with fewer
			// than five fields are skipped. For example, "12 10 20 100 40 7 9" places item 12 at
			// 10,20 with size 100 by 40, linking to 7 and 9.
			String[] parts = line.trim().split("\\s+");
			if (parts.length < 5)
				continue;
			MindMapNode node = registry.findNode(parts[0]);
			if (node == null)
				continue;
			// A field that is not a whole number throws NumberFormatException from here.
			Box2 box = new Box2(Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
			box.setSize(Integer.parseInt(parts[3]), Integer.parseInt(parts[4]));
			boxes.put(node, box);
			lines.add(parts);
		}
		// Links are read in a second pass, once every box is known, so a line may name a target
		// whose line comes later.
		for (String[] parts : lines) {
			List<MindMapNode> linked = new ArrayList<MindMapNode>();
			for (int i = 5; i < parts.length; i++) {
				MindMapNode target = registry.findNode(parts[i]);
				if (target != null && boxes.containsKey(target))
					linked.add(target);
			}
			// For a repeated id, the last line's box and links win.
			targets.put(registry.findNode(parts[0]), linked);
		}
	}

	/** The text of the view; a vector export keeps the boxes only, without the links. */
	public String toText(boolean vectorExport) {
		read();
		StringBuilder out = new StringBuilder();
		// Lines come out in the order the items were added.
		for (Map.Entry<MindMapNode, Box2> entry : boxes.entrySet()) {
			Box2 box = entry.getValue();
			if (out.length() > 0)
				out.append('\n');
			out.append(entry.getKey().getId()).append(' ').append(box.getPosX()).append(' ').append(box.getPosY())
					.append(' ').append(box.getWidth()).append(' ').append(box.getHeight());
			if (!vectorExport) {
				for (MindMapNode target : getTargets(entry.getKey()))
					out.append(' ').append(target.getId());
			}
		}
		return out.toString();
	}

	/**
	 * Parsing happens lazily, at most once for each setText.
	 */
	private void read() {
		if (pending)
			save();
	}
}
