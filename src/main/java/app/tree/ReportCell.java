/*
 * Base class for report cells. The static factory picks a concrete subclass by matching a kind
 * string against a string table that is built once when the class loads. Each cell supplies its
 * value through getValue and its own scale through getMeta. The shared helpers turn that value
 * into text (formatValue) or a double (asDouble), and register routes data objects to the matching
 * add call on the ExportContext the cell was built with. Class initialization fills the table
 * before create or register can read it.
 */
package app.tree;

abstract class ReportCell {

    /**
     * Set once by the constructor and shared with subclasses; register is the only method here
     * that calls into it.
     */
    final ExportContext context;

    /**
     * Filled once by the static block below. Entries 0, 1 and 3 to 8 are the kind names that
     * create compares against, and entry 2 is the log message register uses for unhandled types.
     */
    private static final String[] strings;

    // Decodes the string table
    static {
        // Reads the source as length-prefixed chunks. The first length comes from the initial
        // chunkLength, and each later length is the char right after the previous chunk. Each
        // decoded chunk is interned and stored at the next free index, counted by count.
        String[] decoded = new String[9];
        int count = 0;
        String source = "";
        int sourceLength = ""
                .length();
        char chunkLength = '\u0011';
        int offset = -1;
        outer: while (true) {
            int key = 104;
            offset++;
            String chunk = source.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int unusedMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int state;
                if (charCount <= 1) {
                    state = 0;
                } else {
                    state = 1;
                }
                while (true) {
                    if (state != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = chunkKey;
                        limit = limitCopy;
                        if (limitCopy <= position) {
                            String value = new String(buffer).intern();
                            int limitValue = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(offset);
                                        break;
                                    }
                                    // Reached only while decoding the second source, so the field
                                    // is assigned once, after both sources are used up.
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < sourceLength) {
                                        chunkLength = source.charAt(offset);
                                        continue outer;
                                    }
                                    // The first source is used up, so decoding restarts from the
                                    // beginning of a second source with its own starting length
                                    // and key 61, in mode 0.
                                    source = "";
                                    sourceLength = ""
                                            .length();
                                    chunkLength = '\u0010';
                                    offset = -1;
                                    break;
                            }
                            key = 61;
                            offset++;
                            chunk = source.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        state = 0;
                        continue;
                    }
                    int xorKey = chunkKey;
                    char[] target = buffer;
                    int index = position;
                    while (true) {
                        char[] out = target;
                        int at = index;
                        int baseKey = xorKey;
                        char original = target[index];
                        int mask;
                        // The mask cycles through seven values by position within the chunk, and
                        // position starts at 0 for every chunk.
                        switch (position % 7) {
                            case 0:
                                mask = 105;
                                break;
                            case 1:
                                mask = 96;
                                break;
                            case 2:
                                mask = 1;
                                break;
                            case 3:
                                mask = 64;
                                break;
                            case 4:
                                mask = 89;
                                break;
                            case 5:
                                mask = 59;
                                break;
                            default:
                                mask = 83;
                                break;
                        }
                        // Each char is XORed with the chunk key combined with the position mask,
                        // in place in the chunk's own char array.
                        out[at] = (char) (original ^ (baseKey ^ mask));
                        position++;
                        if (chunkKey != 0) {
                            state = 1;
                            break;
                        }
                        xorKey = chunkKey;
                        target = buffer;
                        index = chunkKey;
                    }
                }
            }
        }
    }

    /**
     * The context is stored without a null check, so a null context only fails later, when
     * register calls into it.
     */
    ReportCell(ExportContext context) {
        this.context = context;
    }

    /**
     * Creates the ReportCell for the given kind. Empty or unknown kinds get the default cell.
     *
     * @param context the current report generation context
     * @param kind the cell kind, matched case-insensitively
     * @return a corresponding ReportCell instance
     */
    public static ReportCell create(ExportContext context, String kind) {

        // Null and empty kinds skip the lowercasing and table lookups and go straight to the
        // default dispatcher.
        if (kind == null || kind.length() == 0) {
            return new SchemeDispatcher(context);
        }

        // Lowercasing first lets differently cased input match a table entry. The comparisons run
        // in a fixed order, and the first equal entry decides the subclass.
        kind = kind.toLowerCase();

        if (kind.equals(strings[6])) {
            return new LegacyChainResolver(context);
        } else  if (kind.equals(strings[0])) {
            return new DefaultChainResolver(context);
        } else  if (kind.equals(strings[4])) {
            return new CachedLookupProvider(context);
        } else  if (kind.equals(strings[5])) {
            return new CurveLookupProvider(context);
        } else  if (kind.equals(strings[3])) {
            return new ScoreResolver(context);
        } else  if (kind.equals(strings[1])) {
            return new WeightResolver(context);
        } else  if (kind.equals(strings[7])) {
            return new TimeResolver(context);
        } else  if (kind.equals(strings[8])) {
            return new ScriptEvaluator(context);
        }  else  {
            // Any kind that matches none of the eight table entries checked above gets the same
            // dispatcher as empty input.
            return new SchemeDispatcher(context);
        }

    }

    /**
     * The base implementation never skips a cell; subclasses can override this because the method
     * is neither private nor final.
     */
    boolean isSkipped() {
        return false;
    }

    /** Whether the cell yields a value on a scale of its own (its meta). */
    boolean hasValue() {
        // True exactly when the subclass's getMeta returns non-null, so this follows whatever
        // getMeta computes.
        return getMeta() != null;
    }

    /**
     * Registers a data object with the surrounding ExportContext.
     *
     * <p>Dispatches the matching ExportContext add*() call based on the runtime type
     * of the supplied object. Objects of any other type are logged.</p>
     *
     * @param value object to register; must not be {@code null}
     */
    void register(Object value) {

        // The type checks run in this order, and the first match wins and returns, so a value
        // matching several types is registered only once.
        if (value instanceof Column) {
            context.addColumn((Column) value);
            return;
        }
        if (value instanceof Key) {
            context.addKey((Key) value);
            return;
        }
        if (value instanceof TreeNode5) {
            context.addCategory2((TreeNode5) value);
            return;
        }
        if (value instanceof MindMapNode) {
            context.addCategory((MindMapNode) value);
            return;
        }
        if (value instanceof AssetNode) {
            context.addAction((AssetNode) value);
            return;
        }
        if (value instanceof Section) {
            context.addGroup((Section) value);
            return;
        }
        if (value instanceof Item) {
            context.addNode((Item) value);
            return;
        }
        if (value instanceof Topic) {
            context.addAttribute((Topic) value);
            return;
        }

        // A TreeItem is unpacked rather than registered itself. Its node goes to addNode, or, if
        // the node is null, its block goes to addChild.
        if (value instanceof TreeItem) {

            TreeItem treeItem = (TreeItem) value;

            Item node = treeItem.getNode();
            TopicNode block = treeItem.getBlock();

            // The node takes precedence over the block
            if (node != null) {
                context.addNode(node);
            } else if (block != null) {
                context.addChild(block);
            }

            // Returns even when both node and block are null, so such an item is dropped without
            // being logged.
            return;

        }

        if (value instanceof PortfolioModel) {
            context.addLedger((PortfolioModel) value);
            return;
        }

        if (value instanceof Activity) {
            // Activities are registered with a null first argument to addTrack.
            context.addTrack(null, (Activity) value);
            return;
        }

        // Unhandled types are logged by canonical class name. A null value fails every instanceof
        // check above and ends here, where getClass throws a NullPointerException.
        DebugLog.log(strings[2], (Object) value.getClass().getCanonicalName());

    }

    /**
     * Returns the underlying value for this cell.
     */
    abstract Object getValue();

    /**
     * Formats the current value for presentation/output.
     */
    String formatValue(DisplayMode styleId) {

        // Null values print as an empty string whatever the style. A null style falls back to
        // plain toString.
        Object value = getValue();

        if (value == null) {
            return "";
        }

        if (styleId == null) {
            return value.toString();
        }

        if (value instanceof CellValue4) {

            CellValue4 computedScore = (CellValue4) value;

            // Detailed scores swap three styles for their counterparts (M to _M, MA to _MA, P_ to
            // P). Any other style, or a non-detailed score, is passed to the formatter unchanged.
            if (computedScore.isDetailed()) {

                if (styleId == DisplayMode.M) {
                    return CellValue4.format(DisplayMode._M, computedScore);
                } else if (styleId == DisplayMode.MA) {
                    return CellValue4.format(DisplayMode._MA, computedScore);
                } else if (styleId == DisplayMode.P_) {
                    return CellValue4.format(DisplayMode.P, computedScore);
                }

            }

            return CellValue4.format(styleId, computedScore);

        } else if (value instanceof Rating3) {

            // Ratings use their own style-aware formatter. Every other type uses toString.
            return Rating3.formatBy(styleId, (Rating3) value);

        } else {
            return value.toString();
        }

    }

    /**
     * Returns the value as a double. Negative plain values become 0, and so does
     * any value that can't be converted.
     */
    double asDouble(DisplayMode styleId) {

        // Any exception thrown while reading or converting the value is caught below and turned
        // into 0.
        try {

            Object object = getValue();

            if (object == null) {
                return 0;
            }

            if (object instanceof Level) {

                // A level contributes its fraction, with negatives clamped to 0.
                float level = ((Level) object).getFraction();

                if (level < 0) {
                    return 0;
                } else {
                    return level;
                }

            } else if (object instanceof CellValue4) {

                CellValue4 currentScore = (CellValue4) object;

                // Style P selects the primary figure and any other style, null included, the
                // secondary one. These figures are returned without clamping, so they may be
                // negative.
                if (styleId == DisplayMode.P) {
                    return currentScore.getPrimary();
                } else {
                    return currentScore.getSecondary();
                }

            } else if (object instanceof Rating3) {

                Rating3 rating = (Rating3) object;

                // Like scores, ratings are not clamped: style P gives the raw value and other
                // styles give the average.
                if (styleId == DisplayMode.P) {
                    return rating.getValue();
                } else {
                    return rating.average();
                }

            } else if (object instanceof Rating2) {

                // Percentages are scaled to a fraction, for example 45 gives 0.45 and 150 gives
                // 1.5. Only negative percentages are clamped to 0.
                double rate = ((Rating2) object).getPercent();

                if (rate < 0) {
                    return 0;
                } else {
                    return rate / 100;
                }

            } else if (object instanceof Measure) {

                double measure = ((Measure) object).getValue();

                if (measure < 0) {
                    return 0;
                } else {
                    return measure;
                }

            } else if (object instanceof Double) {

                Double dbl = ((Double) object).doubleValue();

                if (dbl < 0) {
                    return 0;
                } else {
                    return dbl;
                }

            } else if (object instanceof Float) {

                // The float is widened to double on return, so a value such as 0.1f comes back as
                // its exact float value, not as 0.1.
                Float dbl = ((Float) object).floatValue();

                if (dbl < 0) {
                    return 0;
                } else {
                    return dbl;
                }
            } else if (object instanceof Integer) {

                Integer dbl = ((Integer) object).intValue();

                if (dbl < 0) {
                    return 0;
                } else {
                    return dbl;
                }
            } else {
                // Any value type not listed above, such as Long or String, yields 0 rather than an
                // error.
                return 0;
            }

        } catch (Exception e) {
            // The exception is handed to DebugLog before the fallback 0 is returned, so failures
            // still leave a trace.
            DebugLog.passThrough(e);
            return 0;
        }

    }

    /**
     * Subclasses define their own scale here. Returning null makes hasValue report false.
     */
    abstract TickSeries getMeta();

}
