/*
 * Reads a parsed model tree into static tables that the rest of the program queries: an Attributes
 * registry, two lists of named entries, a list of pair arrays, a list of tag arrays, and a root
 * element. loadFile parses a file with ModelLoader and hands the result to loadRoot. loadRoot runs
 * loadSections, loadPairs and loadTags in that order, then looks up the root element. The
 * collections are created once by the static initializer, and this class never clears them, so
 * each further load appends to what earlier loads stored.
 */
package app.tree;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConfigLoader 
{
	/**
	 * Set only by loadRoot, and only after all three loaders finish; it stays null until a load
	 * gets that far.
	 */
	private static Node rootElement;
	private static final Attributes registry;
	private static final List<NamedEntry> primaryEntries;
	private static final List<NamedEntry> secondaryEntries;
	private static final List<String[]> pairEntries;
	private static final List<String[]> tagEntries;
	/**
	 * Filled by the static initializer; every element lookup below indexes into this table, so its
	 * order must match those indexes.
	 */
	private static final String[] lookupStrings;

	// Decodes the lookup string table.
	static {
		String[] table = new String[14];
		int filled = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkSize = 6;
		int pos = -1;
		l1: while (true) {
			int mask = 1;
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
							// The mode switches from -1 to 0 when the second segment starts, using
							// key 70 and chunk size 4; only the mode 0 branch assigns the fields
							// and leaves the loop.
							switch (mode) {
								case 0:
									table[filled++] = str;
									if ((pos += chunkSize) < encodedLength) {
										chunkSize = encoded.charAt(pos);
										break;
									}
									lookupStrings = table;
									registry = new Attributes();
									primaryEntries = new ArrayList();
									secondaryEntries = new ArrayList();
									pairEntries = new ArrayList();
									tagEntries = new ArrayList();
									break l1;
								default:
									table[filled++] = str;
									if ((pos += chunkSize) < encodedLength) {
										chunkSize = encoded.charAt(pos);
										continue l1;
									}
									encoded = "";
									encodedLength = encoded.length();
									chunkSize = 4;
									pos = -1;
									break;
							}
							mask = 70;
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
								maskValue = 117;
								break;
							case 1:
								maskValue = 19;
								break;
							case 2:
								maskValue = 11;
								break;
							case 3:
								maskValue = 17;
								break;
							case 4:
								maskValue = 55;
								break;
							case 5:
								maskValue = 24;
								break;
							default:
								maskValue = 44;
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
	public static Node getRootElement()
	{
		return rootElement;
	}
	public static Attributes getRegistry()
	{
		return registry;
	}
	static void loadFile(File file) throws IOException, ParseException2 {
		// Any parse failure propagates to the caller; failures after parsing are swallowed inside
		// loadRoot.
		loadRoot(ModelLoader.load(file));
	}
	
	/**
	 * Sections run before pairs and tags, and the root lookup comes last. Any exception skips the
	 * remaining steps and is discarded, so rootElement keeps its previous value, and entries added
	 * before the failure stay in the lists.
	 */
	public static void loadRoot(Node root)
	{
		try {
			loadSections(root);
			loadPairs(root);
			loadTags(root);
			rootElement = root.findElementByName(lookupStrings[11]);
		} catch (Exception e) {
		}
	}
	/**
	 * For each section, its entry block is loaded first, and then every mapping child is passed to
	 * loadReferences.
	 */
	private static void loadSections(Node root)
	{
		String[] check = Column.getStrings();
		Iterator<Node> iterator = root.getElementsByName(lookupStrings[10]).iterator();
		String[] checkCopy = check;
		while (iterator.hasNext()) {
			Node section = (Node) iterator.next();
			String[] names = lookupStrings;
			// findElementByName may yield null here; loadEntries returns at once in that case.
			loadEntries(section.findElementByName(names[2]));
			Iterator iterator2 = section.getElementsByName(names[7]).iterator();
			while (true) {
				if (iterator2.hasNext()) {
					loadReferences((Node) iterator2.next());
					if (checkCopy == null) {
						break;
					}
					if (checkCopy != null) {
						continue;
					}
				}
				if (checkCopy == null) {
					return;
				} else {
					break;
				}
			}
		}
	}
	
	/**
	 * Makes two passes over different child kinds. In both, the value and the element's node name
	 * go into the registry with an empty third argument. The first pass passes the node name to
	 * setAttr and fills primaryEntries. The second passes a fixed table string to setAttr and
	 * fills secondaryEntries.
	 */
	private static void loadEntries(Node node) {
		String[] check = Column.getStrings();
		if (node == null) {
			return;
		}
		Iterator iterator = node.getElementsByName(lookupStrings[13]).iterator();
		while (true) {
			if (iterator.hasNext()) {
				Node nodeElement = (Node) iterator.next();
				String name = nodeElement.getNodeName();
				String value = nodeElement.setAttr("", name);
				registry.put(value, name, "");
				primaryEntries.add(new NamedEntry(value, name));
				if (check == null) {
					break;
				}
				if (check != null) {
					continue;
				}
			}
			iterator = node.getElementsByName(lookupStrings[8]).iterator();
			break;
		}
		while (iterator.hasNext()) {
			Node nodeElement = (Node) iterator.next();
			String value = nodeElement.setAttr("", lookupStrings[4]);
			String name = nodeElement.getNodeName();
			registry.put(value, name, "");
			secondaryEntries.add(new NamedEntry(value, name));
			if (check == null) {
				break;
			}
		}

	}
	/**
	 * Splits a comma-separated attribute and resolves each part with Lookup.resolve, keeping only
	 * non-null results. Then, for each child element, it adds a mapping (value, node name, empty
	 * string) to every resolved node. If the attribute is absent or nothing resolves, each mapping
	 * goes to the nodes currently selected in the primary provider instead.
	 */
	private static void loadReferences(Node mapping)
	{
		List<NameNode>nodes = new ArrayList();
		String[] check = Column.getStrings();
		String mappingTarget = mapping.setAttr(lookupStrings[0], (String)null);
		String[] checkCopy = check;
		Iterator iterator;
		Object fragment = null;
		// Set to 1 when a child element has been fetched into fragment, and back to 0 once its
		// mapping has been applied.
		int pending;
		l1: {
			if (mappingTarget != null) {
				iterator = Splitter.split(mappingTarget, ',').iterator();
				do {
					if (!iterator.hasNext()) {
						break;
					}
					NameNode node = Lookup.resolve((String) iterator.next());
					fragment = node;
					if (checkCopy == null) {
						pending = 1;
						break l1;
					}
					if (fragment != null) {
						nodes.add(node);
					}
				} while (checkCopy != null);
			}
			iterator = mapping.getElementsByName(lookupStrings[6]).iterator();
			pending = 0;
		}
		l3:
		while (true) {
			if (pending != 0) {
				Node pairElement = (Node) fragment;
				String type = pairElement.getNodeName();
				String value = pairElement.setAttr("", type);
				l4:
				{
					// An empty list means no target was named or resolved, so the mapping falls
					// back to the current selection, and the loop over nodes below is skipped.
					if (nodes.size() == 0) {
						for (NameNode node : DiagramRegistry.getPrimaryProvider().getSelectedNodes()) {
							node.addMapping(value, type, "");
							if (checkCopy == null) {
								break l4;
							}
							if (checkCopy == null) {
								break;
							}
						}
						if (checkCopy != null) {
							break l4;
						}
					}

					for (NameNode node : nodes) {
						node.addMapping(value, type, "");
						if (checkCopy == null) {
							pending = 0;
							continue l3;
						}
						if (checkCopy == null) {
							break;
						}
					}

				}
				if (checkCopy != null) {
					pending = 0;
					continue;
				}
			} else if (iterator.hasNext()) {
				fragment = iterator.next();
				pending = 1;
				continue;
			}
			break;
		}

	}
	/**
	 * For each pair group, each child becomes a three-element array {value, name, mapping}.
	 */
	private static void loadPairs(Node root) 
	{
		String[] check = Column.getStrings();

		Iterator iterator = root.getElementsByName(lookupStrings[5]).iterator();
		String[] checkCopy = check;
		l1: while (iterator.hasNext()) {
			Node root2 = (Node) iterator.next();

			while (true) {
				Iterator iterator2 = root2.getElementsByName(lookupStrings[1]).iterator();
				while (true) {
					if (iterator2.hasNext());
					else {
						if (checkCopy == null) {
							return;
						}
						continue l1;
					}
					Node node = (Node) iterator2.next();
					String name = node.getNodeName();
					String value = node.setAttr("", name);

					// The lookup result replaces root2. The inner iterator was already obtained,
					// so this does not change which children are visited.
					root2 = node.findElementByName(lookupStrings[12]);
					String mapping = null;

					if (checkCopy == null) {
						break;
					}

					// When the nested element exists, the third slot gets this child's own node
					// name; otherwise it stays null. For example, a child named k with no nested
					// element stores {value, k, null}.
					if (root2 != null) {
						mapping = node.getNodeName();
					}

					pairEntries.add(new String[]{value, name, mapping});
					if (checkCopy == null) {
						return;
					}
				}
			}

		}

	}
	/**
	 * Returns the live list, so callers see later loads and can modify it.
	 */
	public static List<String[]> getPairs() 
	{
		return pairEntries;
	}
	/**
	 * Collects a two-element array {value, name} for every tag child of every tag group.
	 */
	private static void loadTags(Node root) {
		String[] check = Column.getStrings();
		Iterator iterator = root.getElementsByName(lookupStrings[3]).iterator();
		String[] checkCopy = check;
		while (iterator.hasNext()) {
			Node root2 = (Node) iterator.next();
			Iterator iterator2 = root2.getElementsByName(lookupStrings[9]).iterator();

			while (true) {
				if (iterator2.hasNext()) {
					Node node = (Node) iterator2.next();
					String name = node.getNodeName();
					String value = node.setAttr("", name);
					tagEntries.add(new String[]{value, name});
					if (checkCopy == null) {
						break;
					}
					if (checkCopy != null) {
						continue;
					}
				}
				if (checkCopy == null) {
					return;
				}
				break;
			}

		}

	}

	public static List<String[]> getTags() {
		return tagEntries;
	}
}
