package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a filtered tree structure from the original mind-map tree.
 * Includes only leaf nodes that pass the filter, and parents that have
 * such descendants.
 */
public class TreeBuilder2 {
	/** The mind-map node this tree cell wraps. */
	private final MindMapNode node;
	/** Child tree builders (empty for leaf nodes). */
	private final List<TreeBuilder2> children;

	/**
	 * Private constructor for leaf nodes.
	 * @param node the mind-map node
	 */
	private TreeBuilder2(MindMapNode node) {
		this.node = node;
		this.children = new ArrayList<TreeBuilder2>(0);
	}

	/**
	 * Private constructor for parent nodes.
	 * @param node the mind-map node
	 * @param children the list of child tree builders
	 */
	private TreeBuilder2(MindMapNode node, List<TreeBuilder2> children) {
		this.node = node;
		this.children = children;
	}

	/**
	 * Builds a filtered tree from a mind-map node.
	 * @param node the root mind-map node
	 * @param matchingItems the items passing the filter
	 * @param visibleColumns the visible columns
	 * @param matchingOnly if true, leaves are checked against the printer instead of the columns
	 * @return the root {@code TreeBuilder2}, or null if the node does not match
	 */
	static TreeBuilder2 buildTree(MindMapNode node, List<MindMapNode> matchingItems,
						   List<Column> visibleColumns, boolean matchingOnly){
		if (matchingOnly) {
			return buildTreeMatching(node, matchingItems);
		} else {
			return buildTreeFiltered(node, matchingItems, visibleColumns);
		}
		
	}
	/**
	 * Builds a filtered tree retaining only leaves that match the filter and are included by the printer, or nodes with such descendants.
	 * @param node the current mind-map node
	 * @param matchingItems the items passing the filter
	 * @return the tree builder cell, or null if the node has no matching descendants
	 */
	private static TreeBuilder2 buildTreeMatching(MindMapNode node, List<MindMapNode> matchingItems) {
		int flag = ReportBase.primaryFlag();
		List<MindMapNode> nodeChildren = node.getChildren();

		// Leaf node (no children)
		if (nodeChildren==null||nodeChildren.size()==0) {
			if (matchingItems.contains(node)) {
				if (node.map.getPrinter().includes(node)) {
					return new TreeBuilder2(node);
				}
			}
			return null;
		}

		// Process children recursively
		List<TreeBuilder2> filteredChildren = new ArrayList<>();
		for (MindMapNode child : nodeChildren) {
			TreeBuilder2 childResult = buildTreeMatching(child, matchingItems);
			if (flag != 0) return childResult;
			if (childResult != null) {
				filteredChildren.add(childResult);
			}
			if (flag != 0) break;
		}

		// Return null if no children match (prune this branch)
		if (filteredChildren.size() <= 0) {
			return null;
		}

		return new TreeBuilder2(node, filteredChildren);
	}
	/**
	 * Builds a filtered tree retaining only nodes that match the filter and have content in the visible columns.
	 * @param node the current mind-map node
	 * @param matchingItems the items passing the filter
	 * @param visibleColumns the visible columns whose values should be positive
	 * @return the tree builder cell, or null if no matching content found
	 */
	private static TreeBuilder2 buildTreeFiltered(MindMapNode node, List<MindMapNode> matchingItems,  List<Column> visibleColumns){
		int flag = ReportBase.secondaryFlag();
		
		List<MindMapNode> nodeChildren = node.getChildren();
		// Leaf node (no children)
		if (nodeChildren == null || nodeChildren.size() == 0) {
			if (matchingItems.contains(node)) {
				if (matchesAny(node, visibleColumns)) {
					return new TreeBuilder2(node);
				}
			}
			return null;
		}
		// Process children recursively
		List<TreeBuilder2> filteredChildren = new ArrayList<TreeBuilder2>();
		for (MindMapNode child : nodeChildren) {
			TreeBuilder2 childResult = buildTreeFiltered(child, matchingItems, visibleColumns);
			if (flag == 0) {
				return childResult;
			}
			if (childResult != null) {
				filteredChildren.add(childResult);
			}
			if (flag == 0) {
				break;
			}
		}
		
		
		
		// Return null if no children match (prune this branch)
		if (filteredChildren.size() <= 0) {
			return null;
		}
		
		return new TreeBuilder2(node, filteredChildren);
	}
	
	/**
	 * Tests whether a node has a positive amount in any visible column.
	 * In professional mode only the first preference key is checked.
	 * @param node the mind-map node to test
	 * @param visibleColumns the visible columns whose values should be positive
	 * @return true if a checked value has a positive amount
	 */
	private static boolean matchesAny(MindMapNode node, List<Column> visibleColumns){
		int flag = ReportBase.secondaryFlag();
		
		DocumentViewer model = node.map;
		
		if (AppEdition.isProfessionalMode()) {
			for (Key key:model.getPreferences().getKeys()) {
				Setting amount=node.getStyleFor(key);
				return Setting.hasPositiveAmount(amount);
			}
			if (flag != 0) {
				return false;
			}
		}
		
		for (Column column : visibleColumns) {
			Setting value = node.getStyle(column);
			boolean empty = Setting.hasPositiveAmount(value);
			if (flag == 0) {
				return empty;
			}
			if (empty) {
				return true;
			}
			if (flag == 0)
				break;
		}
		return false;
	}
	
	/**
	 * Returns the mind-map node this tree cell represents.
	 * @return the node
	 */
	public MindMapNode getNode() {
		return node;
	}
	
	/**
	 * Returns the child tree builders.
	 * @return list of child cells (empty for leaf nodes)
	 */
	public List<TreeBuilder2> getChildren() {
		return children;
	}
	/** The mind-map node of this cell, as the reports name it. */
	public MindMapNode getCategory() {
		return getNode();
	}
}
