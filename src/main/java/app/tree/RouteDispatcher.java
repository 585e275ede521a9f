/*
 * Turns each configuration node into an Action carrying a name, description, tags and optional
 * locations, then dispatches it by tag. For every tag, each route pattern that
 * VersionUtils.sameVersion matches sends one AttributeBinding per listed category to the handler.
 * accept returns false on every path, so its only effect is these handler calls. A null handler,
 * or a null or empty route map, stops before any dispatch, and exceptions are logged.
 */
package app.tree;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RouteDispatcher implements EntryFilter {
	private final Inheritance handler;
	/**
	 * Maps route patterns, which are compared with tags, to the categories that receive a binding.
	 */
	private final Map<String, List<MindMapNode>> routes;

	public RouteDispatcher(Inheritance handler, Map<String, List<MindMapNode>> defaultMap) {
		this.handler = handler;
		this.routes = defaultMap;
	}

	@Override
	public boolean accept(ConfigNode node) {
		int[] flags = Action.getFlags();

		try {
			Action metadata = new Action(node.getStringPath(strings[11], strings[0], strings[1]));
			metadata.setDescription(node.getStringPath(strings[14], strings[18], strings[17], strings[5]));
			// Tags must be collected before the dispatch loop, which reads them back from
			// metadata.getTags().
			this.collectTags(metadata, node.getNodePath(strings[6], strings[8]));
			TypeOneSettings loc = TypeOneSettings.create("", node.getStringPath(strings[13], strings[16], strings[7], strings[2]));

			try {
				// A location is set only when create returned a non-null one.
				if (loc != null) {
					metadata.setLocation(loc);
				}
			} catch (Exception e) {
				throw wrap(e);
			}

			TypeTwoSettings genericLoc = TypeTwoSettings.create("", node.getStringPath(strings[4], strings[12], strings[3], strings[15]));

			try {
				if (genericLoc != null) {
					metadata.setGenericLocation(genericLoc);
				}
			} catch (Exception e) {
				throw wrap(e);
			}

			try {
				if (this.handler == null) {
					return false;
				}

				try {
					if (this.routes == null) {
						return false;
					}
					if (this.routes.isEmpty()) {
						return false;
					}
				} catch (Exception e) {
					throw wrap(e);
				}
			} catch (Exception e) {
				throw wrap(e);
			}

			// Hand every category whose route pattern matches one of the tags to the handler
			Iterator tagIterator = metadata.getTags().iterator();
			while (tagIterator.hasNext()) {
				String tag = (String) tagIterator.next();
				if (flags == null) {
					return false;
				}

				// A tag matching several patterns dispatches once per pattern, so a category
				// listed under two matching patterns is handled twice.
				for (String pattern : this.routes.keySet()) {
					if (VersionUtils.sameVersion(pattern, tag)) {
						for (MindMapNode category : this.routes.get(pattern)) {
							this.handler.handle(new AttributeBinding(category, metadata));
						}
					}
				}
			}

			return false;
		} catch (Exception e) {
			DebugLog.logException(e);
			return false;
		}
	}

	/**
	 * Adds every non-null tag string found under each child's tags list. Errors are swallowed, so
	 * tags added before a failure remain and accept continues.
	 */
	private void collectTags(Action store, ConfigNode node) {
		int[] flags = Action.getFlags();

		try {
			Iterator childIterator = node.getList().iterator();

			while (childIterator.hasNext()) {
				ConfigNode child = (ConfigNode) childIterator.next();
				Object tagsNode = child.get(strings[10]);
				ConfigNode tagsList = (ConfigNode) tagsNode;
				if (flags == null) {
					return;
				}

				Iterator entryIterator = tagsList.getList().iterator();

				while (entryIterator.hasNext()) {
					ConfigNode entry = (ConfigNode) entryIterator.next();
					String tag = entry.getString(strings[9]);

					try {
						if (tag != null) {
							store.getTags().add(tag);
						}
					} catch (Exception e) {
						throw wrap(e);
					}
				}
			}
		} catch (Exception e) {
		}

	}

	private static Exception wrap(Exception cause) {
		return cause;
	}

	// String pool storage
	private static final String[] strings;

	// Decodes the string pool from two length-prefixed encoded blocks
	static {
		// There are 19 slots, filled from two encoded blocks: first with key 44 and length 13,
		// then key 87 and length 16. Each character is XORed with key XOR a mask chosen by n % 7.
		String[] tempStrings = new String[19];
		int index = 0;
		String data = "";
		int dataLength = "".length();
		char segmentLength = 13;
		int position = -1;
		int key = 44;
		boolean secondPart = false;

		while (true) {
			position++;
			char[] chars = data.substring(position, position + segmentLength).toCharArray();
			int n = 0;
			do {
				int mask;
				switch (n % 7) {
					case 0:
						mask = 31;
						break;
					case 1:
						mask = 24;
						break;
					case 2:
						mask = 4;
						break;
					case 3:
						mask = 85;
						break;
					case 4:
						mask = 52;
						break;
					case 5:
						mask = 95;
						break;
					default:
						mask = 18;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			} while (n < chars.length);

			tempStrings[index++] = new String(chars).intern();
			position += segmentLength;
			if (position < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			segmentLength = 16;
			position = -1;
			key = 87;
			secondPart = true;
		}

		strings = tempStrings;
	}
}
