/*
 * Supplies a report cell value by rendering the context's item through a tree view chosen per
 * node. The static block fills messages. The constructor uses messages for the tick labels of a
 * fixed six-step score curve, and getValue uses them for its error texts. getValue resolves the
 * node, section and item from the export context, falling back where one is absent, and checks
 * each for null. It then reuses, or builds and caches, an OutcomeTreeView for that node and asks
 * its renderer for the value.
 */
package app.tree;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Resolves lookups in the export context, caching a tree view per node.
 */
class CachedLookupProvider extends ReportCell {

    /**
     * Built once in the constructor; getMeta hands out this same instance on every call.
     */
    private final TickSeries curve;
    /**
     * Holds one tree view per node, filled lazily by getValue and never cleared, so a node keeps
     * the view built on its first lookup.
     */
    private final Map<TreeNode5, AbstractTreeView> cache;
    // key, section and input are set by getValue() on each invocation
    private TreeNode5 key;
    private Section section;
    private Item input;
    /**
     * Filled only by the static block below; the constructor and getValue read it by index, so the
     * order of its seven entries matters.
     */
    private static final String[] messages;

    static {
        // Has one slot per decoded text; count advances each time a chunk is stored.
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        // Sets the length of the first chunk; each later chunk length is read from the encoded
        // char that follows the previous chunk.
        char chunkLength = '\u0013';
        int offset = -1;
        outer: while (true) {
            int xorKey = 16;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                int previousPass = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = xorKey;
                int checkLimit;
                if (charCount <= 1) {
                    checkLimit = 0;
                } else {
                    checkLimit = 1;
                }
                while (true) {
                    if (checkLimit != 0) {
                        int remaining = limit;
                        char[] target = buffer;
                        int keyCopy = currentKey;
                        limit = remaining;
                        if (remaining <= position) {
                            String value = new String(buffer).intern();
                            int finalLimit = limit;
                            // Pass -1 takes the default branch, which after the last chunk reloads
                            // encoded and sets key 96 for a second pass; pass 0 then publishes
                            // decoded into messages and leaves the block.
                            switch (currentPass) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    messages = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0017';
                                    offset = -1;
                                    break;
                            }
                            xorKey = 96;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            pass = 0;
                            break;
                        }
                        checkLimit = 0;
                        continue;
                    }
                    int mask = currentKey;
                    char[] data = buffer;
                    int index = position;
                    while (true) {
                        char[] output = data;
                        int outputIndex = index;
                        int maskValue = mask;
                        char original = data[index];
                        int salt;
                        // The salt cycles with position modulo 7, and each char is XORed with the
                        // pass key combined with it; for position 0 with key 16 that is 16 ^ 121 =
                        // 105.
                        switch (position % 7) {
                            case 0:
                                salt = 121;
                                break;
                            case 1:
                                salt = 88;
                                break;
                            case 2:
                                salt = 15;
                                break;
                            case 3:
                                salt = 126;
                                break;
                            case 4:
                                salt = 100;
                                break;
                            case 5:
                                salt = 2;
                                break;
                            default:
                                salt = 82;
                                break;
                        }
                        output[outputIndex] = (char) (original ^ (maskValue ^ salt));
                        position++;
                        // currentKey is the pass key, nonzero here, so after each char control
                        // returns to the bounds check above before the next one.
                        if (currentKey != 0) {
                            checkLimit = 1;
                            break;
                        }
                        mask = currentKey;
                        data = buffer;
                        index = currentKey;
                    }
                }
            }
        }
    }

    /**
     * Tick labels come from messages; the L0, L1 and L4 ticks get empty labels, so only three of
     * the six score steps show text.
     */
    CachedLookupProvider(final ExportContext exportContext) {
        super(exportContext);
        cache = new HashMap<>();
        curve = new TickSeries(Strings.lookup(messages[2]));
        curve.add("", Score.L0.getScore());
        curve.add("", Score.L1.getScore());
        curve.add(messages[4], Score.L2.getScore());
        curve.add(messages[6], Score.L3.getScore());
        curve.add("", Score.L4.getScore());
        curve.add(messages[1], Score.L5.getScore());
    }

    @Override
    TickSeries getMeta() {
        return curve;
    }

    @Override
    Object getValue() {
        try {
            // An explicit preferred node wins; otherwise the viewer's plugin default node is used.
            key = context.getPreferredNode(null);
            if (key == null) {
                key = context.getViewer().getPlugins().getDefaultNode();
            }
        } catch (final IllegalArgumentException e) {
            throw e;
        }
        section = context.getSection();
        if (section == null) {
            // With no section in the context, the last search result is taken; an empty result
            // list makes get(-1) throw IndexOutOfBoundsException rather than the message below.
            final List<Section> results = context.getViewer().getSearch().getResults();
            section = results.get(results.size() - 1);
        }
        try {
            input = context.getItem(null);

            // Checks run in the order node, section, item, so only the first missing one is
            // reported; each catch block rethrows the same exception unchanged.
            if (key == null) {
                throw new IllegalArgumentException(Strings.getOrDefault(messages[3], ""));
            }
        } catch (final IllegalArgumentException e) {
            throw e;
        }
        try {
            if (section == null) {
                throw new IllegalArgumentException(Strings.getOrDefault(messages[0], ""));
            }
        } catch (final IllegalArgumentException e) {
            throw e;
        }
        try {
            if (input == null) {
                throw new IllegalArgumentException(Strings.getOrDefault(messages[5], ""));
            }
        } catch (final IllegalArgumentException e) {
            throw e;
        }
        // A cache hit reuses the view for this node; on a miss a view is built against the default
        // catalog and stored before use.
        AbstractTreeView treeView = cache.get(key);
        if (treeView == null) {
            final NodeTree catalog = DiagramRegistry.getDefaultCatalog();
            treeView = new OutcomeTreeView(key, catalog);

            cache.put(key, treeView);
        }
        // The renderer evaluates the item within the resolved section, and its result is returned
        // as the cell value.
        return treeView.getRenderer().getValue(input, section);
    }

}
