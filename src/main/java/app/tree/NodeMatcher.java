/*
 * Turns a rule node into a tree of MatchNode results over the items of a DocumentViewer. Each rule
 * element found by name gives a chain of sibling selector nodes, and each selector filters one
 * level of the item tree. The first selector filters the source's top-level items, and each later
 * sibling filters the children of the previous level's matches. A selector picks items by a comma
 * list of exact labels, by patterns, or by a BindingModel looked up by symbol. The constructor
 * builds everything, and getEntries hands back the list it filled.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class NodeMatcher {

	/**
	 * Element names that the matchers compare against, read by fixed index; the static initializer
	 * below fills it once.
	 */
	private static final String[] strings;

	static {
		// Decode the packed string table; the second part uses another mask
		String[] decoded = new String[7];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 7;
		int pos = -1;
		int mask = 13;
		boolean secondPart = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 50;
					break;
				case 1:
					key = 8;
					break;
				case 2:
					key = 58;
					break;
				case 3:
					key = 63;
					break;
				case 4:
					key = 14;
					break;
				case 5:
					key = 108;
					break;
				default:
					key = 120;
					break;
				}
				chars[index] = (char) (chars[index] ^ (mask ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos < packedLength) {
				// The character right after each segment holds the length of the next segment;
				// reaching the end of the first part switches to the second part, and reaching the
				// end of the second part ends the loop.
				segmentLength = packed.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			packed = "";
			packedLength = packed.length();
			segmentLength = 7;
			pos = -1;
			mask = 42;
		}
		strings = decoded;
	}


	private final DocumentViewer source;
	private final NodeTree resolver;
	private final Topic context;
	private final List<MatchNode> entries;

	public NodeMatcher(DocumentViewer source, Node rule) {
		this.source = source;
		this.resolver = Registry.getDefaultCatalog();
		this.context = null;
		this.entries = new ArrayList<>();

		// Every matching element adds its results to the same entries list. If an element has no
		// selector-type child, cfg is null, addMatches throws on it, and the catch skips that
		// element.
		for (Node node: rule.getElementsByName(NodeMatcher.strings[3])) {
			try {
				Node cfg = findSelectorNode(node.getFirstChild());
				addMatches(this.entries, cfg, this.resolver.getNodesFor(source));
			} catch (Exception ex) {
				// Ignore
			}
		}
	}

	/**
	 * The next-level selector is taken from the siblings after arg before matching. For siblings
	 * A, B, C, A filters the top items, B filters their children, and C filters the grandchildren.
	 * out may already hold matches from earlier rule elements, and the loop recurses into every
	 * one of them.
	 */
	private void addMatches(List<MatchNode> out, Node arg, List<? extends TreeItem> items) {
		Node selector = findSelectorNode(arg.getNextSibling());

		// Apply!
		dispatchMatch(out, arg, items);
		if (null != selector) {
			for (MatchNode nd: out) {
				addMatches(nd.children, selector, TreeItem.childrenOf(nd.item));
			}
		}
	}

	/**
	 * Walks forward from node itself and returns the first sibling whose name equals one of three
	 * table entries, ignoring case. Returns null if there is none or if node is null.
	 */
	private Node findSelectorNode(Node node) {
		while (null != node) {
			if (node.getName().equalsIgnoreCase(NodeMatcher.strings[1])) {
				return node;
			}

			if (node.getName().equalsIgnoreCase(NodeMatcher.strings[5])) {
				return node;
			}

			if (node.getName().equalsIgnoreCase(NodeMatcher.strings[2])) {
				return node;
			}

			node = node.getNextSibling();
		}

		return null;
	}

	private void dispatchMatch(List<MatchNode> out, Node arg, List<? extends TreeItem> things) {
		// An arg whose name equals none of the three entries adds nothing to out.
		if (arg.getName().equalsIgnoreCase(NodeMatcher.strings[6])) {
			matchByNames(out, arg, things);
			return;
		}

		if (arg.getName().equalsIgnoreCase(NodeMatcher.strings[0])) {
			matchByPatterns(out, arg, things);
			return;
		}

		// References: resolve and select matches
		if (arg.getName().equalsIgnoreCase(NodeMatcher.strings[4])) {
			matchByReference(out, arg, things);
			return;
		}
	}

	private void matchByNames(List<MatchNode> out, Node arg, List<? extends TreeItem> things) {
		String text = arg.getNodeName();
		// A missing or empty name list matches every item.
		if (null == text || text.isEmpty()) {
			for (TreeItem item: things) {
				out.add(new MatchNode(item));
			}

			return;
		}

		// Labels must equal a trimmed entry exactly and with the same case, so "a, b" accepts the
		// labels "a" and "b" only.
		List<String> patterns = Splitter.splitOn(text, ',');
		for (TreeItem item: things) {
			for (String pat: patterns) {
				String label = TreeItem.getLabel(item);
				if (label.equals(pat.trim()))  {
					out.add(new MatchNode(item));
				}
			}
		}
	}

	private void matchByPatterns(List<MatchNode> out, Node arg, List<? extends TreeItem> things) {
		List<Pattern> patterns = GlobPatterns.parsePatternList(arg.getNodeName());
		// As with names, no patterns at all means every item matches.
		if (null == patterns || patterns.isEmpty()) {
			for (TreeItem item: things) {
				out.add(new MatchNode(item));
			}

			return;
		}

		for (TreeItem item: things) {
			for (Pattern pat: patterns) {
				// find() succeeds on a match anywhere in the label, not only on a whole-label
				// match.
				if (pat.matcher(TreeItem.getLabel(item)).find()) {
					out.add(new MatchNode(item));
				}
			}
		}
	}

	private void matchByReference(List<MatchNode> out, Node arg, List<? extends TreeItem> items) {
		String symbol = arg.getNodeName();
		BindingModel rule = resolve(symbol);
		// A symbol that resolves to no rule matches every item, unfiltered.
		if (null == rule) {
			for (TreeItem item: items) {
				out.add(new MatchNode(item));
			}

			return;
		}

		collectMatches(out, rule, items);
	}

	private BindingModel resolve(String symbol) {
		BindingModel rule;
		// context is set to null in the constructor, so only this branch runs: the source's
		// network is searched first, then the shared catalog's context.
		if (null == context) {
			rule = this.source.getNetwork().findRule(symbol);
			if (null != rule) {
				return rule;
			}

			return this.resolver.getContext().findRule(symbol);
		}

		rule = this.source.getNetwork().findRule(context, symbol);
		if (null != rule) {
			return rule;
		}

		return context.getOptionsSet().findRule(symbol);
	}

	/**
	 * Every item is added whether or not the rule accepts it. The rule only decides whether
	 * matching goes down into that item's children, and depth follows the tree.
	 */
	private void collectMatches(List<MatchNode> out, BindingModel rule, List<? extends TreeItem> things) {
		for (TreeItem item: things) {
			MatchNode nMatch = new MatchNode(item);
			out.add(nMatch);

			if (TreeItem.hasChildren(item) && rule.matches(item)) {
				collectMatches(nMatch.children, rule, TreeItem.childrenOf(item));
			}
		}
	}

	public List<MatchNode> getEntries() {
		return this.entries;
	}
}
