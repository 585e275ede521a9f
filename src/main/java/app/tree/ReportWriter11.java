package app.tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Member-centric report sections: entries, tree, descriptions, tables, usages, and notes. */
class ReportWriter11 {
	private static final String[] strings;

	private final ExportContext context;
	private final ElementNode config;
	private final ReportWriter9 writer;
	private final DocumentViewer analysis;
	private final List<TreeNode5> members;
	private final List<Column> inheritedMembers;
	private final List<Key> typeRefs;
	private final List<String> notes = new ArrayList<>();

	ReportWriter11(ExportContext context) {
		config = context.getConfigElement();
		this.context = context;
		writer = new ReportWriter9(context);
		analysis = context.getAnalysis();
		members = context.resolveMembers(context.getMemberSource());
		inheritedMembers = this.context.resolveInherited(context.getInheritedSource());
		typeRefs = this.context.resolveTypeRefs(context.getTypeRefSource());
	}

	/** Writes the section title. */
	void writeTitle() {
		String title = config.setAttr(strings[5], "");
		context.writeSection(title, members);
	}

	/** Lists each member with its parent, its settings and its note. */
	void writeEntries() {
		for (TreeNode5 member : members) {
			writer.writeRaw(member.toString());
			writer.flush();

			TreeNode5 parent = member.getParent();
			if (parent != null) {
				writer.writeIndented(1, String.format(strings[0], Strings.getString(strings[7]), parent));
			}
			for (NameNode element : member.getSettings()) {
				writer.writeIndented(1, String.format(strings[1], Strings.getString(strings[6]), element));
			}
			writer.close();
			String note = member.getNote();
			if (note != null && !note.isEmpty()) {
				writeWrapped(0.5, note);
			}
			writer.start();
		}
	}

	/** Renders the tree of top-level plugin members as an indented hierarchy. */
	void writeTree() {
		TreeNode6 root = new TreeNode6(true, Strings.getString(strings[4]));
		for (TreeNode5 top : analysis.getPlugins().getRootPlanes()) {
			String title = top.toString();
			boolean visible = !members.contains(top);
			writeTreeNodes(root.addChild(visible, title), top.getChildren(), members);
		}
		writeTreeRoot(root);
	}

	private static void writeTreeNodes(TreeNode6 treeNode, List<TreeNode5> children, List<TreeNode5> members) {
		for (TreeNode5 member : children) {
			boolean visible = !members.contains(member);
			if (!member.getChildren().isEmpty()) {
				writeTreeNodes(treeNode.addChild(visible, member.toString()), member.getChildren(), members);
			} else if (members.contains(member)) {
				treeNode.addChild(false, member.toString());
			}
		}
	}

	private void writeTreeRoot(TreeNode6 root) {
		writer.start();
		if (root.hasChildren()) {
			writer.writeLine(root.getLabel());
			writer.flush();
			for (TreeNode6 node : root.getChildren()) {
				writeTreeNode(1, node);
			}
			writer.close();
		}
	}

	private void writeTreeNode(int level, TreeNode6 node) {
		if (node.hasChildren()) {
			writer.writeIndented(level, node.getLabel());
			writer.flush();

			for (TreeNode6 child : node.getChildren()) {
				writeTreeNode(level + 1, child);
			}
			writer.close();
		}
	}

	/** Writes each member followed by its descriptive note. */
	void writeDescriptions() {
		for (TreeNode5 member : members) {
			writer.writeRaw(member.toString());
			String note = member.getNote();
			if (note != null && !note.isEmpty()) {
				writeWrapped(1.0, note);
			}
			writer.start();
		}
	}

	/** Writes the member relation matrix (debug mode only, when relations exist). */
	void writeTable() {
		if (!analysis.getOptions().isDebug()) {
			return;
		}
		RelationGraph graph = new RelationGraph(analysis);
		boolean hasRelations = false;
		for (TreeNode5 member : members) {
			hasRelations |= member.hasExposedChildren();
		}
		if (!hasRelations) {
			return;
		}
		notes.clear();
		writer.begin();
		List<StyledNode> rows = new ArrayList<>();
		rows.add(new StyledNode(TextStyle3.BOLD, Strings.getString(strings[3])));
		if (AppEdition.isProfessionalMode()) {
			for (Key typeRef : typeRefs) {
				rows.add(new StyledNode(TextStyle3.BOLD_UNDERLINED, typeRef.getKeyName()));
			}
		} else {
			for (Column inherited : inheritedMembers) {
				rows.add(new StyledNode(TextStyle3.BOLD_UNDERLINED, inherited.getDisplayName()));
			}
		}
		writer.writeAll(rows);
		for (TreeNode5 member : members) {
			if (AppEdition.isProfessionalMode()) {
				writeRowWithTypes(member, graph);
			} else {
				writeRow(member, graph);
			}
		}
		writer.finish();
		writeNumberedNotes();
	}

	private void writeRow(TreeNode5 member, RelationGraph graph) {
		writer.indent(1 + inheritedMembers.size());
		writer.write(member.toString());
		for (Column inherited : inheritedMembers) {
			writer.write(graph.aggregateTargetSlot(member, inherited).toString());
		}
		writer.end();
	}

	private void writeRowWithTypes(TreeNode5 member, RelationGraph graph) {
		writer.indent(1 + typeRefs.size());
		writer.write(member.toString());
		for (Key typeRef : typeRefs) {
			writer.write(graph.aggregateTargetNamed(member, typeRef).toString());
		}
		writer.end();
	}

	/** Writes each member along with the nested scopes that use it. */
	void writeMembers() {
		for (TreeNode5 member : members) {
			writeMemberUsages(member);
		}
	}

	private void writeMemberUsages(TreeNode5 member) {
		Set<ScopeNode> usages = new HashSet<>();
		for (ScopeNode item : ScopeLoader.getRoots()) {
			collectUsages(member, item, usages);
		}
		if (usages.isEmpty()) {
			return;
		}
		writer.writeRaw(member.toString());
		writer.flush();
		for (ScopeNode item : ScopeLoader.getRoots()) {
			writeUsage(item, usages, 0);
		}
		writer.close();
		writer.start();
	}

	private void collectUsages(TreeNode5 member, ScopeNode item, Set<ScopeNode> usages) {
		ModifierRegistry matcher = member.owner.getDisplay();
		if (matcher.contains(member, item)) {
			ScopeNode current = item;
			while (current != null) {
				usages.add(current);
				current = current.getParent();
			}
		}
		for (ScopeNode child : item.getChildren()) {
			collectUsages(member, child, usages);
		}
	}

	private void writeUsage(ScopeNode item, Set<ScopeNode> usages, int level) {
		if (!usages.contains(item)) {
			return;
		}
		writer.writeIndented(1 + level, item.getSignature());
		if (item.hasChildren()) {
			for (ScopeNode child : item.getChildren()) {
				writeUsage(child, usages, level + 1);
			}
		}
	}

	private void writeNumberedNotes() {
		if (notes.isEmpty()) {
			return;
		}
		writer.start();
		for (int i = 0; i < notes.size(); i++) {
			String note = notes.get(i);
			writer.writeSpan(2, -1, "" + (i + 1) + "", note);
		}
		writer.start();
	}

	private void writeWrapped(double weight, String text) {
		if (text == null || text.isEmpty()) {
			return;
		}
		String[] strings = text.split(ReportWriter11.strings[2]);
		for (String string : strings) {
			if (!string.isEmpty()) {
				writer.writeRepeated(weight, string);
			}
		}
	}

	// Decodes the string table in chunks, each character XOR-ed with a key and a position-dependent salt.
	static {
		String[] decoded = new String[8];
		int count = 0;
		String blob = "";
		int blobLength = ""
				.length();
		char chunkLength = '\u0006';
		int offset = -1;
		outer: while (true) {
			int key = 113;
			offset++;
			String chunk = blob.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				int currentStage = stage;
				int stageCopy = stage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int position = 0;
				int limit = charCount;
				char[] buffer = chars;
				int currentKey = key;
				int pending;
				if (charCount <= 1) {
					pending = 0;
				} else {
					pending = 1;
				}
				while (true) {
					if (pending != 0) {
						int limitCopy = limit;
						char[] bufferCopy = buffer;
						int keyCopy = currentKey;
						limit = limitCopy;
						if (limitCopy <= position) {
							String text = new String(buffer).intern();
							int limitAlias = limit;
							switch (currentStage) {
								case 0:
									decoded[count++] = text;
									if ((offset += chunkLength) < blobLength) {
										chunkLength = blob.charAt(offset);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[count++] = text;
									if ((offset += chunkLength) < blobLength) {
										chunkLength = blob.charAt(offset);
										continue outer;
									}
									blob = "";
									blobLength = "".length();
									chunkLength = '\f';
									offset = -1;
									break;
							}
							key = 126;
							offset++;
							chunk = blob.substring(offset, offset + chunkLength);
							stage = 0;
							break;
						}
						pending = 0;
						continue;
					}
					int mixKey = currentKey;
					char[] target = buffer;
					int slot = position;
					while (true) {
						char[] targetChars = target;
						int slotIndex = slot;
						int keyValue = mixKey;
						char original = target[slot];
						int salt;
						switch (position % 7) {
							case 0:
								salt = 111;
								break;
							case 1:
								salt = 111;
								break;
							case 2:
								salt = 94;
								break;
							case 3:
								salt = 112;
								break;
							case 4:
								salt = 39;
								break;
							case 5:
								salt = 30;
								break;
							default:
								salt = 91;
								break;
						}
						targetChars[slotIndex] = (char) (original ^ (keyValue ^ salt));
						position++;
						if (currentKey != 0) {
							pending = 1;
							break;
						}
						mixKey = currentKey;
						target = buffer;
						slot = currentKey;
					}
				}
			}
		}
	}
}
