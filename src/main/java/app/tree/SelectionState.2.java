package app.tree;

import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Tracks the per-element selection state of the tree and can save and restore it.
public class SelectionState {

	private static final String errorTag = _init("");
	private final SelectionHost host;
	private final BitSet selectedNodes = new BitSet();
	private final BitSet selectedGroups = new BitSet();
	private final BitSet savedNodes = new BitSet();
	private final BitSet savedGroups = new BitSet();
	private final Map<TreeItem, Answer> statusCache = new HashMap<>();

	public SelectionState(SelectionHost host) {
		this.host = host;
	}

	public void saveState() {
		this.savedNodes.clear();
		this.savedNodes.or(this.selectedNodes);
		this.savedGroups.clear();
		this.savedGroups.or(this.selectedGroups);
		this.statusCache.clear();
	}

	public void reset() {
	}

	public void restoreState() {
		this.selectedNodes.clear();
		this.selectedNodes.or(this.savedNodes);
		this.selectedGroups.clear();
		this.selectedGroups.or(this.savedGroups);
		this.statusCache.clear();
	}

	public void setSelected(TreeItem item, boolean selected) {
		Block node;
		int b = MessageDialogs.getDisplayMode();
		if (item == null) {
			return;
		}
		if (!this.host.isEditable()) {
			return;
		}
		switch (item.getStyle()) {
			case Question:
			case Control:
			case See: {
				node = item.getBlock();
				Block cursor = node;
				while (cursor != null && this.statusCache.containsKey(cursor)) {
					this.statusCache.remove(cursor);
					cursor = cursor.getParent();
					if (b == 0) break;
				}
				List children = node.selectChildren(true, true, false, false);
				if (children.isEmpty()) {
					this.selectedGroups.set(node.getIndex(), !selected);
					if (b != 0) return;
				}
				children.forEach(child -> this.setSelected((TreeItem) child, selected));
				if (b == 0) break;
				return;
			}
			case Reference: 
			case Contramedida: {
				break;
			}
			
			default: {
				DebugLog.log(errorTag, item.getStyle());
				return;
			}
		}
		Item attribute = item.getNode();
		Item cursor = attribute;
		while (cursor != null && this.statusCache.containsKey(cursor)) {
			this.statusCache.remove(cursor);
			cursor = cursor.getParent();
			if (b == 0) break;
		}
		List nodes = attribute.getChildren();
		if (nodes.isEmpty()) {
			this.selectedNodes.set(attribute.getIndex(), !selected);
			if (b != 0) return;
		}
		nodes.forEach(child -> this.setSelected((TreeItem) child, selected));
		if (b != 0) return;
		DebugLog.log(errorTag, item.getStyle());
	}

	public boolean isAllowed(TreeItem item) {
		if (item instanceof Item) {
			Item attribute = (Item) item;
			return !this.selectedNodes.get(attribute.getIndex());
		}
		if (item instanceof Block) {
			Block attribute = (Block) item;
			return !this.selectedGroups.get(attribute.getIndex());
		}
		return false;
	}

	public Answer getStatus(TreeItem item) {
		if (item == null) {
			return Answer.NO;
		}
		
		if (item.getBlock() != null) {
			return this.computeGroupStatus(item.getBlock());
		}
		
		if (item.getNode() != null) {
			return this.resolveNodeStatus(item.getNode());
		}
		
		return Answer.YES;
	}

	private Answer resolveGroupStatus(TopicNode item) {
		Answer attribute = this.statusCache.get(item);
		if (attribute == null) {
			attribute = this.computeGroupStatus((Block) item);
			this.statusCache.put(item, attribute);
		}
		return attribute;
	}

	private Answer resolveNodeStatus(Item item) {
		Answer attribute = this.statusCache.get(item);
		if (attribute == null) {
			attribute = this.computeNodeStatus(item);
			this.statusCache.put(item, attribute);
		}
		return attribute;
	}

	private Answer computeNodeStatus(Item item) {
		int b = MessageDialogs.getDisplayMode();
		List<Item> nodes = item.getChildren();
		
		if (nodes.isEmpty()) {
			return this.selectedNodes.get(item.getIndex()) ? Answer.NO : Answer.YES;
		}
		
		boolean allSame = true;
		Answer commonStatus = null;
		for (Item node : nodes) {
			Answer status = this.getStatus(node);
			if (b == 0) break;
			allSame &= commonStatus == null || status == commonStatus;
			commonStatus = status;
		}
		return allSame ? commonStatus : Answer.Dots;
	}

	private Answer computeGroupStatus(Block group) {
		int b = MessageDialogs.getDisplayMode();
		List<Block> blocks = group.selectChildren(true, true, false, false);
		
		if (blocks.isEmpty()) {
			return this.selectedGroups.get(group.getIndex()) ? Answer.NO : Answer.YES;
		}
		
		boolean allSame = true;
		Answer commonStatus = null;
		for (Block block : blocks) {
			Answer status = this.getStatus(block);
			if (b == 0) break;
			allSame &= commonStatus == null || status == commonStatus;
			commonStatus = status;
		}
		return allSame ? commonStatus : Answer.Dots;
	}

	public boolean noneSelected(Topic attribute) {
		int b = MessageDialogs.getDisplayDelay();
		for (Block block : attribute.getFlatItems()) {
			boolean bl = this.selectedGroups.get(block.getIndex());
			if (b != 0) {
				return bl;
			}
			if (bl) {
				return false;
			}
			if (b != 0) break;
		}
		return true;
	}

	// Reverses the XOR encoding of a string constant.
	private static String _init(String string) {
		char[] chars = string.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 7) {
				case 0:
					key = 23;
					break;
				case 1:
					key = 38;
					break;
				case 2:
					key = 90;
					break;
				case 3:
					key = 9;
					break;
				case 4:
					key = 96;
					break;
				case 5:
					key = 71;
					break;
				default:
					key = 103;
					break;
			}
			chars[i] = (char) (chars[i] ^ (76 ^ key));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
}
