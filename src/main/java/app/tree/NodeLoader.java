/*
 * Builds NameNodes from a model file, places them in the primary SymbolRegistry, and keeps them in
 * a static cache. loadFile parses the file and hands the result to loadNodes, and reports any
 * failure in a message dialog. loadNodes rebuilds the cache and attaches its nodes under a parent
 * found in the registry. getNodes returns the cache, refilling it from another registry node's
 * exposed children when it is empty.
 */
package app.tree;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NodeLoader 
{
	private static final List<NameNode> cachedNodes;
	private static final String[] lookupStrings;

	// Decodes the lookup string table.
	static {
		// Same chunked XOR scheme as ConfigLoader, with a different key sequence (43, then 73) and
		// seven entries.
		String[] table = new String[7];
		int filled = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkSize = 4;
		int pos = -1;
		l1: while (true) {
			int mask = 43;
			pos++;
			String chunk = encoded.substring(pos, pos + chunkSize);
			int state = -1;
			while (true) {
				int mode = state;
				int savedState = state;
				char[] chunkChars = chunk.toCharArray();
				int chunkLength = chunkChars.length;
				int index = 0;
				int remaining = chunkLength;
				char[] chars = chunkChars;
				int keyCopy = mask;
				int looping;
				if (chunkLength <= 1) {
					looping = 0;
				} else {
					looping = 1;
				}
				while (true) {
					if (looping != 0) {
						int remainingTmp = remaining;
						char[] charsTmp = chars;
						int keyTmp = keyCopy;
						remaining = remainingTmp;
						if (remainingTmp <= index) {
							String str = new String(chars).intern();
							int unusedRemaining = remaining;
							switch (mode) {
								case 0:
									table[filled++] = str;
									if ((pos += chunkSize) < encodedLength) {
										chunkSize = encoded.charAt(pos);
										break;
									}
									lookupStrings = table;
									cachedNodes = new ArrayList();
									break l1;
								default:
									table[filled++] = str;
									if ((pos += chunkSize) < encodedLength) {
										chunkSize = encoded.charAt(pos);
										continue l1;
									}
									encoded = "";
									encodedLength = encoded.length();
									chunkSize = 7;
									pos = -1;
									break;
							}
							mask = 73;
							pos++;
							chunk = encoded.substring(pos, pos + chunkSize);
							state = 0;
							break;
						}
						looping = 0;
						continue;
					}
					int remainingTmp = keyCopy;
					char[] charsTmp = chars;
					int indexTmp = index;
					while (true) {
						char[] target = charsTmp;
						int indexCopy = indexTmp;
						int keyValue = remainingTmp;
						char ch = charsTmp[indexTmp];
						int maskValue;
						switch (index % 7) {
							case 0:
								maskValue = 46;
								break;
							case 1:
								maskValue = 119;
								break;
							case 2:
								maskValue = 126;
								break;
							case 3:
								maskValue = 83;
								break;
							case 4:
								maskValue = 118;
								break;
							case 5:
								maskValue = 66;
								break;
							default:
								maskValue = 68;
								break;
						}
						target[indexCopy] = (char)(ch ^ (keyValue ^ maskValue));
						index++;
						if (keyCopy != 0) {
							looping = 1;
							break;
						}
						remainingTmp = keyCopy;
						charsTmp = chars;
						indexTmp = keyCopy;
					}
				}
			}
		}
	}

	/**
	 * Returns without touching the cache when the plugin or its nodes section is missing.
	 * Otherwise it clears the cache, creates one NameNode per element with the table prefix plus
	 * the name, and adds each to the cache. It then looks up a parent node, attaches the parent to
	 * the registry root (null), and attaches every cached node under it. If the parent is not
	 * found, the cache keeps the new nodes but nothing is attached.
	 */
	public static void loadNodes(Node modelPlugin)
	{
		String[] check = Column.getStrings();
		if (modelPlugin == null) {
			return;
		}
		Node nodesRoot = modelPlugin.findElementByName(lookupStrings[5]);
		if (nodesRoot == null) {
			return;
		}
		cachedNodes.clear();
		SymbolRegistry registry = DiagramRegistry.getPrimaryProvider();
		Iterator iterator = nodesRoot.getElementsByName(lookupStrings[0]).iterator();
		NameNode node;
		while (true) {
			if (iterator.hasNext()) {
				Node nodeElement = (Node)iterator.next();
				StringBuilder builder = new StringBuilder();
				String[] names = lookupStrings;
				// The second argument to setAttr is a fixed string followed by the current cache
				// size, so it differs per element; for the third element it ends in 2.
				String name = nodeElement.setAttr("", builder.append(names[6]).append(cachedNodes.size()).toString());
				String type = nodeElement.getNodeName();
				node = new NameNode(names[3] + name, type, registry);
				if (check == null) {
					break;
				}
				NameNode added = node;
				cachedNodes.add(added);
				if (check != null) {
					continue;
				}
			}
			node = registry.find(lookupStrings[2]);
			break;
		}
		NameNode added = node;
		if (added != null) {
			registry.attachNode(null, added);
			Iterator nodeIterator = cachedNodes.iterator();
			do {
				if (!nodeIterator.hasNext()) {
					return;
				}
				registry.attachNode(added, (NameNode)nodeIterator.next());
			} while (check != null);
		}
	}

	/**
	 * Any exception from parsing or loading is shown to the user rather than thrown.
	 */
	public static void loadFile(File file) {
		try {
			loadNodes(ModelLoader.load(file));
		} catch (Exception ex) {
			// This fixed title is used if even file.getName() throws.
			String name = lookupStrings[4];
			try {
				name = file.getName();
			} catch (Exception e2) {
			}
			MessageDialogs.showException(name, ex);
		}
	}

	/**
	 * Returns the live cache. The lookup runs only while the cache is empty, and only adds if that
	 * registry node exists.
	 */
	public static List<NameNode> getNodes(){
		if (cachedNodes.size() == 0) {
			NameNode root = DiagramRegistry.getPrimaryProvider().find(lookupStrings[1]);
			if (root != null) {
				cachedNodes.addAll(root.getExposedChildren());
			}
		}
		return cachedNodes;
	}
}
