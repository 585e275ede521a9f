package app.tree;

import java.util.ArrayList;
import java.util.List;

public class TreeReporter extends Reporter {
    private final StyledWriter output;
    private final OutputWriter fallbackOutput;
    private final List<ReportNode> roots = new ArrayList<>();
    private static final String[] STRINGS;

    static {
        String[] values = new String[2];
        int count = 0;
        int[] mask = {44, 115, 63, 66, 93, 20, 43};
        // The first chunk has a fixed length, every later chunk is prefixed by its length
        String packed = "";
        int chunkLength = 2;
        int pos = 0;
        while (true) {
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (31 ^ mask[i % 7]));
                i++;
            } while (i < chars.length);
            values[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(pos);
            pos++;
        }
        STRINGS = values;
    }

    TreeReporter(OutputWriter out) {
        this.output = null;
        this.fallbackOutput = out;
    }

    public TreeReporter(StyledWriter out) {
        this.output = out;
        this.fallbackOutput = null;
    }

    /**
     * Reaching the same path again overwrites the node's value, so only the last report per item
     * is kept. The return value is always -1.
     */
    @Override
    public int addLineEntries(List<TreeItem> path, LineEntries data) {
        if (data != null) {
            ReportNode entry = findOrCreateNode(path, 0, roots);
            entry.value = data;
        }
        return -1;
    }

    /**
     * Shares the node value slot with line entries, so a note store on the same path replaces
     * them, and the reverse.
     */
    @Override
    public int addNoteStore(List<TreeItem> path, NoteStore data) {
        if (data != null) {
            ReportNode entry = findOrCreateNode(path, 0, roots);
            entry.value = data;
        }
        return -1;
    }

    /* The reports name the adding of an item's line entries differently. */

    public int addRow(List<? extends TreeItem> path, LineEntries data) {
        // Copies the path into a List<TreeItem> so the wildcard-typed list fits the parameter of
        // addLineEntries.
        return addLineEntries(new ArrayList<TreeItem>(path), data);
    }

    public int addIsEntry(List<? extends TreeItem> path, LineEntries data) {
        return addLineEntries(new ArrayList<TreeItem>(path), data);
    }

    public int addIrEntry(List<? extends TreeItem> path, LineEntries data) {
        return addLineEntries(new ArrayList<TreeItem>(path), data);
    }

    /**
     * The path must be non-empty, because index 0 is read unconditionally. Matching uses reference
     * identity, not equals, so a distinct but equal TreeItem starts a new sibling. Missing nodes
     * are created along the way, so intermediate items appear in the tree even with no value.
     */
    private ReportNode findOrCreateNode(List<TreeItem> path, int index, List<ReportNode> currentNodes) {
        TreeItem segment = path.get(index);
        ReportNode matchedNode = null;

        for (ReportNode candidate : currentNodes) {
            if (candidate.key == segment) {
                matchedNode = candidate;
                break;
            }
        }

        if (matchedNode == null) {
            matchedNode = new ReportNode(segment, null);
            currentNodes.add(matchedNode);
        }

        if (path.size() > index + 1) {
            return findOrCreateNode(path, index + 1, matchedNode.children);
        }
        return matchedNode;
    }

    @Override
    public void flush() {
        flushTo(null);
    }

    @Override
    public void flushTo(LinkFormatter formatter) {
        if (roots.size() == 0) return;

        for (ReportNode node : roots) {
            // Depths are recomputed from the roots before rendering, since nodes start at depth 0
            // when created.
            ReportNode.setDepthOf(node, 0);
        }

        writeLine(Strings.localize(STRINGS[1], CaseMode.Sentence)
        );

        for (ReportNode node : roots) {
            renderNode(node, formatter);
        }

        finishOutput();
        roots.clear();
    }

    private void renderNode(ReportNode node, LinkFormatter formatter) {
        TreeItem key = node.key;
        int depth = node.depth;
        String label = (formatter == null) ? key.toString() : formatter.format(key);

        // Example: a node at depth 2 is written at indent 1.0, its group names at 1.5 and their
        // labels at 2.0.
        writeWeightedLine(label, (0.5 * depth));
        if (node.value != null) {
            if (node.value instanceof LineEntries) {
                renderLineEntries((LineEntries) node.value, (0.5 * depth));
            }
            if (node.value instanceof NoteStore) {
                renderNoteStore((NoteStore) node.value, (0.5 * depth));
            }
        }

        for (ReportNode child : node.children) {
            renderNode(child, formatter);
        }
    }

    private void renderLineEntries(LineEntries data, double indent) {
        for (Section group : data.getGroups()) {
            String label = data.getLabel(group);
            if (label != null && label.length() > 0) {
                renderLines(0.5 + indent, group + "");
                renderLines(1.0 + indent, label);
            }
        }
    }

    private void renderNoteStore(NoteStore data, double indent) {
        for (TreeNode5 category : data.getLabeledPages()) {
            String label = data.getLabel(category);
            if (label != null && label.length() > 0) {
                renderLines(0.5 + indent, category + "");
                renderLines(1.0 + indent, label);
            }
        }
    }

    private void renderLines(double indent, String text) {
        if (text == null || text.length() == 0) return;

        // String.split takes STRINGS[0] as a regular expression and drops trailing empty pieces.
        // Empty pieces in between are skipped below, so blank lines never reach the writer.
        String[] lines = text.split(STRINGS[0]);
        for (String line : lines) {
            if (line.length() > 0) {
                writeWeightedLine(line, indent);
            }
        }
    }

    private void finishOutput() {
        if (output != null) {
            output.flushToken();
        } else {
            fallbackOutput.start();
        }
    }

    private void writeLine(String line) {
        if (output != null) {
            ReportItem run = output.createRun();
            run.writeStyledText(line, TextStyle.BOLD);
            output.insertToken(run);
        } else {
            fallbackOutput.writeRaw(line);
        }
    }

    /**
     * val is passed through as the indent: writeScaled on the styled writer, writeRepeated on the
     * plain one.
     */
    private void writeWeightedLine(String line, double val) {
        if (output != null)
            output.writeScaled(val, line);
        else fallbackOutput.writeRepeated(val, line);
    }
}
