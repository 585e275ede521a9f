package app.tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ReportWriter10
{
    private static final int[] MASK = {40, 94, 28, 43, 7, 17, 30};
    private static final String[] STRINGS;
    private final List<Column> attributes;
    private final List<Key> properties;
    private final ExportContext context;
    private final ElementNode node;
    private final ReportWriter9 writer;
    private final ReportExporter6 exporter;
    private final List<MindMapNode> filtered;

    static
    {
		String[] decoded = new String[31];
		int count = decodeBlock("", '\u0005', 49, decoded, 0);
		decodeBlock("", '\u0004', 85, decoded, count);
		STRINGS = decoded;
    }

    // A block is a run of length-prefixed entries; each entry is XOR-masked with the block key and a 7-step pattern
    private static int decodeBlock(String data, char firstLength, int key, String[] target, int count)
    {
		int length = data.length();
		char entryLength = firstLength;
		int pos = -1;
		while (true)
		{
			pos++;
			char[] chars = data.substring(pos, pos + entryLength).toCharArray();
			int index = 0;
			do
			{
				chars[index] = (char) (chars[index] ^ (key ^ MASK[index % 7]));
				index++;
			}
			while (index < chars.length);
			target[count++] = new String(chars).intern();
			if ((pos += entryLength) >= length)
				return count;
			entryLength = data.charAt(pos);
		}
    }

    public static void run(ExportContext context)
    {
		ReportWriter10 builder = new ReportWriter10(context);
		String name = builder.node.getName().toLowerCase();
		if (name.equals(STRINGS[19]))
			builder.writeGroups();
		else if (name.equals(STRINGS[8]))
			builder.writeOutput();
		else if (name.equals(STRINGS[6]))
			builder.writeByMode();
		else if (name.equals(STRINGS[12]))
			builder.writeSummaries();
		else
			Log.logValue(LogLevel.ERROR, builder.node);
    }

    private ReportWriter10(ExportContext context)
    {
		node = context.getRootElement();
		this.context = context;
		writer = new ReportWriter9(context);
		filtered = context.loadCategories(context.getCategoryFilter());
		attributes = context.loadAttributes(context.getCurrencyFilter());
		properties = context.loadKeys(context.getAttributeFilter());
		boolean line = node.parseBooleanAttr(STRINGS[24], false);
		boolean page = node.parseBooleanAttr(STRINGS[28], true);
		exporter = new ReportExporter6(attributes, properties, writer, line, page);
    }
    
    private void writeOutput()
    {
		String save = node.setAttr(STRINGS[25], "");
		context.save(save, filtered);
    }

    private void writeByMode()
    {
		String mode = node.getAttr(STRINGS[18]);
		if (STRINGS[30].equalsIgnoreCase(mode))
			writeTree();
		else
			writeMembers();
    }

    private void writeMembers()
    {
		OutlineTree db = context.getContext().getRegistry();
		NameNode root = Registry.getSymbols().getPrimaryNode();
		TreeNode6 tree = new TreeNode6(true, root.getQualifiedName());
		for (NamedElement group : db.getGroups())
		{
			String part1 = String.format(STRINGS[14], Strings.get(STRINGS[15]), group.toString());
			writeMatches(tree.addChild(true, part1), true, group.getNodes());
		}
		writeSection(tree);
		tree = new TreeNode6(true, Strings.get(STRINGS[5]));
		for (NamedElement group : db.getGroups())
		{
			String part1 = String.format(STRINGS[14], Strings.get(STRINGS[15]), group.toString());
			writeMatches(tree.addChild(true, part1), false, group.getNodes());
		}
		writeSection(tree);
    }

    private void writeTree()
    {
		OutlineTree db = context.getContext().getRegistry();
		NameNode root = Registry.getSymbols().getPrimaryNode();
		for (TreeNode5 entry : context.loadRoots(context.getRootFilter()))
		{
			String part1 = String.format(STRINGS[14], Strings.get(STRINGS[26]), entry.toString());
			TreeNode6 tree = new TreeNode6(true, part1);
			Set<Object> conn = new HashSet<>();
			collectLinked(conn, true, entry);
			TreeNode6 branch = tree.addChild(true, root.getQualifiedName());
			for (NamedElement group : db.getGroups())
				if (conn.contains(group))
					writeLinked(branch.addChild(true, group.toString()), conn, group.getNodes());
			conn.clear();
			collectLinked(conn, false, entry);
			branch = tree.addChild(true, Strings.get(STRINGS[3]));
			for (NamedElement group : db.getGroups())
				if (conn.contains(group))
					writeLinked(branch.addChild(true, group.toString()), conn, group.getNodes());
			writeSection(tree);
		}
    }
    
    private void collectLinked(Set<Object> conn, boolean orphan, TreeNode5 source)
    {
		for (MindMapNode branch : context.getContext().getRegistry().getAllItems())
			if (!(branch.hasChildren()) && filtered.contains(branch) && orphan == branch.hasNotes() && branch.getSource() == source)
			{
				MindMapNode group = branch;
				while (group != null)
				{
					conn.add(group);
					group = group.getParent();
				}
				conn.add(branch.getRootContainer());
			}
    }
    
    private void writeGroups()
    {
		String mode = node.getAttr(STRINGS[18]);
		if (STRINGS[30].equalsIgnoreCase(mode))
		{
			for (TreeNode5 root : context.loadRoots(context.getRootFilter()))
			{
				String part1 = String.format(STRINGS[14], Strings.get(STRINGS[26]), root.toString());
				writer.writeRaw(part1);
				writer.start();
				writeMemberDetails(membersFor(root, null));
				writer.start();
			}
			return;
		}
		for (NamedElement group : context.getContext().getRegistry().getGroups())
		{
			String part1 = String.format(STRINGS[14], Strings.get(STRINGS[15]), group.toString());
			writer.writeRaw(part1);
			writer.start();
			writeMemberDetails(membersFor(null, group));
			writer.start();
		}
    }

    private void writeSummaries()
    {
		boolean nodes = node.parseBooleanAttr(STRINGS[9], false);
		String mode = node.getAttr(STRINGS[10]);
		if (STRINGS[16].equalsIgnoreCase(mode))
		{
			for (TreeNode5 root : context.loadRoots(context.getRootFilter()))
			{
				List<MindMapNode> set = filterMembers(membersFor(root, null), nodes);
				if (!set.isEmpty())
				{
					String part1 = String.format(STRINGS[4], Strings.get(STRINGS[0]), root.toString());
					writer.writeRaw(part1);
					writer.start();
					writeMemberList(set, nodes);
					writer.start();
				}
			}
			return;
		}
		for (NamedElement group : context.filterGroups(context.getContext().getRegistry().getGroups()))
		{
			List<MindMapNode> subset = filterMembers(membersFor(null, group), nodes);
			if (!subset.isEmpty())
			{
				String part1 = String.format(STRINGS[14], Strings.get(STRINGS[7]), group.toString());
				writer.writeRaw(part1);
				writer.start();
				writeMemberList(subset, nodes);
				writer.start();
			}
		}
    }
    
    private List<MindMapNode> filterMembers(List<MindMapNode> items, boolean global)
    {
		if (global)
			return items;
		List<MindMapNode> subset = new ArrayList<>();
		for (MindMapNode model : items)
			if (!(model.hasChildren()))
				addFiltered(model, subset);
		return subset;
    }

    private void writeMemberList(List<MindMapNode> members, boolean includeNodes)
    {
		exporter.writeTable(members, includeNodes);
    }

    private void addFiltered(MindMapNode model, List<MindMapNode> list)
    {
		if (AppEdition.isProfessionalMode())
			addIfAttributeMatches(model, list);
		else
			addIfColumnMatches(model, list);
    }

    private void addIfColumnMatches(MindMapNode model, List<MindMapNode> list)
    {
		for (Column column : attributes)
			if (Setting.hasPositiveAmount(model.getStyle(column)))
			{
				list.add(model);
				break;
			}
    }
    
    private void addIfAttributeMatches(MindMapNode model, List<MindMapNode> list)
    {
		for (Key key : properties)
			if (Setting.hasPositiveAmount(model.getStyleFor(key)))
			{
				list.add(model);
				break;
			}
    }

    private void writeMemberDetails(List<MindMapNode> branches)
    {
		if (branches == null || branches.isEmpty())
			return;
		DocumentViewer context = this.context.getContext();
		SymbolRegistry symbols = Registry.getSymbols();
		FeatureFlags flags = new FeatureFlags(context, node);
		for (MindMapNode branch : branches)
		{
			writer.writeRaw(branch.toString());
			writer.writeRepeated(0.5, Strings.styled(STRINGS[26], TextStyle2.Sentence));
			writer.writeRepeated(1.0, branch.getSource().toString());
			writer.start();
			if (flags.isOptionSix())
			{
				ItemSelection2 nodes = branch.getLinkSetHolder();
				if (nodes != null && nodes.size() > 0)
				{
					writer.writeRepeated(0.5, Strings.styled(STRINGS[13], TextStyle2.Sentence));
					for (LabeledItem item : nodes)
						writer.writeRepeated(1.0, item.toString());
					writer.start();
				}
			}
			if (flags.isOptionTwo())
			{
				writer.writeRepeated(0.5, Strings.styled(STRINGS[21], TextStyle2.Sentence));
				FeatureSelection features = branch.getFlags();
				writer.flush();
				for (NameNode node : symbols.getNodeList())
					if (features.contains(node))
						writer.writeIndented(2 + node.getDepth(), node.toString());
				writer.close();
				writer.start();
			}
			if (flags.isOptionThree())
			{
				Attributes attributes = branch.getMarkerSet();
				if (attributes != null && attributes.size() > 0)
				{
					writer.writeRepeated(0.5, Strings.styled(STRINGS[29], TextStyle2.Sentence));
					writer.flush();
					for (KeyValue attribute : attributes.getEntries())
					{
						String key = attribute.getKey(), value = attribute.getValue();
						if (value != null && value.length() > 0)
							writer.writeIndented(2, String.format(STRINGS[14], key, value));
					}
					writer.close();
					writer.start();
				}
			}
			if (flags.isOptionFour())
			{
				Map<MindMapNode, WeightedSplit> links = branch.getIncomingLinks();
				if (links.size() > 0)
				{
					writer.writeRepeated(0.5, Strings.styled(STRINGS[2], TextStyle2.Sentence));
					writer.flush();
					for (MindMapNode other : context.getRegistry().getAllItems())
					{
						if (other.isCollapsedState())
							continue;
						WeightedSplit split = links.get(other);
						if (split == null)
							continue;
						String param = split.describe();
						if (param.length() == 0)
							writer.writeIndented(2, other.toString());
						else
							writer.writeIndented(2, String.format(STRINGS[11], other.toString(), param));
					}
					writer.close();
					writer.start();
				}
				links = branch.getOutgoingLinks();
				if (links.size() > 0)
				{
					writer.writeRepeated(0.5, Strings.styled(STRINGS[1], TextStyle2.Sentence));
					writer.flush();
					for (MindMapNode other : context.getRegistry().getAllItems())
					{
						if (other.isCollapsedState())
							continue;
						WeightedSplit split = links.get(other);
						if (split == null)
							continue;
						String param = split.describe();
						if (param.length() == 0)
							writer.writeIndented(2, other.toString());
						else
							writer.writeIndented(2, String.format(STRINGS[20], other.toString(), param));
					}
					writer.close();
					writer.start();
				}
			}
			if (flags.isOptionSeven())
			{
				writer.writeRepeated(0.5, Strings.styled(STRINGS[27], TextStyle2.Sentence));
				if (AppEdition.isProfessionalMode())
					exporter.writeRowMatrix(writer, branch);
				else
					exporter.writeColumnMatrix(writer, branch);
				writer.start();
			}
			if (flags.isOptionOne())
			{
				writer.writeRepeated(0.5, Strings.styled(STRINGS[23], TextStyle2.Sentence));
				writer.writeRepeated(1.0, branch.getStyleName());
				writer.start();
			}
			if (flags.isOptionFive())
			{
				String notes = branch.getNote();
				if (notes != null && notes.length() > 0)
				{
					writer.writeRepeated(0.5, Strings.styled(STRINGS[22], TextStyle2.Sentence));
					writer.writeRepeated(1.0, notes);
					writer.start();
				}
			}
			if (flags.isOptionEight())
			{
				Set<MindMapNode> dependencies = branch.getDependents();
				if (dependencies.size() > 0)
				{
					writer.writeRepeated(0.5, Strings.styled(STRINGS[17], TextStyle2.Sentence));
					writer.flush();
					for (MindMapNode other : context.getRegistry().getAllItems())
						if (!other.isCollapsedState() && dependencies.contains(other))
							writer.writeIndented(2, other.toString());
					writer.close();
					writer.start();
				}
			}
			writer.start();
		}
    }

    private void writeSection(TreeNode6 section)
    {
		writer.start();
		if (section.hasChildren())
		{
			writer.writeLine(section.getLabel());
			writer.flush();
			for (TreeNode6 child : section.getChildren())
				writeIndentedSection(1, child);
			writer.close();
		}
    }

    private void writeIndentedSection(int level, TreeNode6 item)
    {
		if (item.hasChildren())
		{
			writer.writeIndented(level, item.getLabel());
			writer.flush();
			for (TreeNode6 child : item.getChildren())
				writeIndentedSection(level + 1, child);
			writer.close();
		}
    }
    
    private void writeMatches(TreeNode6 group, boolean terminal, List<MindMapNode> query)
    {
		for (MindMapNode branch : query)
		{
			if (branch.hasChildren())
				writeMatches(group.addChild(true, branch.toString()), terminal, branch.getChildren());
			else if (terminal == branch.hasNotes())
			{
				if (filtered.contains(branch))
					group.addChild(false, branch.toString());
			}
		}
    }

    private void writeLinked(TreeNode6 list, Set<Object> terminal, List<MindMapNode> query)
    {
		for (MindMapNode branch : query)
		{
			if (!(terminal.contains(branch)))
				continue;
			if (branch.getChildren().isEmpty())
				list.addChild(false, branch.toString());
			else
				writeLinked(list.addChild(true, branch.toString()), terminal, branch.getChildren());
		}
    }

	private List<MindMapNode> membersFor(TreeNode5 source, NamedElement group)
	{
		final List<MindMapNode> list = new ArrayList<>();
		for (MindMapNode node : filtered)
			if ((source == null || node.getSource() == source) && (group == null || node.getRootContainer() == group))
				list.add(node);
		return list;
	}
}
