package app.tree;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class NodeIndex {

	private final Set<PlaceholderNode> nodes;
	private final Map<MindMapNode, PlaceholderNode> nodesByKey;
	private final Map<String, PlaceholderNode> nodesByName;
	private final DocumentViewer context;

	private static final String[] strings;
	static {
		String[] output = new String[9];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0004';
		int pos = -1;
		outer: while (true) {
			int key = 125;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				int currentStage = stage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int currentKey = key;
				boolean checkDone = charCount > 1;

				while (true) {
					if (checkDone) {
						if (charCount <= index) {
							String value = new String(chars).intern();
							switch (currentStage) {

							case 0:
								output[count++] = value;
								if ((pos += chunkLength) < packedLength) {
									chunkLength = packed.charAt(pos);
									break;
								}
								strings = output;
								break outer;

							default:
								output[count++] = value;
								if ((pos += chunkLength) < packedLength) {
									chunkLength = packed.charAt(pos);
									continue outer;
								}
								packed = "";
								packedLength = "".length();
								chunkLength = '\u0014';
								pos = -1;
								break;
							}

							key = 3;
							pos++;
							chunk = packed.substring(pos, pos + chunkLength);
							stage = 0;
							break;
						}

						checkDone = false;
						continue;
					}

					// XOR the next character with the key and a position-dependent mask
					int xorKey = currentKey;
					int target = index;
					while (true) {
						int mask;
						switch (index % 7) {

						case 0:
							mask = 68;
							break;

						case 1:
							mask = 126;
							break;

						case 2:
							mask = 25;
							break;

						case 3:
							mask = 21;
							break;

						case 4:
							mask = 95;
							break;

						case 5:
							mask = 20;
							break;

						default:
							mask = 57;
							break;
						}

						chars[target] = (char) (chars[target] ^ (xorKey ^ mask));
						index++;
						if (currentKey != 0) {
							checkDone = true;
							break;
						}

						xorKey = currentKey;
						target = currentKey;
					}
				}
			}
		}
	}

	public NodeIndex(DocumentViewer context) {
		this.nodes = new HashSet();
		this.nodesByKey = new HashMap();
		this.nodesByName = new HashMap();

		this.context = context;
	}

	public void addNode(PlaceholderNode node) {
		if (findNodeByName(node.getName()) != null)
			return;

		if (matchesDebugFilter(node.getName())) {
			DebugLog.log(strings[4], Integer.valueOf(node.hashCode()));
		}

		this.nodes.add(node);
	}

	public PlaceholderNode findNode(MindMapNode node) {
		if (AppEdition.isEnterpriseMode())
			return this.nodesByName.get(node.getLabel());

		return this.nodesByKey.get(node);
	}

	public PlaceholderNode obtainNode(MindMapNode node) {
		PlaceholderNode placeholderNode = findNode(node);

		if (placeholderNode == null) {
			String name = strings[3] + node.getLabel();

			placeholderNode = findNodeByName(name);
			if (placeholderNode == null)
				placeholderNode = new PlaceholderNode(this.context, name);

			bindNode(node, placeholderNode);
		}

		if (matchesDebugFilter(placeholderNode.getName())) {
			DebugLog.log(strings[1], Integer.valueOf(placeholderNode.hashCode()));
		}

		return placeholderNode;
	}

	public void bindNode(MindMapNode node, PlaceholderNode placeholderNode) {
		Strings[] flags = TreeNode5.getFlags();
		if (node == null || placeholderNode == null) {
			return;
		}

		if (matchesDebugFilter(placeholderNode.getName())) {
			DebugLog.log(strings[6], Integer.valueOf(placeholderNode.hashCode()));
		}

		PlaceholderNode previous;
		if (AppEdition.isEnterpriseMode()) {
			previous = this.nodesByName.put(node.getLabel(), placeholderNode);

			if (flags != null)
				previous = this.nodesByKey.put(node, placeholderNode);
		} else {
			previous = this.nodesByKey.put(node, placeholderNode);
		}

		if (previous != null) {
			this.nodes.remove(previous);
		}
		this.nodes.add(placeholderNode);
	}

	public PlaceholderNode findNodeByName(String name) {
		Strings[] flags = TreeNode5.getFlags();
		boolean flag;
		Strings[] flagsCopy = flags;
		PlaceholderNode found = null;
		Iterator iterator = this.nodes.iterator();
		while (true) {
			if (iterator.hasNext()) {
				PlaceholderNode candidate = (PlaceholderNode) iterator.next();
				flag = candidate.getName().equals(name);

				if (flagsCopy != null)
					break;

				if (flag) {
					found = candidate;
				}
				if (flagsCopy == null)
					continue;
			}

			flag = matchesDebugFilter(name);
			break;
		}

		if (flag) {
			Object logValue = strings[0];

			if (found != null)
				logValue = Integer.valueOf(found.hashCode());

			DebugLog.log(strings[7], logValue);
		}

		return found;
	}

	public Collection<PlaceholderNode> getNodes() {
		return this.nodes;
	}

	public boolean containsNode(TreeNode5 node) {
		matchesDebugFilter(node.getName());
		if (!node.isPlaceholder()) {
			return false;
		}
		PlaceholderNode placeholderNode;
		placeholderNode = (PlaceholderNode) node;
		if (matchesDebugFilter(node.getName())) {
			DebugLog.log(strings[8], Boolean.valueOf(this.nodes.contains(placeholderNode)));
		}

		return this.nodes.contains(placeholderNode);
	}

	private boolean matchesDebugFilter(String name) {
		if (strings[5] == null || strings[2].isEmpty()) {
			return false;
		}
		return name.equalsIgnoreCase(strings[2]);
	}
}
