/*
 * Merges two or more selected mind-map nodes into one new node. actionPerformed gathers the nodes
 * and picks as target the first of the project's categories among them. It copies target into
 * merged and folds each other node's markers, links, flags, three attribute maps and note into it.
 * It then combines per-column, per-label and per-section settings from all selected nodes, target
 * included. NodeEditDialog reports to accept, which inserts merged just after target. accept reads
 * the selectedNodes, target and merged fields set by the last actionPerformed run.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

class MergeNodesAction extends AbstractAction implements IndexCallback {
	final ExplorerWindow panel;

	MergeNodesAction(ExplorerWindow panel) {
		this.panel = panel;
		app.tree.Strings.applyName(this, labels[0]);
		setEnabled(!ExplorerWindow.isReadOnly(panel));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The same count gate as for adding: a negative limit means no cap.
		int limit = app.tree.Strings.getLimit(labels[2]);
		if (limit >= 0 && ExplorerWindow.getProject(panel).getProvider() >= limit)
			return;
		// The set drops duplicates when several selected tree entries yield the same node.
		selectedNodes = new HashSet<MindMapNode>();
		for (DefaultMutableTreeNode object : ExplorerWindow.getSelectedNodesOf(panel))
			selectedNodes.addAll(ExplorerWindow.collectItemsOf(panel, object.getUserObject()));
		if (selectedNodes.size() < 2)
			return;
		target = pickPrimary(selectedNodes);
		// When none of the nodes is among the project's categories, nothing is merged.
		if (target == null)
			return;
		// merged starts as a copy built from target; target is then skipped by identity in the
		// loop.
		merged = new MindMapNode(target);
		for (MindMapNode node : selectedNodes) {
			if (node == target)
				continue;
			for (KeyValue value : node.getMarkerSet().getEntries())
				merged.getMarkerSet().add(value);
			merged.getLinkSetHolder().addAllFrom(node.getLinkSetHolder());
			merged.getFlags().merge(node.getFlags());
			// The three attribute maps are named by labels 3, 4 and 1.
			mergeMaps(merged, labels[3], node);
			mergeMaps(merged, labels[4], node);
			mergeMaps(merged, labels[1], node);
			String note = app.tree.StringUtils.join(merged.getNote(), node.getNote());
			// A null join keeps the note merged already had.
			if (note != null)
				merged.setNote(note);
			// Each incoming link is repeated towards merged, with a WeightedSplit built from the
			// old one.
			for (Map.Entry<MindMapNode, WeightedSplit> link : node.getIncomingLinks().entrySet()) {
				MindMapNode origin = link.getKey();
				WeightedSplit split = link.getValue();
				WeightedSplit clone = new WeightedSplit(origin, merged, split);
				origin.linkTo(merged, clone);
			}
			// Each outgoing link is repeated from merged to the same second endpoint.
			for (Map.Entry<MindMapNode, WeightedSplit> link : node.getOutgoingLinks().entrySet()) {
				WeightedSplit split = link.getValue();
				WeightedSplit clone = new WeightedSplit(merged, split.getSecond(), split);
				merged.linkTo(split.getSecond(), clone);
			}
		}
		// These three loops cover all selected nodes, including target, unlike the loop above.
		for (Column item : app.tree.ItemRegistry.getItems())
			mergeItem(item);
		for (app.tree.Key label : ExplorerWindow.getConfig(panel).getLabels().getKeys())
			mergeLabel(label);
		for (Section connector : ExplorerWindow.getConfig(panel).getExtras().getValues())
			mergeConnector(connector);
		new NodeEditDialog(merged, this, ExplorerWindow.getTitle(panel), ExplorerWindow.getFrame(panel).getGraphicsConfiguration());
		panel.run();
	}

	/**
	 * Goes through the union of both maps' keys and writes join(source value, target value) into
	 * the map returned for target, skipping keys whose join is null.
	 */
	private void mergeMaps(MindMapNode target, String name, MindMapNode source) {
		Map<String, String> targetMap = target.getAttributes().getMap(name);
		Map<String, String> sourceMap = source.getAttributes().getMap(name);
		Set<String> allKeys = new HashSet<String>();
		allKeys.addAll(targetMap.keySet());
		allKeys.addAll(sourceMap.keySet());
		for (String key : allKeys) {
			String value = app.tree.StringUtils.join(sourceMap.get(key), targetMap.get(key));
			if (value != null)
				targetMap.put(key, value);
		}
	}

	/**
	 * The order of getCategories decides the target: the first one found in the candidate set
	 * wins.
	 */
	private MindMapNode pickPrimary(Set<MindMapNode> candidates) {
		for (MindMapNode node : ExplorerWindow.getProject(panel).getCategories())
			if (candidates.contains(node))
				return node;
		return null;
	}

	private Set<MindMapNode> selectedNodes;
	private MindMapNode target;
	private MindMapNode merged;

	/**
	 * Nodes without a style for this column are skipped. The measure is the running Measure.max
	 * and the tags are a union. Non-empty labels are joined with a blank line, e.g. "a" and "b"
	 * give "a\n\nb", in the set's iteration order. With no style anywhere, nothing is set.
	 */
	private void mergeItem(Column element) {
		List<String> notes = new ArrayList<String>();
		Set<ClassNode2> tags = new HashSet<ClassNode2>();
		app.tree.Measure measure = null;
		for (MindMapNode node : selectedNodes) {
			app.tree.Setting style = node.getStyle(element);
			if (style == null)
				continue;
			measure = Measure.max(ExplorerWindow.getConfig(panel), measure, style.resolveValue());
			tags.addAll(style.getTags());
			String label = style.getLabel();
			if (label != null && !label.isEmpty())
				notes.add(label);
		}
		if (measure == null)
			return;
		app.tree.Setting truth = new Setting(ExplorerWindow.getConfig(panel), measure, tags, notes.stream().collect(Collectors.joining("\n\n")));
		merged.setTruth(element, truth);
	}

	/**
	 * Works the same way as mergeItem, for label keys, and stores the result with setLabelTruth.
	 */
	private void mergeLabel(app.tree.Key element) {
		List<String> notes = new ArrayList<String>();
		Set<ClassNode2> tags = new HashSet<ClassNode2>();
		app.tree.Measure measure = null;
		for (MindMapNode node : selectedNodes) {
			app.tree.Setting truth = node.getLabelStyle(element);
			if (truth == null)
				continue;
			measure = Measure.max(ExplorerWindow.getConfig(panel), measure, truth == null ? null : truth.resolveValue());
			tags.addAll(truth.getTags());
			String label = truth.getLabel();
			if (label != null && !label.isEmpty())
				notes.add(label);
		}
		if (measure == null)
			return;
		app.tree.Setting truth = new Setting(ExplorerWindow.getConfig(panel), measure, tags, notes.stream().collect(Collectors.joining("\n\n")));
		merged.setLabelTruth(element, truth);
	}

	/**
	 * The score starts from Score.ANY and is combined node by node, label keys are merged, tags
	 * are unioned and amounts are summed, e.g. 1.5 and 2.0 give 3.5.
	 */
	private void mergeConnector(Section element) {
		List<String> notes = new ArrayList<String>();
		app.tree.Key labelKeys = null;
		app.tree.Score score = Score.ANY;
		Set<CellTag> tags = new HashSet<CellTag>();
		double amount = 0.0;
		for (MindMapNode node : selectedNodes) {
			ItemKind kind = node.getItemKind(element);
			if (kind == null)
				continue;
			score = Score.combine(score, kind.getScore());
			labelKeys = app.tree.Key.merge(labelKeys, kind.getLabelKey());
			tags.addAll(kind.getTags());
			amount += kind.getAmount();
			String note = kind.getNote();
			if (note != null && !note.isEmpty())
				notes.add(note);
		}
		// If labelKeys is still null, no connector is added for this section.
		if (labelKeys == null)
			return;
		ItemKind kind = new ItemKind(merged, element, labelKeys, score, amount);
		kind.setTags(tags);
		kind.setNote(notes.stream().collect(Collectors.joining("\n\n")));
		merged.addConnector(kind);
	}

	@Override
	public void accept(int resultIfAny) {
		// A result of 1 leaves the tree unchanged, as does an empty label below.
		if (resultIfAny == 1)
			return;
		String name = merged.getLabel();
		if (name != null && !name.isEmpty()) {
			// merged is inserted right after target under target's parent, e.g. target at index 0
			// puts merged at index 1.
			MindMapNode parentNode = target;
			DefaultMutableTreeNode parentTreeNode = ExplorerWindow.getTree(panel).findNode(parentNode.getParentChain());
			int parentIndex = parentTreeNode.getIndex(ExplorerWindow.getTree(panel).findNode(parentNode));
			DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(merged);
			ExplorerWindow.getTreeModel(panel).insertNodeInto(newNode, parentTreeNode, parentIndex + 1);
			panel.run();
			ExplorerWindow.getTree(panel).clearSelection();
			// The original nodes are reselected, not the merged one.
			for (MindMapNode node : selectedNodes) {
				ExplorerWindow.getTree(panel).selectItem(node);
			}
		}
		return;
	}

	/**
	 * Five entries, filled by the two unpack calls below.
	 */
	private static final String[] labels;

	static {
		String[] decoded = new String[5];
		int count = unpack("", 12, 86, decoded, 0);
		unpack("", 9, 33, decoded, count);
		labels = decoded;
	}

	// Splits a packed string into length-prefixed chunks, decodes each and stores it from the given count on.
	private static int unpack(String packed, int length, int seed, String[] out, int count) {
		int position = 0;
		while (true) {
			out[count++] = decode(packed.substring(position, position + length), seed);
			position += length;
			if (position >= packed.length())
				return count;
			length = packed.charAt(position);
			position++;
		}
	}

	// Decodes an obfuscated string: each char is XORed with the seed and a seven-step key.
	private static String decode(String text, int seed) {
		char[] chars = text.toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 7) {
			case 0:
				key = 112;
				break;
			case 1:
				key = 23;
				break;
			case 2:
				key = 59;
				break;
			case 3:
				key = 49;
				break;
			case 4:
				key = 113;
				break;
			case 5:
				key = 57;
				break;
			default:
				key = 23;
				break;
			}
			chars[index] = (char) (chars[index] ^ (seed ^ key));
		} while (++index < chars.length);
		return new String(chars).intern();
	}
}
