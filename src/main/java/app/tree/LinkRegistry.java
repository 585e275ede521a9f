/*
 * Keeps one CellLink for each pair of channel entries that at least one route joins, and rebuilds
 * that set lazily. find and getLinks call refresh first, which rebuilds only while the flag is
 * false and then sets it; reset clears the flag so the next lookup rebuilds.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LinkRegistry {
	private final DocumentViewer level;
	private final Category4 grid;
	private final Collection<CellLink> links;
	/**
	 * True once refresh has rebuilt links, and it stays true until reset is called.
	 */
	private boolean dirty = false;

	public LinkRegistry(DocumentViewer level,
			Category4 grid) {
		this.level = level;
		this.grid = grid;
		links = new ArrayList<>();
	}

	public void reset() {
		dirty = false;
	}

	private void refresh() {
		if (dirty) {
			return;
		}
		dirty = true;

		// Routes are cleared first so each link is refilled only from the current routes.
		for (CellLink cellLink : links) {
			cellLink.clearRoutes();
		}

		List<MindMapNode> existingRoutes;
		existingRoutes = level.getRegistry()
				.getNodes();
		List<Resource> nodes = level.getChannel(grid)
				.getEntries();

		Set<CellLink> emptyLinks = new HashSet<>();

		// Each unordered pair with i<j is tried once; three entries give pairs (0,1), (0,2) and
		// (1,2).
		for (int i = 0; i < nodes.size(); i++) {
			Resource k1 = nodes.get(i);
			for (int j = i + 1; j < nodes.size(); j++) {
				Resource k2 = nodes.get(j);
				for (MindMapNode route : existingRoutes) {
					if (route.hasTrack(k1) && route.hasTrack(k2)) {
						findOrCreate(k1, k2).addRoute(route);
					}
				}
			}
		}

		// Links from an earlier rebuild that gained no route this time end up empty and are
		// dropped.
		for (CellLink link : links) {
			Set<MindMapNode> remove = new HashSet<>();
			for (MindMapNode route : link.getRoutes()) {
				if (link.connectsBoth(route)) {
					continue;
				}
				remove.add(route);
			}
			for (MindMapNode route : remove) {
				link.removeRoute(route);
			}
			if (link.getRoutes()
					.isEmpty()) {
				emptyLinks.add(link);
			}
		}
		links.removeAll(emptyLinks);
	}

	private CellLink findOrCreate(Resource k1,
			Resource k2) {

		// Checking touches on both ends matches a link whatever the argument order.
		for (CellLink link : links) {
			if (!link.touches(k1)) {
				continue;
			}
			if (!link.touches(k2)) {
				continue;
			}
			return link;
		}

		CellLink result = CellLink.of(k1, k2);
		links.add(result);
		return result;
	}

	public CellLink find(Resource k1, Resource k2) {
		refresh();
		for (CellLink link : links) {
			if (!link.touches(k1)) {
				continue;
			}
			if (!link.touches(k2)) {
				continue;
			}
			return link;
		}
		return null;
	}

	public Collection<CellLink> getLinks() {
		refresh();
		return links;
	}
}
