/*
 * Writes a tabular report over the viewer's outline. The constructor collects the renderers, asks
 * for options, opens the output and builds the model and three helper writers, then calls
 * generate() and finish(). generate() writes the title and overview parts, then a full section
 * with inlineMode true and a brief section with inlineMode false. Each section has one table per
 * section group per outline branch, then one table per column with the sections as its columns.
 * Rows recurse through node children. inlineMode picks the renderer and isRichText picks colour
 * scale or measure for each cell.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.EnumSet;

/**
 * Builds the tabular report: a full and a brief section, each with one table per
 * section and one table per column.
 */
public class ReportBuilder2 extends ReportBase
{
	/**
	 * Set by writeFullSection and writeBriefSection before their loops; read by SectionTree.build,
	 * formatRich and formatPlain, so it must be set before any table of a section is written.
	 */
	private boolean inlineMode;
	private final Resources2 htmlRenderer;
	private final Engine textRenderer;
	private final OutlineTree layout;
	private SelectionWriter summaryWriter;
	private ReportWriter3 footerWriter;
	private SummaryWriter indexWriter;
	/**
	 * Taken from content in the constructor before generate; serves as the table columns in
	 * writeTable and is passed to every SectionTree.build call.
	 */
	private java.util.List<Column> items;
	/**
	 * Twelve strings decoded once at class load; the constructor and the writers read them by
	 * fixed index.
	 */
	private static final String[] labels;

	/**
	 * Each packed string is a chain of chunks; the first chunk has a fixed length (7, then 5), and
	 * the char just after each chunk gives the next chunk's length and is skipped by ++pos. Trace:
	 * pos -1 reads substring(0,7), pos becomes 7, chunk = charAt(7), next read is substring(8,
	 * 8+chunk). count carries on across both loops, so the second string's entries follow the
	 * first's.
	 */
	static
	{
		String[] decoded = new String[12];
		int count = 0;
		String packed = "";
		int length = packed.length();
		int chunk = 7;
		int pos = -1;
		while (true)
		{
			String part = packed.substring(++pos, pos + chunk);
			decoded[count++] = decode(part, 92);
			if ((pos += chunk) >= length)
				break;
			chunk = packed.charAt(pos);
		}
		packed = "";
		length = packed.length();
		chunk = 5;
		pos = -1;
		while (true)
		{
			String part = packed.substring(++pos, pos + chunk);
			decoded[count++] = decode(part, 47);
			if ((pos += chunk) >= length)
				break;
			chunk = packed.charAt(pos);
		}
		labels = decoded;
	}

	/**
	 * Undoes the XOR masking of one entry of the packed label table.
	 */
	private static String decode(String part, int seed)
	{
		char[] chars = part.toCharArray();
		int index = 0;
		do
		{
			int mask;
			switch (index % 7)
			{
				case 0:
					mask = 59;
					break;
				case 1:
					mask = 17;
					break;
				case 2:
					mask = 100;
					break;
				case 3:
					mask = 57;
					break;
				case 4:
					mask = 3;
					break;
				case 5:
					mask = 105;
					break;
				default:
					mask = 105;
					break;
			}
			// Example: index 9 gives 9 % 7 = 2, mask 100; with seed 92 each such char is XORed
			// with 92 ^ 100 = 56.
			chars[index] = (char) (chars[index] ^ (seed ^ mask));
			index++;
		}
		while (index < chars.length);
		return new String(chars).intern();
	}
	
	/**
	 * Asks for the report options and the output, then writes the report.
	 *
	 * @param context viewer context
	 * @param configuration target display
	 */
	public ReportBuilder2(DocumentViewer context, GraphicsConfiguration configuration)
	{
		super(context, labels[9]);
		// These final fields are assigned before the isAborted return, because Java requires them
		// set on every path.
		layout = context.getOutline();
		htmlRenderer = context.getRenderer();
		textRenderer = context.getRenderCache();
		if (isAborted())
			return;
		// Declared outside the try so the finally block can close it on every exit after it is
		// opened, including cancel and exceptions.
		PrintWriter output = null;
		try
		{
			/*
			 * build options dialog - if cancelled return
			 */
			FilterPanel opts = askOptions(EnumSet.of(ReportOption.ASK_SOURCES,
					    ReportOption.ASK_PLANES,
						ReportOption.ASK_ASSETS,
						ReportOption.ASK_DIMENSIONS,
						ReportOption.ASK_PHASE0,
						ReportOption.ASK_PHASES,
						ReportOption.ASK_CAS),
					configuration);
			// A null result means the user cancelled; nothing is written.
			if (opts == null)
				return;
			/*
			 * open output - if cancelled return
			 */
			output = openOutput(opts, configuration);
			if (output == null)
				return;
			doc = createDocument(opts, output);
			if (doc == null)
				return;
			// The model and writers need doc, so they are built only after it exists; all three
			// writers share doc and content.
			model = new DataModel(context, opts, options);
			summaryWriter = new SelectionWriter(doc, context, content);
			footerWriter = new ReportWriter3(doc, context, content);
			indexWriter = new SummaryWriter(doc, context, content);
			items = content.getColumns();
			generate();
			finish();
		}
		catch (Exception e)
		{
			// Any exception from building, generating or finishing is shown to the user instead of
			// being rethrown.
			MessageDialogs.showError(parent, e);
		}
		finally
		{
			if (output != null)
				output.close();
		}
	}

	/**
	 * Appends the sections of the report sequentially.
	 */
	@Override
	public void generate()
	{
		startDocument();
		writeTitle();
		// The scale legend is written only for rich text, the only mode in which formatCell
		// renders colour scales.
		if (settings.isRichText())
		{
			writeCountHeader();
		}
		writeOverview(1);
		summaryWriter.writeEntries(1);
		footerWriter.writeItems(1);
		footerWriter.writeMatrix(2);
		indexWriter.writeSummary();
		writeFullSection();
		writeBriefSection();
		doc.beginTable();
	}

	private void writeCountHeader()
	{
		doc.writeTagged(3, Strings.lookup(labels[5]));
		doc.endBlock();
		doc.setIndent(1);
		// One segment per scale entry: its index, labels[3], then its label; a table of size 3
		// writes segments for 0, 1 and 2.
		for (int index = 0;
			 index < ScaleTable.size();
			 ++index)
		{
			doc.writeSegment("" + index + labels[3] + ScaleTable.labelOf(index));
		}
		doc.endLine();
		doc.beginBlock();
	}
	
	private void writeFullSection()
	{
		doc.writeNumbered(1, Strings.lookupStyled(labels[4], TextStyle2.Sentence));
		// The current selection is appended to the heading only when it is not empty.
		if (settings.getSelection().size() > 0)
			doc.writeSegment(Strings.lookupStyled(labels[8], TextStyle2.Sentence) +
						   labels[6] +
						   settings.getSelection());
		inlineMode = true;
		for (Section group : content.getSections())
		{
			writeGroup(group);
		}
		for (Column column : items)
		{
			writeItem(column);
		}
	}
	
	private void writeBriefSection()
	{
		doc.writeNumbered(1, Strings.lookupStyled(labels[0], TextStyle2.Sentence));
		if (settings.getSelection().size() > 0)
			doc.writeSegment(Strings.lookupStyled(labels[1], TextStyle2.Sentence) +
						   labels[6] +
						   settings.getSelection());
		inlineMode = false;
		for (Section group : content.getSections())
		{
			writeGroup(group);
		}
		for (Column column : items)
		{
			writeItem(column);
		}
	}
	
	private void writeGroup(Section group)
	{
		// A null entry in the section list is headed with SummaryWriter.sectionEnd instead of a
		// full name.
		String name = (group == null) ?
			SummaryWriter.sectionEnd :
			group.getFullName();
		doc.writeNumbered(2, Strings.lookupStyled(labels[2], TextStyle2.Sentence) +
						   labels[11] +
						   name);
		for (NamedElement branch : layout.getGroups())
		{
			SectionTree nodes =
				SectionTree.build(inlineMode, branch, content.getScope(), items);
			// Branches for which build returns null get no table.
			if (nodes == null)
				continue;
			writeTable(nodes, group);
		}
	}
	
	private void writeTable(SectionTree tree, Section group)
	{
		java.util.List<Column> columns = items;
		doc.writeTagged(3, tree.getSource().getName());
		// One leading column for the node names plus one per column.
		doc.beginItem(1 +
					columns.size());
		doc.endRow();
		doc.writeLink(Strings.lookup(labels[7]));
		for (Column column : columns)
		{
			doc.writeStyled(cellStyle, column.getHeading());
		}
		doc.endTable();
		for (TreeBuilder2 node : tree.getNodes())
		{
			writeRow(node, group);
		}
		doc.beginRow();
	}
	
	private void writeRow(TreeBuilder2 node, Section group)
	{
		java.util.List<Column> columns = items;
		doc.endRow();
		// buffer is shared and reused for every row, so it is cleared first.
		if (buffer.length() > 0)
		{
			buffer.delete(0, buffer.length());
		}
		MindMapNode element = node.getNode();
		// One formatIndex(3) per level above 1: a level 3 node gets two indents.
		for (int count = 1;
			 count < element.getLevel();
			 ++count)
		{
			buffer.append(doc.formatIndex(3));
		}
		buffer.append(element);
		doc.writeAnchor(buffer.toString());
		for (Column column : columns)
		{
			doc.writeStyled(cellStyle, formatCell(group, element, column));
		}
		doc.endTable();
		// Children are written depth-first right after their parent, so the tree order is kept.
		for (TreeBuilder2 child : node.getChildren())
		{
			writeRow(child, group);
		}
	}
	
	private void writeItem(Column column)
	{
		doc.writeNumbered(2, column.getTitle());
		for (NamedElement branch : layout.getGroups())
		{
			SectionTree nodes = SectionTree.build(inlineMode, branch, content.getScope(), items);
			if (nodes == null)
				continue;
			writeItemTable(nodes, column);
		}
	}
	
	/**
	 * Transposed form of writeTable: one row per node, one column per section, under a level 4
	 * tag.
	 */
	private void writeItemTable(SectionTree tree, Column column)
	{
		java.util.List<Section> groups = content.getSections();
		doc.writeTagged(4, tree.getSource().getName());
		doc.beginItem(1 +
					groups.size());
		doc.endRow();
		doc.writeLink(Strings.lookup(labels[10]));
		for (Section group : groups)
		{
			// A null section is headed with SummaryWriter.sectionTitle.
			String name = (group == null) ?
				SummaryWriter.sectionTitle :
				group.getPrefix();
			doc.writeStyled(cellStyle, name);
		}
		doc.endTable();
		for (TreeBuilder2 node : tree.getNodes())
		{
			writeItemRow(node, column);
		}
		doc.beginRow();
	}
	
	private void writeItemRow(TreeBuilder2 node, Column column)
	{
		java.util.List<Section> groups = content.getSections();
		doc.endRow();
		if (buffer.length() > 0)
		{
			buffer.delete(0, buffer.length());
		}
		MindMapNode element = node.getNode();
		for (int count = 1;
			 count < element.getLevel();
			 ++count)
		{
			buffer.append(doc.formatIndex(3));
		}
		buffer.append(element);
		doc.writeAnchor(buffer.toString());
		for (Section group : groups)
		{
			doc.writeStyled(cellStyle, formatCell(group, element, column));
		}
		doc.endTable();
		for (TreeBuilder2 child : node.getChildren())
		{
			writeItemRow(child, column);
		}
	}
	
	private String formatCell(Section group, MindMapNode element, Column column)
	{
		if (settings.isRichText())
		{
			ColorScale rendered = formatRich(group, element, column);
			// A missing colour scale gives an empty cell; an empty rendering is replaced by
			// formatIndex(1).
			if (rendered == null)
				return ("");
			String text = rendered.toString();
			if (text.length() == 0)
				text = doc.formatIndex(1);
			return (text);
		}
		return (formatPlain(group, element, column).toString());
	}
	
	private ColorScale formatRich(Section group,
								  MindMapNode element,
								  Column column)
	{
		// inlineMode uses the four-argument htmlRenderer call; otherwise the six-argument
		// textRenderer call, with its extra arguments null.
		if (inlineMode)
		{
			return htmlRenderer.getColorScale(group, element, null, column);
		}
		return textRenderer.getColorScale(group, element, null, null, column, null);
	}
	
	private Measure formatPlain(Section group,
								 MindMapNode element,
								 Column column)
	{
		if (inlineMode)
		{
			return htmlRenderer.getMeasure(group, element, null, column);
		}
		return textRenderer.getMeasure(group, element, null, null, column, null);
	}
}
