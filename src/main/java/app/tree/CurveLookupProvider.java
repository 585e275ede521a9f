package app.tree;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Resolves the value for the current tree item in the export context, caching evaluators per node.
 */
class CurveLookupProvider extends ReportCell {

    private TickSeries curve;
    private final Map<TreeNode5, RuleEvaluator> cache = new HashMap<>();
    private static final String[] messages;

    static {
        String[] decoded = new String[13];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0002';
        int offset = -1;
        outer: while (true) {
            int xorKey = 84;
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
                                    chunkLength = '\b';
                                    offset = -1;
                                    break;
                            }
                            xorKey = 6;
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
                        switch (position % 7) {
                            case 0:
                                salt = 36;
                                break;
                            case 1:
                                salt = 64;
                                break;
                            case 2:
                                salt = 68;
                                break;
                            case 3:
                                salt = 88;
                                break;
                            case 4:
                                salt = 35;
                                break;
                            case 5:
                                salt = 50;
                                break;
                            default:
                                salt = 127;
                                break;
                        }
                        output[outputIndex] = (char) (original ^ (maskValue ^ salt));
                        position++;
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

    CurveLookupProvider(final ExportContext exportContext) {
        super(exportContext);
        Strings[] locals = ExportContext.getLocalizers();
        ElementNode element = exportContext.getElement();
        Strings[] localsCopy = locals;
        Filter filter = exportContext.getViewer().getStatus().getFilter();
        boolean noLegacyFormat = true;
        try {
            if (filter == Filter.COMPLIANCE) {
                if (!TagFormat.checkLegacyFormat(exportContext.getTopic())) {
                    noLegacyFormat = false;
                }
            }
        } catch (final IllegalArgumentException e) {
            throw e;
        }
        if (!noLegacyFormat) { filter = Filter.MATURITY; }
        DisplayMode displayMode = DisplayMode.of(element.getAttr(messages[10]), filter);
        try {
            if (displayMode == DisplayMode.PRIMARY) {
                curve = new TickSeries(Strings.lookup(messages[8]));
                curve.add("", 0.0);
                curve.add(messages[12], 0.10000000000000001);
                curve.add(messages[6], 0.5);
                curve.add(messages[5], 0.90000000000000002);
                curve.add(messages[1], 1.0);
                if (localsCopy != null) { return; }
            }
        } catch (final IllegalArgumentException e) {
            throw e;
        }
        curve = new TickSeries(Strings.lookup(messages[11]));
        curve.add("", Score.L0.getScore());
        curve.add("", Score.L1.getScore());
        curve.add(messages[3], Score.L2.getScore());
        curve.add(messages[7], Score.L3.getScore());
        curve.add("", Score.L4.getScore());
        curve.add(messages[0], Score.L5.getScore());
    }

    @Override
    TickSeries getMeta() {
        return curve;
    }

    @Override
    Object getValue() {
        TreeNode5 category = context.getPreferredNode(null);
        if (category == null) {
            category = context.getViewer().getPlugins().getDefaultNode();
        }
        Section section = context.getSection();
        if (section == null) {
            final List<Section> results = context.getViewer().getSearch().getResults();
            section = results.get(results.size() - 1);
        }
        final TreeItem item = findTreeItem();
        try {
            if (category == null) {
                throw new IllegalArgumentException(Strings.getOrDefault(messages[4], ""));
            }
        } catch (final IllegalArgumentException e) {
            throw e;
        }
        try {
            if (section == null) {
                throw new IllegalArgumentException(Strings.getOrDefault(messages[9], ""));
            }
        } catch (final IllegalArgumentException e) {
            throw e;
        }
        try {
            if (item == null) {
                throw new IllegalArgumentException(Strings.getOrDefault(messages[2], ""));
            }
        } catch (final IllegalArgumentException e) {
            throw e;
        }
        RuleEvaluator evaluator = cache.get(category);
        final Item i = item.getNode();
        try {
            if (i != null) {
                if (evaluator == null) {
                    evaluator = new RuleEvaluator(ShrinkBase.create(category, context.getTopic(null)));
                    cache.put(category, evaluator);
                }
                return evaluator.getRenderer().getValue(i, section);
            }
        } catch (final IllegalArgumentException e) {
            throw e;
        }
        final TopicNode topic = item.getBlock();
        try {
            if (topic == null) { return ""; }
            if (evaluator == null) {
                final DocumentViewer context2 = category.owner;
                final Topic store = topic.getStore();
                evaluator = new RuleEvaluator(ShrinkBase.create(category, store));

                cache.put(category, evaluator);
            }
        } catch (final IllegalArgumentException e) {
            throw e;
        }
        return topic.evaluateIn(evaluator, section);
    }

    private TreeItem findTreeItem() {
        final Topic topic = context.getTopic(null);
        try {
            if (topic == null) { return null; }
        } catch (final IllegalArgumentException e) {
            throw e;
        }
        final TreeNode4 rt = context.resolveClause(topic, null);
        try {
            if (rt != null) { return rt; }
        } catch (final IllegalArgumentException e) {
            throw e;
        }
        try {
            return context.getItem(null) != null ? context.getItem(null) : null;
        } catch (final IllegalArgumentException e) {
            throw e;
        }
    }

}
