package app.tree;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class RouteRenderer {

	private final ExportContext context;
	private final NodeTree candidates;
	private final double threshold;
	private ReportWriter9 writer;
	private GradientPair legend;
	private CardSet options;

	private static final String[] strings;

	// String table, decoded at class load.
	static {
		String[] decoded = new String[12];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0004';
		int offset = -1;
		decode: while (true) {
			int seed = 98;
			offset++;
			String chunk = data.substring(offset, offset + chunkLength);
			int segment = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int limit = chars.length;
				int pos = 0;
				int state;
				if (limit <= 1) {
					state = 0;
				} else {
					state = 1;
				}
				while (true) {
					if (state != 0) {
						if (limit <= pos) {
							String text = new String(chars).intern();
							switch (segment) {
								case 0:
									decoded[count++] = text;
									if ((offset += chunkLength) < dataLength) {
										chunkLength = data.charAt(offset);
										break;
									}
									strings = decoded;
									break decode;
								default:
									decoded[count++] = text;
									if ((offset += chunkLength) < dataLength) {
										chunkLength = data.charAt(offset);
										continue decode;
									}
									data = "";
									dataLength = "".length();
									chunkLength = '\u0004';
									offset = -1;
									break;
							}
							seed = 55;
							offset++;
							chunk = data.substring(offset, offset + chunkLength);
							segment = 0;
							break;
						}
						state = 0;
						continue;
					}
					int key = seed;
					int index = pos;
					while (true) {
						char current = chars[index];
						int salt;
						switch (pos % 7) {
							case 0:
								salt = 87;
								break;
							case 1:
								salt = 12;
								break;
							case 2:
								salt = 25;
								break;
							case 3:
								salt = 38;
								break;
							case 4:
								salt = 45;
								break;
							case 5:
								salt = 98;
								break;
							default:
								salt = 71;
								break;
						}
						chars[index] = (char) (current ^ (key ^ salt));
						pos++;
						if (seed != 0) {
							state = 1;
							break;
						}
						key = seed;
						index = seed;
					}
				}
			}
		}
	}

	RouteRenderer(ExportContext context, NodeTree candidates) {
		Strings[] strings = ExportContext.getLocalizers();
		this.context = context;
		this.candidates = candidates;
		ElementNode album = context.getAlbum();
		threshold = album.getDoubleAttr(RouteRenderer.strings[2], 1.0D);
		writer = new ReportWriter9(context);
		if (writer == null)
			return;
		legend = new GradientPair();
		legend.addLeft(new GradientStop(TextStyle3.BOLD));
		legend.addRight(new GradientStop(TextStyle3.PLAIN));
		options = new CardSet(context.getViewer().getDispatcher().getAllPostings());
		options.removeRanks(context.getCategories());
		options.removeKinds(context.getNodes());
		options.removeByIds(context.getIds());
		options.removeSuits(context.getSuits());
		if (options.allRemoved())
			return;
		List<Node> children = album.getChildElements();
		for (Node child : children) {
			if (child.getName().equalsIgnoreCase(RouteRenderer.strings[8])) {
				Annotator annotator = new Annotator(this, context, child);
				annotator.annotate(options);
			}
			if (strings == null)
				break;
		}
	}

	public void renderAll() {
		Strings[] strings = ExportContext.getLocalizers();
		if (writer == null)
			return;
		Section section = context.getSection();
		if (section == null)
			return;
		if (options.allRemoved())
			return;
		List<TreeNode5> nodes = context.findNodes(context.getRootKey());
		for (TreeNode5 node : nodes) {
			writer.writeLine(String.format(RouteRenderer.strings[11], Strings.localize(RouteRenderer.strings[9]), node.toString()));
			renderFor(node, section);
			writer.start();
			if (strings == null)
				break;
		}
	}

	private void renderFor(TreeNode5 node, Section section) {
		Strings[] strings = ExportContext.getLocalizers();
		EnumSet<Category3> categories = EnumSet.allOf(Category3.class);
		if (context.getAlbum().hasAttr(RouteRenderer.strings[6])) {
			Topic target = context.getTopic(null);
			if (target != null) {
				renderWithTarget(target, node, options, section);
			}
			if (strings != null)
				return;
		}
		renderCandidates(node, options, section, categories);
	}

	private void renderCandidates(TreeNode5 node, CardSet options, Section section, EnumSet<Category3> categories) {
		UsageMarker marker = UsageMarker.create(node, candidates);
		OutcomeTreeView evaluator = new OutcomeTreeView(marker, options);
		Strings[] strings = ExportContext.getLocalizers();
		CandidateRanker ranker = new CandidateRanker(evaluator, section, categories);
		List<Item> sorted = ranker.getSortedList();
		Set<Item> collected = new HashSet<Item>();
		Map<Item, Double> scores = new HashMap<Item, Double>();
		// Scanning stops at the first candidate below the threshold.
		scan: for (Item candidate : sorted) {
			double score = ranker.getNormalizedScore(candidate);
			boolean above = score >= threshold;
			if (strings == null)
				break;
			if (above || strings == null) {
				scores.put(candidate, score);
				Item current = candidate;
				while (current != null) {
					collected.add(current);
					current = current.getParent();
					if (strings == null)
						continue scan;
					if (strings == null)
						break;
				}
				if (strings != null)
					continue;
			}
			break;
		}
		if (collected.isEmpty())
			return;
		writer.begin();
		writeHeader((Topic) null);
		List<Item> items = candidates.getAllNodes();
		for (Item item : items) {
			if (strings == null)
				return;
			if (collected.contains(item)) {
				Double score = scores.get(item);
				writeCandidate(item, score);
			}
			if (strings == null)
				break;
		}
		writer.finish();
	}

	private void writeCandidate(Item item, Double score) {
		Strings[] strings = ExportContext.getLocalizers();
		List<StyledNode> row = new ArrayList<StyledNode>();
		String scoreText;
		if (score == null || score <= 0.0D) {
			scoreText = "";
			if (strings == null) {
				scoreText = String.format(RouteRenderer.strings[10], score);
			}
		} else {
			scoreText = String.format(RouteRenderer.strings[10], score);
		}
		row.add(new StyledNode(TextStyle3.PLAIN, scoreText));
		row.add(new StyledNode(TextStyle3.PLAIN, item.getLabel()));
		row.add(new StyledNode(TextStyle3.PLAIN, formatNode(item)));
		writer.writeAll(row);
	}

	private String formatNode(Item item) {
		StringBuilder builder = new StringBuilder();
		Strings[] strings = ExportContext.getLocalizers();
		int depth = 0;
		while (depth < item.getDepth()) {
			builder.append(RouteRenderer.strings[3]);
			depth++;
			if (strings == null)
				return builder.toString();
		}
		builder.append(item.toString());
		return builder.toString();
	}

	private void renderWithTarget(Topic target, TreeNode5 node, CardSet options, Section section) {
		Strings[] strings = ExportContext.getLocalizers();
		ShrinkBase filter = ShrinkBase.create(node, target, candidates);
		RuleEvaluator evaluator = new RuleEvaluator(filter, options);
		Scorer scorer = new Scorer(evaluator, section);
		TreeNode4[] nodes = scorer.rank();
		writer.begin();
		writeHeader(target);
		for (TreeNode4 node2 : nodes) {
			double score = scorer.scoreOf(node2);
			if (strings == null)
				return;
			if (score < threshold && strings != null)
				break;
			writeEntry(node2, score, false);
			if (strings == null)
				break;
		}
		writer.finish();
	}

	private void writeHeader(Topic target) {
		Strings[] strings = ExportContext.getLocalizers();
		List<String> labels = new ArrayList<String>();
		labels.add(Strings.localize(RouteRenderer.strings[5]));
		if (target == null) {
			labels.add(Strings.localize(RouteRenderer.strings[7]));
			labels.add(Strings.localize(RouteRenderer.strings[4]));
			if (strings == null) {
				labels.add(Strings.localize(RouteRenderer.strings[1]));
			}
		} else {
			labels.add(Strings.localize(RouteRenderer.strings[1]));
		}
		writer.writeRow(legend, labels);
	}

	private void writeEntry(TreeItem entry, Double score, boolean showNode) {
		Strings[] strings = ExportContext.getLocalizers();
		List<StyledNode> row = new ArrayList<StyledNode>();
		row.add(new StyledNode(TextStyle3.PLAIN, String.format(RouteRenderer.strings[0], score)));
		if (showNode) {
			Item node = entry.getNode();
			if (node != null) {
				row.add(new StyledNode(TextStyle3.PLAIN, node.getLabel()));
			}
			if (node == null || strings == null) {
				row.add(new StyledNode(TextStyle3.PLAIN, ""));
			}
		}
		row.add(new StyledNode(TextStyle3.PLAIN, entry.toString()));
		writer.writeAll(row);
	}

	private void collectMatches(CardSet options, Set<LabeledItem> matches) {
		Strings[] strings = ExportContext.getLocalizers();
		if (matches.isEmpty())
			return;
		List<MindMapNode> matched = new ArrayList<MindMapNode>();
		List<MindMapNode> categories = context.getAllNodes();
		for (MindMapNode category : categories) {
			if (strings == null)
				return;
			ItemSelection2 edges = category.getLinkSetHolder();
			for (LabeledItem edge : edges) {
				boolean hit = matches.contains(edge);
				if (strings == null)
					break;
				if (hit) {
					matched.add(category);
					if (strings != null)
						break;
				}
				if (strings == null)
					break;
			}
			if (strings == null)
				break;
		}
		options.removeRanks(matched);
	}

	// Static entry point to collectMatches for other classes.
	static void delegateCollect(RouteRenderer instance, CardSet options, Set matches) {
		instance.collectMatches(options, matches);
	}
}
