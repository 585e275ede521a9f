package app.tree;

import java.util.List;

/**
 * Averages, per section of the project, the lifetimes the nodes of a request
 * give their item kinds, over the nodes that have a tile at the cell.
 */
class Averager {

	private final DocumentViewer project;
	private double[] sums = new double[0];
	private int count;

	Averager(DocumentViewer project) {
		this.project = project;
	}

	/** Adds the nodes of the request that have a tile at the cell. */
	void collect(AverageRequest request, AssetNode cell) {
		List<Section> sections = project.getSearch().getTags();
		// Grows to the number of sections; sums already held keep their places.
		if (sums.length < sections.size()) {
			sums = java.util.Arrays.copyOf(sums, sections.size());
		}
		for (MindMapNode node : request.getNodes()) {
			if (project.getTileCache().findSlot(node, cell) == null)
				continue;
			// Counts every node that has a tile, even one whose kinds have no lifetime, so such
			// nodes lower the average.
			count++;
			for (int i = 0; i < sections.size(); i++) {
				ItemKind kind = node.getItemKind(sections.get(i));
				if (kind != null && kind.getLifetime() > 0)
					sums[i] += kind.getLifetime();
			}
		}
	}

	/** The average for the section at the index; 0 when no node was added. */
	double average(int section) {
		// An index past the sections seen also gives 0. A sum of 12 over 4 nodes gives 3.
		if (count == 0 || section >= sums.length)
			return 0;
		return sums[section] / count;
	}
}
