package app.tree;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CellLink {

	private final Category4 grid;
	private final DocumentViewer project;
	private final Resource k1;
	private final Resource k2;
	private final NameNode startNode;

	private final Set<MindMapNode> routes;

	static CellLink of(Resource k1,
			Resource k2) {
		return new CellLink(k1, k2);
	}

	public CellLink(Resource k1, Resource k2) {
		routes = new HashSet<>();
		this.grid = k1.getKind();
		this.project = k1.store;
		this.k1 = k1;
		this.k2 = k2;
		startNode = DiagramRegistry.getSource(grid);
	}

	@Override
	public String toString() {
		return String.format(strings[0], k1, k2);
	}

	void addRoute(MindMapNode route) {
		if (!route.getFlags()
				.isResolved(startNode)) {
			DebugLog.log(strings[1], route);
		}
		routes.add(route);
	}

	void removeRoute(MindMapNode rt) {
		routes.remove(rt);
	}

	void clearRoutes() {
		routes.clear();
	}

	boolean touches(Resource k) {
		return k == k1 || k == k2;
	}

	public Resource other(Resource k) {
		if (k == k1) {
			return k2;
		}
		if (k == k2) {
			return k1;
		}
		return null;
	}

	public Set<MindMapNode> getRoutes() {
		return routes;
	}

	public Collection<BoundEntry> collectSegments(PathNode path) {
		Collection<BoundEntry> segments;
		segments = new HashSet<>();
		Set<NameNode> nodes = new HashSet<>();

		for (MindMapNode route : routes) {
			FeatureSelection flags = route.getFlags();
			collectNodes(nodes, flags, startNode);
		}

		ResourceIndex navigator = path.getCache();
		float multiplier = path.getMultiplier();

		navigator.collectWeights(segments, multiplier, nodes);

		return segments;
	}

	private void collectNodes(Set<NameNode> nodes,
			FeatureSelection flags,
			NameNode flag) {
		if (flag == null) {
			return;
		}
		if (flags.contains(flag)) {
			nodes.add(flag);
		}
		for (NameNode child : flag.getExposedChildren()) {
			collectNodes(nodes, flags, child);
		}
	}

	public boolean connectsBoth(MindMapNode route) {
		return route.hasTrack(k1) && route.hasTrack(k2);
	}

	private static double[] computeValues(Category4 grid,
			MindMapNode route,
			AssetNode cell) {

		DocumentViewer project = route.map;
		Averager averager = new Averager(project);
		AverageRequest request;
		request = new AverageRequest(grid, route);
		averager.collect(request, cell);

		List channels = project.getSearch()
				.getTags();
		double[] values = new double[channels.size()];

		for (int i = 0; i < channels.size(); i++) {
			values[i] = averager.average(i);
		}

		return values;
	}

	public static double valueAt(Category4 grid,
			MindMapNode route,
			AssetNode cell,
			Section section) {
		double[] values = computeValues(grid, route, cell);
		return values[section.getIndex()];
	}

	public static double maxScore(MindMapNode route,
			NameNode layer,
			AssetNode cell,
			Column direction) {
		int maxWeight = 0;
		ResourceIndex cache = layer.getMeta();
		for (NameNode rootNode : route.getFlags()
				.getRoots()) {
			FlowValue flow = (FlowValue) cache.getWeights(rootNode)
					.get(cell);
			int weight = flow == null ? 0 : flow.countOf(direction);
			maxWeight = Math.max(maxWeight, weight);
		}
		return maxWeight / (double) 100;
	}

	public static double maxValue(MindMapNode route,
			NameNode layer,
			AssetNode cell) {
		double max = 0;
		ResourceIndex cache = layer.getMeta();
		for (NameNode rootNode : route.getFlags()
				.getRoots()) {
			FlowValue flow = (FlowValue) cache.getWeights(rootNode)
					.get(cell);
			double val = flow == null ? 0 : flow.getValue();
			max = Math.max(max, val);
		}

		return max;
	}

	private static final String[] strings;

	// Decodes the packed string table: chunks are XOR-masked per position
	static {
		String[] decoded = new String[2];
		int index = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0007';
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int length = chars.length;
			int i = 0;
			do {
				int key;
				switch (i % 7) {
					case 0:
						key = 109;
						break;
					case 1:
						key = 44;
						break;
					case 2:
						key = 48;
						break;
					case 3:
						key = 126;
						break;
					case 4:
						key = 102;
						break;
					case 5:
						key = 5;
						break;
					default:
						key = 7;
						break;
				}
				chars[i] = (char) (chars[i] ^ (127 ^ key));
				i++;
			} while (i < length);
			decoded[index++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			break;
		}
		strings = decoded;
	}
}
