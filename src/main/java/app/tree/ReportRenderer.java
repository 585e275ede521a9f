/*
 * Builds a tree-shaped report for a topic and writes it through a report writer. The constructor
 * gathers options from a filter panel, opens the output, sets up the data model and three helper
 * writers, then renders and writes a footer. Rendering visits each plane of the tree with its own
 * RuleEvaluator. In modes other than ALL, it first scores every node into a BitIndex, which then
 * drops nodes without a positive score and orders siblings by descending score. Blocks, subtree
 * nodes and leaves each pass inclusion checks before writing a heading or row plus history line
 * entries, while a shared path list tracks the current ancestry.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class ReportRenderer
extends ReportBase {
    private Topic model;
    /**
     * Comes from the owner's history and supplies the line entries written after each block, node
     * and leaf row.
     */
    private final Actions history;
    private SelectionWriter sectionWriter;
    private ReportWriter3 rowWriter;
    private SummaryWriter footerWriter;
    /**
     * The three flags below are copied from the filter; the first two admit YES and NO answers,
     * and the third demands that the evaluator finds a node applicable.
     */
    private boolean includeYes;
    private boolean includeNo;
    private boolean requireMatch;
    private Filter criterion;
    /**
     * A null selection admits every item; a non-null target set from the filter replaces whatever
     * the caller passed.
     */
    private Set<Object> selection;
    private ColumnHeaders columnRenderer;
    /**
     * Stays NA unless the mode is BELOW_LX, where it becomes the reference value that leaf scores
     * are measured against.
     */
    private Score lowerBaseline = Score.NA;
    private Section lowerBound;
    private Section upperBound;
    /**
     * Left null in ALL mode, which makes every pruning check pass and leaves sibling order
     * unchanged.
     */
    private BitIndex counts;
    private final ReportMode2 mode;
    private static final String[] labels;

    static {
        // the labels are stored XOR-encoded as length-prefixed chunks in two blobs
        String[] decoded = new String[7];
        int count = 0;
        String[] blobs = {"", ""};
        for (int pass = 0; pass < blobs.length; pass++) {
            String blob = blobs[pass];
            // The first chunk of each blob has a fixed length per pass; every later chunk length
            // is read from the character just before that chunk.
            int chunkLength = pass == 0 ? 4 : 5;
            // Each character is XORed with this base combined with a mask that repeats every seven
            // positions, so the same key sequence restarts at each chunk.
            int base = pass == 0 ? 105 : 125;
            int pos = 0;
            while (true) {
                char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 124;
                            break;
                        case 1:
                            mask = 72;
                            break;
                        case 2:
                            mask = 118;
                            break;
                        case 3:
                            mask = 18;
                            break;
                        case 4:
                            mask = 44;
                            break;
                        case 5:
                            mask = 47;
                            break;
                        default:
                            mask = 69;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (base ^ mask));
                    index++;
                } while (index < chars.length);
                // Interning lets the decoded labels be shared with equal string constants
                // elsewhere.
                decoded[count++] = new String(chars).intern();
                pos += chunkLength;
                if (pos >= blob.length()) {
                    break;
                }
                chunkLength = blob.charAt(pos);
                pos++;
            }
        }
        labels = decoded;
    }

    public ReportRenderer(DocumentViewer owner, Topic source, Filter criterion, Set<Object> selection, ReportMode2 mode, GraphicsConfiguration config) {
        // The window title label depends on whether the report covers all items or one of the
        // comparison modes.
        super(owner, mode != ReportMode2.ALL ? labels[3] : labels[0]);
        this.criterion = criterion;
        this.model = source;
        this.selection = selection;
        this.mode = mode;
        this.history = owner.getHistory();
        // An empty report returns before any dialog opens, leaving the writer and helper writers
        // unset.
        if (this.isEmpty()) {
            return;
        }
        PrintWriter rawWriter = null;
        try {
            EnumSet<ReportOption> options = EnumSet.of(ReportOption.ASK_SOURCES, ReportOption.ASK_PLANES, ReportOption.ASK_CAS, ReportOption.ASK_PHASES, ReportOption.ASK_EXTRA, ReportOption.ASK_APP, ReportOption.ASK_M, ReportOption.ASK_SHAPE);
            // Options are added only for inputs the caller did not supply, so the panel asks just
            // for what is missing.
            if (source == null) {
                options.add(ReportOption.ASK_EVL);
            }
            if (selection != null) {
                options.add(ReportOption.ASK_SELECTION);
            }
            if (mode == ReportMode2.BELOW_LX) {
                options.add(ReportOption.ASK_UP_TO);
                options.add(ReportOption.ASK_PHASE);
            }
            if (mode == ReportMode2.BELOW_TARGET) {
                options.add(ReportOption.ASK_PHASE_TARGET);
                options.add(ReportOption.ASK_PHASE);
            }
            if (criterion == null) {
                options.add(ReportOption.ASK_METRIC);
            }
            // A null panel, output or writer ends construction quietly with nothing rendered.
            FilterPanel filter = this.openFilter(options, source, config);
            if (filter == null) {
                return;
            }
            rawWriter = this.openOutput(filter, config);
            if (rawWriter == null) {
                return;
            }
            this.writer = this.createWriter(filter, rawWriter);
            if (this.writer == null) {
                return;
            }
            // The region and maturity type chosen in the panel fill in only the source or
            // criterion that was passed as null.
            if (source == null) {
                this.model = filter.getRegion();
            }
            if (criterion == null) {
                this.criterion = filter.getMaturityType();
            }
            // The data model receives the inherited options field, not the local option set built
            // above.
            this.dataModel = new DataModel(owner, filter, this.options);
            this.dataModel.setSource(this.model);
            this.sectionWriter = new SelectionWriter(this.writer, owner, this.tree);
            this.rowWriter = new ReportWriter3(this.writer, owner, this.tree);
            this.footerWriter = new SummaryWriter(this.writer, owner, this.tree);
            this.includeYes = filter.isFlagASet();
            this.includeNo = filter.isFlagBSet();
            this.requireMatch = filter.isFlagCSet();
            Set<Object> targets = filter.getSelectedTargets();
            if (targets != null) {
                this.selection = targets;
            }
            // Without a model nothing can be rendered; the finally block still closes the raw
            // writer.
            if (this.model == null) {
                return;
            }
            // BELOW_LX compares against a period baseline and one section, while BELOW_TARGET
            // compares two sections against each other.
            if (mode == ReportMode2.BELOW_LX) {
                this.lowerBaseline = filter.getPeriod();
                this.lowerBound = filter.getPrimarySelection();
            }
            if (mode == ReportMode2.BELOW_TARGET) {
                this.lowerBound = filter.getPrimarySelection();
                this.upperBound = filter.getSecondarySelection();
            }
            this.render();
            this.writeFooter();
        }
        catch (Exception e) {
            MessageDialogs.showError(this.owner, e);
        }
        finally {
            if (rawWriter != null) {
                rawWriter.close();
            }
        }
    }

    /**
     * Builds a fresh index for each plane by scoring every top-level item of the evaluator's rule;
     * ALL mode skips scoring entirely.
     */
    private void computeCounts(AbstractEvaluator key) {
        int guard = ReportBase.stopRequested();
        if (this.mode == ReportMode2.ALL) {
            return;
        }
        this.counts = new BitIndex();
        for (TreeNode4 item : key.getRule().getItems()) {
            this.computeDepth(key, item);
            if (guard == 0) break;
        }
    }

    /**
     * An expandable node records the highest score among its children, so a parent survives
     * pruning if any descendant has a positive score. Children scoring 5 and 12 give the parent
     * 12.
     */
    private int computeDepth(AbstractEvaluator key, TreeNode4 item) {
        int guard = ReportBase.stopRequested();
        if (item.isExpandable()) {
            int c = 0;
            for (TreeNode4 inst : item.getChildren()) {
                c = Math.max(c, this.computeDepth(key, inst));
                if (guard == 0) return c;
                if (guard == 0) break;
            }
            this.counts.markPosition(item, c);
            return c;
        }
        // The second style is looked up only when an upper bound exists, which is the BELOW_TARGET
        // case.
        Score style1 = item.findStyle(key, this.lowerBound);
        Score style2 = this.upperBound == null ? null : item.findStyle(key, this.upperBound);
        int t = this.computeScore(style1, style2);
        this.counts.markPosition(item, t);
        return t;
    }

    /**
     * Returns the shortfall in hundredths: -2 yields 0, while -1 and -3 score as the full
     * reference value. In BELOW_LX with a baseline of 0.8 and a value of 0.65, the result is
     * round(100 × 0.15) = 15.
     */
    private int computeScore(Score style1, Score style2) {
        float v = style1.getValue();
        if (v == -2.0f) {
            return 0;
        }
        if (this.mode == ReportMode2.BELOW_LX) {
            if (v == -1.0f) {
                return Math.round(100.0f * this.lowerBaseline.getValue());
            }
            if (v == -3.0f) {
                return Math.round(100.0f * this.lowerBaseline.getValue());
            }
            return Math.round(100.0f * (this.lowerBaseline.getValue() - v));
        }
        // In BELOW_TARGET, the second section's value takes the place of the baseline.
        if (this.mode == ReportMode2.BELOW_TARGET) {
            if (v == -1.0f) {
                return Math.round(100.0f * style2.getValue());
            }
            if (v == -3.0f) {
                return Math.round(100.0f * style2.getValue());
            }
            return Math.round(100.0f * (style2.getValue() - v));
        }
        return 0;
    }

    @Override
    public void render() {
        int guard = ReportBase.stopRequested();
        // Header, optional segment and body come before the helper writers, so their entries
        // follow the body in the output.
        this.writeHeader();
        if (this.mode == ReportMode2.BELOW_LX) {
            this.writer.writeSegment(this.dataModel.lookup(labels[4]));
        }
        this.writeBody();
        if (this.criterion == Filter.MATURITY) {
            this.writeSeparator(3);
        }
        if (this.criterion == Filter.MATURITY_A) {
            this.writeSeparator(3);
        }
        this.sectionWriter.writeEntries(1);
        this.rowWriter.writeItems(1);
        this.footerWriter.writeSummary();
        // The context labels segment is written only when at least one label exists.
        if (this.context.getLabels().size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            this.writer.writeSegment(stringBuilder.append(Strings.localize(labels[1], TextStyle2.Sentence)).append(labels[2]).append(this.context.getLabels().getText()).toString());
        }
        for (TreeNode5 cat : this.tree.getPlanes()) {
            this.renderNode(cat);
            if (guard == 0) return;
            if (guard == 0) break;
        }
        this.writer.beginTable();
    }

    private void renderNode(TreeNode5 cat) {
        // Each plane gets its own shrunk model rooted at the tree root, and its own evaluator
        // built over that model.
        ShrinkBase model = ShrinkBase.create(cat, this.model);
        model.setSource(this.tree.getRoot());
        RuleEvaluator key = new RuleEvaluator(model);
        int abort = ReportBase.abortRequested();
        // Counts must be computed before the column headers and before sorting, since both pruning
        // and ordering read them.
        this.computeCounts(key);
        this.columnRenderer = new ColumnHeaders(this);
        // A new path per plane keeps ancestry from one plane out of the next.
        ArrayList<TreeItem> path = new ArrayList<TreeItem>();
        String typeName = Strings.localize(labels[5], TextStyle2.Sentence);
        this.writer.writeNumbered(1, String.format(labels[6], typeName, key.getKey()));
        for (TreeNode4 item : this.sortByCounts(this.model.getItems())) {
            if (this.selection == null || this.selection.contains(item)) {
                this.addEntry(path, item.getBlock(), key);
            }
            if (abort != 0) break;
        }
    }

    /**
     * Checks run in a fixed order: nonzero score, membership in the evaluator's undo manager,
     * applicability when required, and then whether the resolved answer's kind is enabled.
     */
    private void addEntry(List<TreeItem> ctx, TopicNode block, RuleEvaluator key) {
        int abort = ReportBase.abortRequested();
        if (block == null) {
            return;
        }
        if (!(this.counts == null || this.counts.findKeyContaining(block) > 0)) {
            return;
        }
        if (!key.getUndoManager().contains(block)) {
            return;
        }
        if (this.requireMatch && !key.isApplicable(block)) {
            return;
        }
        Answer value = key.getKey().getResolver().resolve(block);
        if (value == Answer.NO && !this.includeNo) {
            return;
        }
        if (value == Answer.YES && !this.includeYes) {
            return;
        }
        // Rank 0 clears the path so the block becomes its only entry.
        this.trimTo(ctx, 0, block);
        TreeReporter builder = new TreeReporter(this.writer);
        this.writer.writeNumbered(2, block.toString());
        // The header row writes primary labels for the selected columns only, while the row width
        // counts all selected columns.
        int row = this.columnRenderer.selectedCount();
        this.writer.beginItem(row);
        this.writer.endRow();
        int c = 0;
        while (true) {
            if (c < row) {
                boolean select = this.columnRenderer.isSelected(c);
                if (abort != 0) break;
                if (select) {
                    this.writer.writeStyled(this.columnRenderer.primaryLabel(c), this.columnRenderer.columnName(c));
                }
                c++;
                if (abort == 0) continue;
            }
            this.writer.endTable();
            LineEntries lineEntries = this.history.getLineEntries(key.getKey(), block);
            builder.addIsEntry(ctx, lineEntries);
            break;
        }
        // The block itself is then written as a rank-0 data row, and the reporter is flushed only
        // after the whole subtree is done.
        this.addSubtree(ctx, 0, block, key, builder);
        this.writer.beginRow();
        builder.flush();
    }

    /**
     * Applies the same checks as a top-level block, then writes one data row of secondary labels
     * and cells at the given rank.
     */
    private void addSubtree(List<TreeItem> ctx, int rank, TreeNode4 item, RuleEvaluator key, TreeReporter builder) {
        int abort = ReportBase.stopRequested();
        if (item == null) {
            return;
        }
        if (!(this.counts == null || this.counts.findKeyContaining(item) > 0)) {
            return;
        }
        if (!key.getUndoManager().contains(item)) {
            return;
        }
        if (this.requireMatch && !key.isApplicable(item)) {
            return;
        }
        Answer value = key.getKey().getResolver().resolve(item);
        if (value == Answer.NO && !this.includeNo) {
            return;
        }
        if (value == Answer.YES && !this.includeYes) {
            return;
        }
        this.trimTo(ctx, rank, item);
        TableRow cols = this.columnRenderer.createRow(rank, item, key);
        this.writer.endRow();
        int c = 0;
        while (true) {
            if (c < this.columnRenderer.selectedCount()) {
                boolean select = this.columnRenderer.isSelected(c);
                if (abort == 0) break;
                if (select) {
                    this.writer.writeStyled(this.columnRenderer.secondaryLabel(c), TableRow.cellOf(cols, c));
                }
                c++;
                if (abort != 0) continue;
            }
            this.writer.endTable();
            LineEntries lineEntries = this.history.getLineEntries(key.getKey(), item);
            builder.addIsEntry(ctx, lineEntries);
            break;
        }
        // Each child's block recurses as a subtree and its node as a leaf, both one rank deeper
        // and in score order.
        for (TreeNode4 clause : this.sortByCounts(item.getChildren())) {
            if (this.selection == null || this.selection.contains(clause)) {
                this.addSubtree(ctx, rank + 1, clause.getBlock(), key, builder);
                this.addLeaf(ctx, rank + 1, clause.getNode(), key, builder);
            }
            if (abort == 0) break;
        }
    }

    /**
     * Leaves are filtered only by score and node membership; applicability and answer flags are
     * not checked here.
     */
    private void addLeaf(List<TreeItem> ctx, int rank, Item item, RuleEvaluator key, TreeReporter builder) {
        int abort = ReportBase.stopRequested();
        if (item == null) {
            return;
        }
        if (!(this.counts == null || this.counts.findKeyContaining(item) > 0)) {
            return;
        }
        if (!key.getUndoManager().containsNode(item)) {
            return;
        }
        this.trimTo(ctx, rank, item);
        TableRow cols = this.columnRenderer.createRow(rank, item, key);
        this.writer.endRow();
        int c = 0;
        while (true) {
            if (c < this.columnRenderer.selectedCount()) {
                boolean select = this.columnRenderer.isSelected(c);
                if (abort == 0) break;
                if (select) {
                    this.writer.writeStyled(this.columnRenderer.secondaryLabel(c), TableRow.cellOf(cols, c));
                }
                c++;
                if (abort != 0) continue;
            }
            this.writer.endTable();
            LineEntries lineEntries = this.history.getLineEntries(key.getKey(), item);
            builder.addIsEntry(ctx, lineEntries);
            break;
        }
        for (Item child : item.getChildren()) {
            if (this.selection == null || this.selection.contains(child)) {
                this.addLeaf(ctx, rank + 1, child, key, builder);
            }
            if (abort == 0) break;
        }
    }

    /**
     * Works on a copy, so the caller's list keeps its order.
     */
    private List<TreeNode4> sortByCounts(List<TreeNode4> order) {
        int guard = ReportBase.stopRequested();
        if (this.mode == ReportMode2.ALL) {
            return order;
        }
        ArrayList<TreeNode4> ordered = new ArrayList<TreeNode4>(order);
        int[] counts = new int[ordered.size()];
        int c = 0;
        while (c < ordered.size()) {
            try {
                counts[c] = this.counts.findKeyContaining(ordered.get(c));
                if (guard == 0) return ordered;
            }
            catch (Exception e) {
                // the count stays zero when the lookup fails
            }
            ++c;
            if (guard == 0) break;
        }
        // The list is rearranged together with the counts, so scores [3, 10, 0] give the order
        // second, first, third.
        ArraySorter.sortIntsDescendingList(counts.length, counts, ordered);
        return ordered;
    }

    /**
     * Keeps ancestors at positions 0 to rank-1 and places the item at rank; for example, [A, B, C]
     * with rank 1 and item D becomes [A, D].
     */
    private void trimTo(List<TreeItem> ctx, int rank, TreeItem item) {
        int guard = ReportBase.abortRequested();
        while (ctx.size() > rank) {
            ctx.remove(ctx.size() - 1);
            if (guard != 0) return;
            if (guard != 0) break;
        }
        ctx.add(item);
    }

    /**
     * Package-level accessors expose the mode, counts and criterion to collaborating classes such
     * as the column headers, which receive this renderer.
     */
    static ReportMode2 getMode(ReportRenderer r) {
        return r.mode;
    }

    static BitIndex getCounts(ReportRenderer r) {
        return r.counts;
    }

    static Filter getCriterion(ReportRenderer r) {
        return r.criterion;
    }
}
