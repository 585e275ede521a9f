/*
 * Builds coverage tables from the export context's topic tree. Without the settings attribute it
 * writes one table per member, with a row per visible tree item and two cells per non-root
 * section; with it, it writes one table per section, with a column per member. The constructor
 * gathers its collaborators and the filtered member and section lists once. build() then takes the
 * first rule matcher registered under the topic name and collects the visible item names. After
 * that it walks the tree recursively, handing each row to writer.writeAll as StyledNode cells.
 * matcher, reportWriter and visibleNames are assigned only in build(), so the row methods depend
 * on it running first.
 */
package app.tree;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CoverageTableBuilder {

    private final ExportContext context;
    private final ElementNode settings;
    private final DocumentViewer model;
    private final Actions resolver;
    private final Section rootType;
    private final ReportWriter9 writer;

    private final Topic source;
    private final GradientPair legend;
    /**
     * Sections from the context with Section.EMPTY removed in the constructor; List.remove drops
     * only the first such entry.
     */
    private final List<Section> types;
    private final LayoutEngine layout;
    private final Set<Item> excluded;
    /**
     * Filtered nodes from the context; each yields a whole table in member mode and one column in
     * field mode.
     */
    private final List<TreeNode5> members;

    /**
     * Every node visited by pushPath for the current member table; writeMembers clears it per
     * member and writeDetails reads it.
     */
    private final List<TreeItem> path = new ArrayList<>();
    /**
     * Filled for every member by the first pass of writeFields, so addFieldCells can fetch each
     * evaluator without calling lookupResult again.
     */
    private final Map<TreeNode5, RuleEvaluator> bindings = new HashMap<>();
    /**
     * Holds a TagFormat only for members where TagFormat.create returned non-null.
     */
    private final Map<TreeNode5, TagFormat> extras = new HashMap<>();

    /**
     * Assigned in build() from the first registered rule matcher.
     */
    private RuleMatcher matcher;
    private ReportWriter8 reportWriter;
    private Set<String> visibleNames;

    /**
     * Eighteen slots, filled by the static initializer and read by index throughout the class.
     */
    private static final String[] LITERALS;

    static {
        String[] decoded = new String[18];
        int count = decodeBlock(decoded, 0, "", 6, 48);
        // The second block starts at the slot count returned by the first, so the two blocks fill
        // the array back to back.
        decodeBlock(decoded, count, "", 10, 46);
        LITERALS = decoded;
    }

    // Each chunk in a block is followed by a char holding the length of the next chunk.
    private static int decodeBlock(String[] out, int count, String data, int firstLength, int seed) {
        // Each char of a chunk is XORed with seed ^ keyAt(index), and index restarts at zero for
        // every chunk; the result is interned and stored at the next slot.
        int pos = 0;
        int length = firstLength;
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (seed ^ keyAt(index)));
            }
            out[count++] = new String(chars).intern();
            pos += length;
            // Ends when the position reaches the end of data, so the last chunk has no trailing
            // length char; the returned count is the next free slot.
            if (pos >= data.length()) {
                return count;
            }
            length = data.charAt(pos);
            pos++;
        }
    }

    /**
     * Gives a key that repeats with period seven over the position within a chunk.
     */
    private static int keyAt(int index) {
        switch (index % 7) {
            case 0:
                return 73;
            case 1:
                return 64;
            case 2:
                return 19;
            case 3:
                return 29;
            case 4:
                return 37;
            case 5:
                return 20;
            default:
                return 56;
        }
    }

    /**
     * Returns null when the context has no topic, so callers must check the result before calling
     * build().
     */
    static CoverageTableBuilder create(ExportContext context) {
        if (context.getTopic() == null) return null;
        return new CoverageTableBuilder(context);
    }

    /**
     * The order of the assignments matters: model must be set before resolver and rootType, and
     * source and settings before createLayout reads them.
     */
    private CoverageTableBuilder(ExportContext context) {
        this.context = context;
        settings = context.getAlbum();
        model = context.getViewer();
        resolver = model.getHistory();
        rootType = model.getSearch().getRoot();
        writer = new ReportWriter9(context);
        source = context.getTopic();
        legend = buildLegend();
        members = context.filterNodes(context.getNodes());
        types = context.getSections(context.getTypes());
        types.remove(Section.EMPTY);
        layout = createLayout();
        excluded = getExcludedRefs();
    }

    /**
     * Two left and two right stops; the same pair is passed to writer.writeRow for every header
     * row.
     */
    private GradientPair buildLegend() {
        GradientPair result = new GradientPair();
        result.addLeft(new GradientStop(TextStyle3.BOLD));
        result.addLeft(new GradientStop(TextStyle3.BOLD_UNDERLINED));
        result.addRight(new GradientStop(TextStyle3.PLAIN));
        result.addRight(new GradientStop(TextStyle3.UNDERLINED));
        return result;
    }

    private LayoutEngine createLayout() {
        ElementFilter elementFilter = new ElementFilter(context, settings);
        return new LayoutEngine(source, settings, context, elementFilter);
    }

    private Set<Item> getExcludedRefs() {
        ElementFilter filter = new ElementFilter(context, settings);
        return filter.getIncludedRefs();
    }

    /**
     * Returns without output when there is no source or no matcher is registered for its name;
     * only the first matcher in the list is ever used.
     */
    void build() {
        if (source == null) return;
        List<RuleMatcher> rules = ResolverRegistry.lookup(source.getName());
        if (rules == null || rules.isEmpty()) return;
        matcher = rules.get(0);
        reportWriter = ReportWriter8.create(writer, layout.getLevelCount());

        visibleNames = new HashSet<>();
        // visibleNames is completed across all roots before any table is written, because both row
        // walkers prune on it.
        for (TreeNode4 root : source.getItems()) {
            collectNames(visibleNames, root, matcher);
        }

        // The settings attribute selects the layout: unset gives per-member tables, set gives
        // per-section tables.
        if (!settings.hasAttrWithValue(LITERALS[13], LITERALS[15])) {
            writeMembers();
        } else {
            writeFields();
        }
    }

    /**
     * When an item has rules, adds its text and the text of every ancestor reached through
     * getParent; for example, a matched leaf c under b under a adds c, b and a. Names are compared
     * as text, so any other item with the same text also counts as visible. Recursion enters only
     * children whose getChild() is non-null.
     */
    private void collectNames(Set<String> names, TreeNode4 item, RuleMatcher resolver) {
        List<RuleEntry> rules = resolver.getRules(item.getText());
        if (rules != null && !rules.isEmpty()) {
            TreeNode4 current = item;
            while (current != null) {
                names.add(current.getText());
                current = current.getParent();
            }
        }
        for (TreeNode4 child : item.getChildren()) {
            if (child.getChild() != null) {
                collectNames(names, child, resolver);
            }
        }
    }

    /**
     * The visible list is shared by all members; pushPath trims it to the depth of each row, so a
     * root row at depth 0 resets it.
     */
    private void writeMembers() {
        List<TreeItem> visible = new ArrayList<>();
        for (TreeNode5 member : members) {
            path.clear();
            layout.setColumn(member);
            // The cast requires lookupResult to return a RuleEvaluator for this pair; any other
            // type throws ClassCastException.
            RuleEvaluator resolver = (RuleEvaluator) model.lookupResult(source, member);
            writer.writeRaw(String.format(LITERALS[0],
                Strings.localize(LITERALS[1]), member.toString()));
            writer.writeRaw(String.format(LITERALS[16],
                Strings.localize(LITERALS[2]),
                Strings.localize(LITERALS[5]), member.getTierRank()));
            writer.start();
            writer.begin();
            writeColumnHeaders();
            for (TreeNode4 item : source.getItems()) {
                addMemberRows(visible, 0, resolver, item);
            }
            writer.finish();
            writeDetails(member);
            if (reportWriter != null) {
                reportWriter.render(layout.options);
            }
        }
    }

    private void addMemberRows(List<TreeItem> rows, int depth,
        RuleEvaluator resolver, TreeNode4 node) {
        // child.getChild() may be null here; a node rejected by the layout or absent from
        // visibleNames prunes its whole subtree.
        if (node == null || !layout.matches(node)) return;
        if (!visibleNames.contains(node.getText())) return;
        // The path is pushed before the cells are built so countShared sees the ancestor chain
        // ending at this node.
        pushPath(rows, depth, node);
        addMemberCells(rows, depth, resolver, node);
        for (TreeNode4 child : node.getChildren()) {
            addMemberRows(rows, depth + 1, resolver, child.getChild());
        }
    }

    /**
     * The status cell follows a fixed priority: dirty first, then locked, then writable, else
     * blank. Then each non-root section adds two cells, matching the two headers per section.
     */
    private void addMemberCells(List<TreeItem> rows, int depth,
        RuleEvaluator resolver, TreeNode4 node) {
        TreeNode5 owner = resolver.getKey();
        List<StyledNode> cells = new ArrayList<>();
        addMemberHeader(cells, rows, depth, node, owner);
        boolean writable = resolver.isApplicable(node);
        Answer value = owner.getResolver().answerFor(node);
        // A node is locked when the owner's answer is NO or the evaluator offers no view for it.
        boolean lock = (value == Answer.NO || resolver.createViewFor(node) == null);
        if (node.isDirty()) {
            addText(cells, Strings.localize(LITERALS[11]));
        } else if (lock) {
            addText(cells, Strings.localize(LITERALS[10]));
        } else if (writable) {
            addText(cells, Strings.localize(LITERALS[8]));
        } else {
            addText(cells, "");
        }
        for (Section type : types) {
            if (type.isRoot()) continue;
            if (lock) {
                writeHighlightedBlank(cells);
            } else if (writable) {
                writeCell(resolver, node, cells, type);
            } else {
                writeTwoBlanks(cells);
            }
        }
        writer.writeAll(cells);
    }

    /**
     * Reads line entries through the Actions field named resolver, not through an evaluator. A
     * positive overlap count from countShared is appended to the label. Indentation is half a unit
     * per level, so depth 3 gives 1.5. With a single layout level, each section with non-empty
     * text adds a bold name and its text indented one step further.
     */
    private void addMemberHeader(List<StyledNode> out,
        List<TreeItem> rows, int depth, TreeNode4 node, TreeNode5 owner) {
        LineEntries lines = resolver.getLineEntries(owner, types, node);
        String label = layout.label(node);
        if (reportWriter != null) {
            int overlaps = reportWriter.countShared(rows, lines);
            if (overlaps > 0) {
                label += String.format(LITERALS[6], overlaps);
            }
        }
        StyledNode headerNode = new StyledNode(
            new TextStyle3(TextStyle3.PLAIN,
                0.5 * depth), label);
        if (layout.getLevelCount() == 1) {
            StyledNode containerNode = new StyledNode();
            containerNode.addChild(headerNode);
            for (Section type : lines.getEntries()) {
                String text = lines.textFor(type);
                if (text == null || text.length() == 0) continue;
                containerNode.addChild(new StyledNode(
                    new TextStyle3(TextStyle3.BOLD,
                        0.5 * depth),
                    type.getName() + ""));
                containerNode.addChild(new StyledNode(
                    new TextStyle3(TextStyle3.PLAIN,
                        0.5 * (depth + 1)), text));
            }
            out.add(containerNode);
        } else {
            out.add(headerNode);
        }
    }

    /**
     * Binds one evaluator per member up front, then writes a heading, a member-name row, the rows
     * and the report for each section other than null or EMPTY.
     */
    private void writeFields() {
        for (TreeNode5 owner : members) {
            RuleEvaluator resolver = (RuleEvaluator) model.lookupResult(source, owner);
            bindings.put(owner, resolver);
            TagFormat tagFormat = TagFormat.create(resolver);
            if (tagFormat != null) extras.put(owner, tagFormat);
        }
        List<TreeItem> visible = new ArrayList<>();
        for (Section type : types) {
            if (type == null || type.equals(Section.EMPTY)) continue;
            writer.writeRaw(String.format(LITERALS[9],
                Strings.localize(LITERALS[7]), type));
            writer.start();
            writer.begin();
            writeMemberNames();
            for (TreeNode4 item : source.getItems()) {
                addFieldRows(visible, 0, type, item);
            }
            writer.finish();
            writer.start();
            if (reportWriter != null) {
                reportWriter.render(layout.options);
            }
        }
    }

    private void addFieldRows(List<TreeItem> rows, int depth,
        Section type, TreeNode4 node) {
        if (node == null || !layout.matches(node)) return;
        if (!visibleNames.contains(node.getText())) return;
        pushPath(rows, depth, node);
        addFieldCells(rows, depth, type, node);
        for (TreeNode4 child : node.getChildren()) {
            addFieldRows(rows, depth + 1, type, child.getChild());
        }
    }

    /**
     * Adds one cell per member in the order of members, matching the columns written by
     * writeMemberNames.
     */
    private void addFieldCells(List<TreeItem> rows, int depth,
        Section type, TreeNode4 node) {
        List<StyledNode> cells = new ArrayList<>();
        addFieldHeader(cells, rows, depth, node, type);
        for (TreeNode5 owner : members) {
            RuleEvaluator resolver = bindings.get(owner);
            CellValue4 state = node.lookup(resolver, type);
            DisplayMode mode = layout.getFormat();
            if (!(node.getClass() == TopicNode.class) ||
                !node.isExpandable()) {
                mode = DisplayMode.M;
            }
            if (mode == DisplayMode.P) {
                mode = DisplayMode.MA;
            }
            // The text always comes from DisplayMode.MA; the matcher's coverage level for this
            // member and section then sets its colour through colorFor.
            String text = DisplayMode.MA.describe(node, state);
            if (matcher != null) {
                CoverageLevel level = matcher.evaluate(node, resolver, type);
                addColoredText(cells, colorFor(level), text);
            } else {
                addText(cells, text);
            }
        }
        writer.writeAll(cells);
    }

    /**
     * Same shape as addMemberHeader, but each sub-entry is a labeled page: the owner's name and
     * its label from the note store built for this section and node.
     */
    private void addFieldHeader(List<StyledNode> out,
        List<TreeItem> rows, int depth, TreeNode4 node, Section type) {
        NoteStore notes = resolver.createNoteStore(type, node);
        String label = layout.label(node);
        if (reportWriter != null) {
            int overlaps = reportWriter.countShared(rows, notes);
            if (overlaps > 0) {
                label += String.format(LITERALS[17], overlaps);
            }
        }
        StyledNode headerNode = new StyledNode(
            new TextStyle3(TextStyle3.PLAIN,
                0.5 * depth), label);
        if (layout.getLevelCount() == 1) {
            StyledNode containerNode = new StyledNode();
            containerNode.addChild(headerNode);
            for (TreeNode5 owner : notes.getLabeledPages()) {
                String text = notes.getLabel(owner);
                if (text == null || text.length() == 0) continue;
                containerNode.addChild(new StyledNode(
                    new TextStyle3(TextStyle3.BOLD,
                        0.5 * depth),
                    owner.getName() + ""));
                containerNode.addChild(new StyledNode(
                    new TextStyle3(TextStyle3.PLAIN,
                        0.5 * (depth + 1)), text));
            }
            out.add(containerNode);
        } else {
            out.add(headerNode);
        }
    }

    /**
     * Two fixed headers and an optional blank, then a prefix plus a blank for each non-root
     * section, so every section spans two columns.
     */
    private void writeColumnHeaders() {
        List<String> headers = new ArrayList<>();
        headers.add(Strings.localize(LITERALS[12]));
        headers.add(Strings.localize(LITERALS[3]));
        if (layout.getHeader() != null) {
            headers.add("");
        }
        for (Section type : types) {
            if (type.isRoot()) continue;
            headers.add(type.getPrefix());
            headers.add("");
        }
        writer.writeRow(legend, headers);
    }

    /**
     * A leading label column followed by each member's name, in the same order addFieldCells adds
     * cells.
     */
    private void writeMemberNames() {
        List<String> names = new ArrayList<>();
        names.add(Strings.localize(LITERALS[14]));
        for (TreeNode5 owner : members) {
            names.add(owner.getName());
        }
        writer.writeRow(legend, names);
    }

    /**
     * Format P selects the score cell and C the badge cell; any other format falls through to the
     * status cell.
     */
    private void writeCell(RuleEvaluator resolver, TreeNode4 node,
        List<StyledNode> out, Section type) {
        if (layout.getFormat() == DisplayMode.P) {
            writeScoreCell(resolver, node, out, type);
            return;
        }
        if (layout.getFormat() == DisplayMode.C) {
            writeBadgeCell(resolver, node, out, type);
            return;
        }
        writeStatusCell(resolver, node, out, type);
    }

    /**
     * Falls back to the status cell when the legacy format check fails; the text is empty when no
     * TagFormat can be created for the evaluator.
     */
    private void writeBadgeCell(RuleEvaluator resolver, TreeNode4 node,
        List<StyledNode> out, Section type) {
        if (!TagFormat.checkLegacyFormat(node.getStore())) {
            writeStatusCell(resolver, node, out, type);
        } else {
            TagFormat tagFormat = TagFormat.create(resolver);
            String text = tagFormat == null ? "" : tagFormat.renderBlock(node.getBlock(), type);
            String badge = text.equalsIgnoreCase(LITERALS[4]) ?
                "" : "";
            addText(out, text);
            addText(out, badge);
        }
    }

    /**
     * Always adds two cells, the described state and a second cell chosen by comparing the state's
     * score with the member's tier rank, so the section keeps its two-column width.
     */
    private void writeStatusCell(RuleEvaluator resolver, TreeNode4 node,
        List<StyledNode> out, Section type) {
        Score weight = resolver.getKey().getTierRank();
        CellValue4 state = resolveCell(resolver, node, type);
        String text = layout.getFormat().describe(node, state);
        addText(out, text);
        if (state.getScore().getValue() < weight.getValue()) {
            addText(out, "");
        } else {
            addText(out, "");
        }
    }

    /**
     * Checks run in order: an editable node gives UNKNOWN, and a node that is not applicable or
     * answered NO gives CellValue4.of(node). Otherwise, with no selectable children it is looked
     * up directly. With some, each child is resolved recursively and added to an EstimateBuilder
     * under this node. For example, a node with two selectable leaf children combines their two
     * direct lookups.
     */
    private CellValue4 resolveCell(RuleEvaluator resolver,
        TreeNode4 node, Section type) {
        if (node.isEditable()) return CellValue4.UNKNOWN;
        if (!resolver.isApplicable(node)) return CellValue4.of(node);
        Answer value = resolver.getKey().getResolver().answerFor(node);
        if (value == Answer.NO) return CellValue4.of(node);
        List<TreeNode4> children = collectFlagged(node);
        if (children.isEmpty()) return node.lookup(resolver, type);
        EstimateBuilder builder = new EstimateBuilder(resolver.getModel());
        for (TreeNode4 child : children) {
            CellValue4 childState = resolveCell(resolver, child, type);
            builder.add(node, childState);
        }
        return builder.build();
    }

    /**
     * Returns the direct child entries themselves, not their getChild() targets, keeping only
     * those that report isSelectable.
     */
    private List<TreeNode4> collectFlagged(TreeNode4 node) {
        List<TreeNode4> result = new ArrayList<>();
        for (TreeNode4 child : node.getChildren()) {
            if (child.isSelectable()) {
                result.add(child);
            }
        }
        return result;
    }

    /**
     * Writes the formatted weight, then a second cell chosen by three bands: negative, below the
     * threshold, or at or above it.
     */
    private void writeScoreCell(RuleEvaluator resolver, TreeNode4 node,
        List<StyledNode> out, Section type) {
        double score = resolver.getItemWeight(node, type, rootType);
        addText(out, Badge.formatAmount(score));
        if (score < 0.0) {
            addText(out, "");
        } else if (score < 0.8999999761581421) {
            addText(out, "");
        } else {
            addText(out, "");
        }
    }

    /**
     * Writes the not-applicable badge and a blank, which fills both columns of a locked section.
     */
    private void writeHighlightedBlank(List<StyledNode> out) {
        addText(out, Badge.NOT_APPLICABLE.toString());
        addText(out, "");
    }

    private void writeTwoBlanks(List<StyledNode> out) {
        addText(out, "");
        addText(out, "");
    }

    /**
     * Every plain cell uses the UNDERLINED style.
     */
    private void addText(List<StyledNode> out, String text) {
        out.add(new StyledNode(TextStyle3.UNDERLINED, text));
    }

    /**
     * A null colour leaves the default style, which colorFor returns for any level other than
     * FULL, NO or PARTIAL.
     */
    private void addColoredText(List<StyledNode> out, Color color, String text) {
        TextStyle3 style = new TextStyle3(TextStyle3.UNDERLINED);
        if (color != null) {
            style.setColor(color);
        }
        out.add(new StyledNode(style, text));
    }

    /**
     * Appends to path without trimming, then cuts rows to depth before adding the node, so rows
     * holds the chain from root to node. For example, rows [a,b,c] and a new node d at depth 1
     * gives [a,d].
     */
    private void pushPath(List<TreeItem> rows, int depth, TreeNode4 node) {
        path.add(node);
        while (rows.size() > depth) {
            rows.remove(rows.size() - 1);
        }
        rows.add(node);
    }

    /**
     * Runs only when AppEdition reports paid mode. For each path item whose selection for this
     * member is non-empty, it writes the item, then indents each logger entry of the member's
     * owner that the selection contains.
     */
    private void writeDetails(TreeNode5 member) {
        if (!AppEdition.isPaidMode()) return;
        writer.start();
        for (TreeItem item : path) {
            ItemSelection2 selection = item.resolveFor(member);
            if (selection == null || selection.isEmpty()) continue;
            writer.writeRaw(item.toString());
            writer.flush();
            for (LabeledItem entry : member.getOwner().getLogger().getItems()) {
                if (selection.contains(entry)) {
                    writer.writeIndented(1, entry.toString());
                }
            }
            writer.close();
        }
    }

    /**
     * Maps FULL to green, NO to red and PARTIAL to yellow; any other level, null included, returns
     * null.
     */
    private Color colorFor(CoverageLevel level) {
        if (level == CoverageLevel.FULL) return Color.GREEN;
        if (level == CoverageLevel.NO) return Color.RED;
        if (level == CoverageLevel.PARTIAL) return Color.YELLOW;
        return null;
    }
}
