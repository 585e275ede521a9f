/*
 * Gathers tree items from the children of the context's element and writes the values stored for
 * them as a listing grouped on three levels. The constructor scans the children, adds items from
 * matching ones through FilteredEntryGroup or CompletionSource, and then reads four format strings
 * from the context. run reads a mode attribute and picks one of three writers. Each writer walks
 * the same item, section and node triple and looks up a value in the viewer's history. The writers
 * differ only in which of the three heads a group, which comes second and which is written beside
 * each value.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CompletionCollector {
    private final ExportContext context;
    private final ElementNode method;
    private final ReportWriter9 sink;
    private final DocumentViewer index;
    /**
     * Filled only by the constructor. The writers skip any element that is not a TreeItem.
     */
    private final List entries = new ArrayList();
    /**
     * Format for node labels. The next field serves section labels, and the last two serve Item
     * and TreeNode4 labels in symbolLabel.
     */
    private String memberFormat;
    private String paramFormat;
    private String classFormat;
    private String methodFormat;
    /**
     * Built once by the static block below. Indexes into it select child names, the mode attribute
     * and the mode values.
     */
    private static final String[] STRINGS;

    // Decodes the string table
    static {
        String[] strings = new String[8];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 17;
        int position = -1;
        int key = 65;
        boolean lastPart = false;
        // Each pass takes a chunk at position and XORs every char with key combined with a mask
        // picked by index mod 7, then interns the result. The char just after a chunk gives the
        // next chunk's length.
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 77;
                    break;
                case 3:
                    mask = 117;
                    break;
                case 4:
                    mask = 127;
                    break;
                case 5:
                    mask = 101;
                    break;
                default:
                    mask = 19;
                    break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // When the first data string runs out, a second one is read with its own chunk length
            // and key, and lastPart ends the loop after it.
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 7;
            position = -1;
            key = 105;
            lastPart = true;
        }
        STRINGS = strings;
    }

    /**
     * Children are read in document order and compared case-insensitively. A child whose name
     * matches both STRINGS[5] and STRINGS[0] would add items twice, once from a filtered group and
     * once from a completion source.
     */
    CompletionCollector(ExportContext context) {
        Strings[] flags = ExportContext.flags();
        this.method = context.getElement();
        this.context = context;
        this.sink = new ReportWriter9(context);
        this.index = context.getViewer();
        Iterator children = this.method.getChildren().iterator();

        while (children.hasNext()) {
            Node child = (Node) children.next();
            // When flags() gives null, the constructor returns at the first child, before the
            // format fields below are set.
            if (flags == null) {
                return;
            }

            // Only ElementNode children can be wrapped in a ConfigSource, so any other node is
            // passed over.
            if (!(child instanceof ElementNode) && flags != null) {
                continue;
            }

            if (child.getName().equalsIgnoreCase(STRINGS[5])) {
                FilteredEntryGroup group = new FilteredEntryGroup(new ConfigSource(context, (ElementNode) child));
                this.entries.addAll(group.items());
            }

            if (child.getName().equalsIgnoreCase(STRINGS[0])) {
                CompletionSource source = CompletionSource.create(new ConfigSource(context, (ElementNode) child));
                this.entries.addAll(source.items());
            }

            if (flags == null) {
                break;
            }
        }

        // Read after the scan. Every label written later by run uses these four values.
        this.memberFormat = context.getMemberFormat();
        this.paramFormat = context.getParamFormat();
        this.classFormat = context.getClassFormat();
        this.methodFormat = context.getMethodFormat();
    }

    /**
     * Does nothing when no entries were collected or the mode is null or empty. Each mode test is
     * separate, so both STRINGS[6] and STRINGS[7] lead to the member grouping.
     */
    public void run() {
        if (!this.entries.isEmpty()) {
            String mode = this.method.getAttr(STRINGS[4], STRINGS[2]);
            if (mode != null && !mode.isEmpty()) {
                if (mode.equalsIgnoreCase(STRINGS[1])) {
                    this.addParamScores();
                }

                if (mode.equalsIgnoreCase(STRINGS[3])) {
                    this.addUsageScores();
                }

                if (mode.equalsIgnoreCase(STRINGS[6])) {
                    this.addMemberScores();
                }

                if (mode.equalsIgnoreCase(STRINGS[7])) {
                    this.addMemberScores();
                }

            }
        }
    }

    /**
     * Groups by item, then section, then node. The item label is written as a plain line once, at
     * its first usable value. The section label is passed with 0.3 once per section, and each
     * value is preceded by its node label passed with 0.7. For example, if item A has a value only
     * for node N1 in section S2, the output is A's label, then S2 at 0.3, N1 at 0.7 and the value
     * at 1.0.
     */
    private void addMemberScores() {
        Strings[] flags = ExportContext.flags();
        Actions history = this.index.getHistory();
        Iterator entryIterator = this.entries.iterator();

        while (entryIterator.hasNext()) {
            Object entry = entryIterator.next();
            if (!(entry instanceof TreeItem)) {
                if (flags == null) {
                    return;
                }
                continue;
            }

            TreeItem item = (TreeItem) entry;
            // Spans all sections of one item, so the item label appears at most once per item.
            boolean firstLine = true;
            ValueStore store = history.lookup(item);
            // && binds tighter than ||, so an empty store is skipped only when flags is non-null,
            // while a null store is always skipped.
            if (store == null || store.size() == 0 && flags != null) {
                continue;
            }

            // Sections and nodes are fetched again from the context for every item and section,
            // with the context's filters applied each time.
            Iterator sections = this.context.getSections(this.context.sectionFilter()).iterator();
            while (sections.hasNext()) {
                Section section = (Section) sections.next();
                // Resets per section, so a section with no usable value writes no label.
                boolean firstSection = true;
                Iterator nodes = this.context.getNodes(this.context.nodeFilter()).iterator();

                while (nodes.hasNext()) {
                    TreeNode5 node = (TreeNode5) nodes.next();
                    String value = store.getValue(node, section);
                    // Same precedence rule: a null value is always skipped, and an empty one only
                    // when flags is non-null.
                    if (value == null || value.isEmpty() && flags != null) {
                        continue;
                    }

                    if (firstLine) {
                        this.sink.writeLine(this.symbolLabel(item));
                    }

                    firstLine = false;
                    if (firstSection) {
                        this.sink.writeRepeated(0.3D, this.paramLabel(section));
                    }

                    firstSection = false;
                    this.sink.writeRepeated(0.7D, this.nodeLabel(node));
                    this.sink.writeRepeated(1.0D, value);
                    if (flags == null) {
                        break;
                    }
                }

                if (flags == null) {
                    break;
                }
            }

            if (flags == null) {
                return;
            }
        }
    }

    /**
     * Groups by section, then item, then node. The section label is a plain line, the item label
     * is passed with 0.3 and the node label with 0.7 before each value. A section in which no item
     * has a usable value writes nothing.
     */
    private void addParamScores() {
        Strings[] flags = ExportContext.flags();
        Actions history = this.index.getHistory();
        Iterator sections = this.context.getSections(this.context.sectionFilter()).iterator();

        while (sections.hasNext()) {
            Section section = (Section) sections.next();
            // Spans every item of one section, so the section heading is written at most once.
            boolean firstLine = true;
            Iterator entryIterator = this.entries.iterator();

            while (entryIterator.hasNext()) {
                Object entry = entryIterator.next();
                if (entry instanceof TreeItem) {
                    TreeItem item = (TreeItem) entry;
                    ValueStore store = history.lookup(item);
                    if (store == null || store.size() == 0 && flags != null) {
                        continue;
                    }

                    boolean firstItem = true;
                    Iterator nodes = this.context.getNodes(this.context.nodeFilter()).iterator();

                    while (nodes.hasNext()) {
                        TreeNode5 node = (TreeNode5) nodes.next();
                        String value = store.getValue(node, section);
                        // The positive form of the member writer's skip test: the value must be
                        // non-null, and non-empty unless flags is null.
                        if (value != null && (!value.isEmpty() || flags == null)) {
                            if (firstLine) {
                                this.sink.writeLine(this.paramLabel(section));
                            }

                            firstLine = false;
                            if (firstItem) {
                                this.sink.writeRepeated(0.3D, this.symbolLabel(item));
                            }

                            firstItem = false;
                            this.sink.writeRepeated(0.7D, this.nodeLabel(node));
                            this.sink.writeRepeated(1.0D, value);
                            if (flags == null) {
                                break;
                            }
                        }
                    }
                }

                if (flags == null) {
                    break;
                }
            }

            if (flags == null) {
                return;
            }
        }
    }

    /**
     * Groups by node, then item, then section. The node label is a plain line, the item label is
     * passed with 0.3 and the section label with 0.7 before each value.
     */
    private void addUsageScores() {
        Strings[] flags = ExportContext.flags();
        Actions history = this.index.getHistory();
        Iterator nodes = this.context.getNodes(this.context.nodeFilter()).iterator();

        while (nodes.hasNext()) {
            TreeNode5 node = (TreeNode5) nodes.next();
            // Spans all items for one node, so each node heading appears at most once.
            boolean firstLine = true;
            Iterator entryIterator = this.entries.iterator();

            while (entryIterator.hasNext()) {
                Object entry = entryIterator.next();
                if (entry instanceof TreeItem) {
                    TreeItem item = (TreeItem) entry;
                    ValueStore store = history.lookup(item);
                    if (store == null || store.size() == 0 && flags != null) {
                        continue;
                    }

                    boolean firstItem = true;
                    Iterator sections = this.context.getSections(this.context.sectionFilter()).iterator();

                    while (sections.hasNext()) {
                        Section section = (Section) sections.next();
                        String value = store.getValue(node, section);
                        if (value != null && (!value.isEmpty() || flags == null)) {
                            if (firstLine) {
                                this.sink.writeLine(this.nodeLabel(node));
                            }

                            firstLine = false;
                            if (firstItem) {
                                this.sink.writeRepeated(0.3D, this.symbolLabel(item));
                            }

                            firstItem = false;
                            this.sink.writeRepeated(0.7D, this.paramLabel(section));
                            this.sink.writeRepeated(1.0D, value);
                            if (flags == null) {
                                break;
                            }
                        }
                    }
                }

                if (flags == null) {
                    break;
                }
            }

            if (flags == null) {
                return;
            }
        }
    }

    private String nodeLabel(TreeNode5 node) {
        return ValueFormatter.describeNode(this.memberFormat, node);
    }

    private String paramLabel(Section section) {
        return ValueFormatter.describeSection(this.paramFormat, section);
    }

    /**
     * Item is tested before TreeNode4. Any other TreeItem falls back to toString, so no format
     * applies to it.
     */
    private String symbolLabel(TreeItem item) {
        if (item instanceof Item) {
            return ValueFormatter.describeItem(this.classFormat, item);
        } else if (item instanceof TreeNode4) {
            return ValueFormatter.describeItem(this.methodFormat, item);
        } else {
            return item.toString();
        }
    }
}
