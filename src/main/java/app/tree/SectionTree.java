package app.tree;

import java.util.ArrayList;
import java.util.List;

/** Tree cell for a report section, holding the section and its top-level nodes. */
public class SectionTree {
	/** Reference to the source {@link NamedElement}. */
	private final NamedElement source;
	/** Top-level tree builder nodes under this section. */
	private final List<TreeBuilder2> nodes;
	
	/**
	 * Creates a new section tree with the given data.
	 * @param source the source {@link NamedElement}
	 * @param nodes the top-level tree builder nodes
	 */
	private SectionTree(NamedElement source, List<TreeBuilder2> nodes) {
		this.source = source;
		this.nodes = nodes;
	}
	
	/**
	 * Factory method to create a section element with filtered nodes.
	 * @param matchingOnly passed on to {@link TreeBuilder2#buildTree}
	 * @param section the source section
	 * @param orderedItems all mind-map items to print
	 * @param visibleColumns the visible columns for the content checks
	 * @return the section tree, or null if no matching nodes
	 */
	public static SectionTree build(boolean matchingOnly, NamedElement section, List<MindMapNode> orderedItems, List<Column> visibleColumns){
		int flag = ReportBase.secondaryFlag();
		
		List<MindMapNode> nodeChildren = section.getNodes();
		// Return null if section has no nodes
		if (nodeChildren==null||nodeChildren.size()==0) {
			return null;
		}
		// Build filtered node list from children
		List<TreeBuilder2> filteredNodes = new ArrayList<TreeBuilder2>();
		for (MindMapNode child : nodeChildren) {
			TreeBuilder2 treeNode = TreeBuilder2.buildTree(child, orderedItems, visibleColumns, matchingOnly);
			if (flag == 0) {
				return null;
			}
			if (treeNode != null) {
				filteredNodes.add(treeNode);
			}
			if (flag == 0) {
				break;
			}
		}
		
		// Return new element if we have nodes, otherwise null
		if (filteredNodes.size()>0) {
			return new SectionTree(section, filteredNodes);
		}
		
		return null;
	}
	
	/**
	 * Returns the source {@link NamedElement} for this section.
	 * @return the source element
	 */
	NamedElement getSource() {return source;}
	
	
	
	/**
	 * Returns the top-level tree builder nodes.
	 * @return list of tree nodes
	 */
	public List<TreeBuilder2> getNodes(){
		return nodes;
	}
	/* The reports name the parts of the section tree differently. */

	NamedElement getRoot() {
		return getSource();
	}

	public List<TreeBuilder2> getRows() {
		return getNodes();
	}
}
