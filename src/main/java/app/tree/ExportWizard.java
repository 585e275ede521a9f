/*
 * Writes an export report of tree nodes for each plane of the current document after first asking
 * the user for options. The constructor collects the options, opens the writer, creates the output
 * and models, and then calls writeSummary. writeSummary writes the header, settings, sources and
 * planes, and then one section per plane. For each plane, collectMatches first marks qualifying
 * nodes in a BitSet, and writeTree then writes one table per marked top-level node. writeNode
 * recursively writes the marked descendants with indentation and keeps the ancestor path in a list
 * through pushNode.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.EnumSet;
import java.util.List;

public class ExportWizard extends ReportBase {
    /**
     * String table filled once by the static block, with slots 0 to 9 read by index throughout the
     * class.
     */
    private static final String[] STRINGS;

    // Builds the string table from two encoded blocks of length-prefixed chunks.
    static {
        // Each chunk is decoded, and the character right after it gives the next chunk's length.
        // The pre-increment of index then skips that character, so a first chunk of 5 covers 0 to
        // 4, its length is read at 5, and the next chunk starts at 6. Once the first block is used
        // up, the loop switches to the second block with its own starting length and key, and it
        // stops after the second.
        String[] strings = new String[10];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 5;
        int index = -1;
        int key = 12;
        boolean lastPart = false;
        while (true) {
            index++;
            strings[count++] = decode(data.substring(index, index + chunkLength), key);
            index += chunkLength;
            if (index < dataLength) {
                chunkLength = data.charAt(index);
            } else if (lastPart) {
                break;
            } else {
                data = "";
                dataLength = "".length();
                chunkLength = 9;
                index = -1;
                key = 17;
                lastPart = true;
            }
        }
        STRINGS = strings;
    }

    private final NodeTree nodeProvider;
    private final CellFormat statusStyle;
    private final Actions rowFactory;
    private SelectionWriter sourceList;
    private ReportWriter3 planeList;
    private boolean acceptYes;
    private boolean acceptNo;
    private int maxDepth;
    private BindingModel filter;

    /**
     * The order matters because the section writers need out, and out needs the writer. The
     * constructor returns early on cancel, missing options, writer or output, or when both answer
     * kinds are excluded. Any exception is shown as an error, and the finally block closes the
     * writer whenever it was opened.
     */
    public ExportWizard(DocumentViewer documentViewer, GraphicsConfiguration gc) {
        super(documentViewer, STRINGS[5]);

        statusStyle = CellFormat.CARRIAGE_RETURN_CHAR;
        nodeProvider = DiagramRegistry.getDefaultCatalog();
        rowFactory = documentViewer.getHistory();

        if (isCancelled()) {
            return;
        }

        PrintWriter writer = null;
        try {
            FilterPanel pnlFilter = askOptions(EnumSet.of(ReportOption.ASK_SOURCES, ReportOption.ASK_PLANES, ReportOption.ASK_CAS,
                    ReportOption.ASK_EXPERTISE, ReportOption.ASK_APP), gc);

            if (pnlFilter == null) {
                return;
            }

            writer = openWriter(pnlFilter, gc);
            if (writer == null) {
                return;
            }

            this.out = createOutput(pnlFilter, writer);
            if (this.out == null) {
                return;
            }

            model = new DataModel(documentViewer, pnlFilter, options);

            sourceList = new SelectionWriter(out, documentViewer, rootNodes);
            planeList = new ReportWriter3(out, documentViewer, rootNodes);
            // Mode indexes below 3 leave filter null, so collectMatches applies the depth limit;
            // higher indexes look up a network entry by the mode text instead.
            maxDepth = pnlFilter.getModeIndex();
            filter = maxDepth < 3
                    ? null
                    : documentViewer.getNetwork().findEntry(pnlFilter.getModeText());
            acceptYes = pnlFilter.isYesIncluded();
            acceptNo = pnlFilter.isNoIncluded();
            if (!acceptYes && !acceptNo) {
                return;
            }

            writeSummary();
            finish();
        } catch (Exception e) {
            MessageDialogs.showError(owner, (Throwable) e);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    private void writeSummary() {
        writeHeader();

        writeSettings();
        sourceList.writeEntries(1);
        planeList.writeItems(1);
        // The timer line is written only when the timer holds at least one item.
        if (context.getTimer().count() > 0) {
            out.writeSegment(Strings.format(STRINGS[1], TextStyle2.Sentence) + STRINGS[3] + context.getTimer().getSelectedItem());
        }

        for (TreeNode5 tnr : rootNodes.getPlanes()) {
            writeSection(tnr);
        }

        out.beginTable();
    }

    /**
     * True only when both answer kinds are reported, which adds a third score column to each
     * table.
     */
    private boolean acceptsAll() {
        return acceptYes && acceptNo;
    }

    /**
     * The depth limit applies only without a filter. A node marked with a NO answer has none of
     * its children visited, and a node the filter rejects stays marked but its children are not
     * visited.
     */
    private void collectMatches(BitSet bs, TreeNode5 tnr, Item tn) {
        if (filter == null && tn.getDepth() > maxDepth) {
            return;
        }

        Answer e = tnr.getResolver().answerFor(tn);

        if (e == Answer.NO && !acceptNo) {
            return;
        }

        if (e == Answer.YES && !acceptYes) {
            return;
        }

        bs.set(tn.getIndex());
        if (e == Answer.NO) {
            return;
        }

        if (filter != null && !filter.accepts(tn)) {
            return;
        }

        for (Item tni : tn.getChildren()) {
            collectMatches(bs, tnr, tni);
        }
    }

    private void writeSection(TreeNode5 tnr) {
        out.writeNumbered(1, String.format(STRINGS[6], Strings.format(STRINGS[4], TextStyle2.Sentence), tnr));
        writeTree(tnr);
    }

    /**
     * The node list is traversed twice, once to mark nodes and once to write them, so both passes
     * rely on getNodesFor returning the same nodes.
     */
    private void writeTree(TreeNode5 tnr) {
        List<TreeItem> tns = new ArrayList<>();

        BitSet bs = new BitSet();
        for (Item tn : nodeProvider.getNodesFor(context)) {
            collectMatches(bs, tnr, tn);
        }

        for (Item tn : nodeProvider.getNodesFor(context)) {
            if (bs.get(tn.getIndex())) {
                TreeReporter ds = new TreeReporter(out);
                // The table gets 3 columns when both answers are reported and 2 otherwise,
                // matching the header links written next.
                out.beginItem(acceptsAll() ? 3 : 2);

                out.endRow();
                out.writeLink(Strings.lookup(STRINGS[2]));
                out.writeLink(Strings.lookup(STRINGS[8]));
                if (acceptsAll()) {
                    out.writeLink(Strings.lookup(STRINGS[9]));
                }

                out.endTable();

                writeNode(tns, 0, bs, tnr, tn, ds);

                out.beginRow();

                out.flushToken();

                ds.flush();

                out.flushToken();
            }
        }
    }

    /**
     * The checks mirror collectMatches: unmarked nodes are skipped, and children are written only
     * when the answer is not NO.
     */
    private void writeNode(List<TreeItem> tns, int level, BitSet bs, TreeNode5 tnr, Item tn, TreeReporter ds) {
        if (tn == null) {
            return;
        }

        if (!bs.get(tn.getIndex())) {
            return;
        }

        pushNode(tns, level, tn);

        Answer e = tnr.getResolver().answerFor(tn);

        out.endRow();

        out.writeAnchor(tn.getKey());

        // builder is shared, so it is cleared before reuse; at level 2, for example, it receives
        // two formatIndex(3) pieces before the name.
        if (builder.length() > 0) {
            builder.delete(0, builder.length());
        }
        for (int i = 0; i < level; ++i) {
            builder.append(out.formatIndex(3));
        }

        // Only markers 1 and 2 add a prefix; any other marker value adds nothing.
        if (tn.hasMarker()) {
            if (tn.getMarker() == 1) {
                builder.append(STRINGS[0]);
            }

            if (tn.getMarker() == 2) {
                builder.append(STRINGS[7]);
            }
        }

        builder.append(tn.getName());
        out.writeAnchor(builder.toString());
        if (acceptsAll()) {
            String score = e.toString();
            // The score defaults to the answer's text and becomes the NS label only for a non-NO
            // node that has content and is permitted by every section.
            if (e != Answer.NO) {
                if (TreeItem.hasContent(tn, context) && isPermitted(tn, tnr)) {
                    score = Score.NS.getLabel();
                }
            }
            out.applyState(statusStyle, score);
        }

        out.endTable();
        // The row is added together with the current ancestor path that pushNode has kept.
        ds.addRow(tns, rowFactory.getLineEntries(tnr, tn));
        if (e != Answer.NO) {
            for (Item child : tn.getChildren()) {
                writeNode(tns, level + 1, bs, tnr, child, ds);
            }
        }
    }

    /**
     * Returns false at the first section that denies the node, and true when every section permits
     * it or there are no sections.
     */
    private boolean isPermitted(Item tn, TreeNode5 tnr) {
        Document3 ds = context.getContext();

        for (Section section : context.getSearch().getSections()) {
            if (!ds.permits(tnr, section, (TreeItem) tn)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Trims the list to level entries and then appends the node, so [a, b, c] at level 1 becomes
     * [a, tn].
     */
    private void pushNode(List<TreeItem> tns, int level, TreeItem tn) {
        while (tns.size() > level) {
            tns.remove(tns.size() - 1);
        }

        tns.add(tn);
    }

    /**
     * Each character is XORed with key XOR a mask chosen by its position modulo 7, so applying the
     * same key twice restores the text; the result is interned.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 7;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 49;
                    break;
                case 4:
                    mask = 93;
                    break;
                case 5:
                    mask = 97;
                    break;
                default:
                    mask = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
