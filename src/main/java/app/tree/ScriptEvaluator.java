/*
 * Evaluates a rating or measure for the context's category. The constructor fixes a bindings
 * series from the viewer's mode: eleven Rating2 labels indexed 0 to 10, or one entry per session
 * measure. getValue then gathers target group, options and column from the context and passes them
 * to one of two engines, chosen by professional mode. Each engine is fetched from the viewer on
 * first use and kept, and a null result is replaced by Rating2.BLANK or Measure.EMPTY.
 */
package app.tree;

import java.util.List;

class ScriptEvaluator extends ReportCell {

    private final TickSeries bindings;
    /**
     * Both engines start null and are filled lazily, so only the one the edition selects is ever
     * fetched.
     */
    private Engine engine;
    private AltEngine fallbackEngine;

    public ScriptEvaluator(ExportContext exportContext) {
        super(exportContext);

        DocumentViewer viewer = exportContext.getViewer();
        if (viewer.isModeOne()) {
            bindings = new TickSeries(Strings.lookup(strings5[2]), false);
            // Each Rating2 label is bound to its index, so label 3 maps to value 3.
            for (int i = 0; i < 11; i++) {
                bindings.add(Rating2.labelAt(i), i);
            }
        } else {
            bindings = new TickSeries(Strings.lookup(strings5[1]), true);
            ItemList2 items = viewer.getSession();
            // Each session measure is bound under its toString text with its own value.
            for (int i = 0; i < items.size(); i++) {
                Measure measure = items.get(i);
                bindings.add(measure.toString(), measure.getValue());
            }
        }
    }

    @Override
    boolean hasValue() {
        return true;
    }

	@Override
    TickSeries getMeta() {
        return bindings;
    }

    @Override
    Object getValue() {
        // Get default target group.
        Section target = getDefaultTarget();
        // A root section counts as no target, so the engine receives null rather than the root.
        if (target.isRoot())
            target = null;

        // Get options.
        AssetNode options = getOptions();

        // Get item.
        MindMapNode item = getScope();
        // Without a category there is nothing to evaluate, so the call fails with
        // IllegalArgumentException.
        if (item == null)
            throw new IllegalArgumentException(Strings.lookup(strings5[0]));

        return dispatch(target, item, options);
    }

    private Object dispatch(Section target, MindMapNode item, AssetNode options) {
        // Professional mode uses the layout-cache engine; every other mode uses the render-cache
        // engine.
        return AppEdition.isProfessionalMode()
                ? evaluateFallback(target, item, options)
                : evaluateDefault(target, item, options);
    }

    private Object evaluateDefault(Section target, MindMapNode item, AssetNode options) {
        if (engine == null)
            engine = context.getViewer().getRenderCache();

        // Return rating or value.
        Column column = getCallback();
        // The scoring column passed to the engine is always null here.
        Column scoringColumn = null;
        // The mode is read at each call, while the bindings reflect the mode at construction.
        if (context.getViewer().isModeOne()) {
            ColorScale rating = engine.evaluateRate(target, item, null, options, column, scoringColumn);
            return rating != null ? rating : Rating2.BLANK;
        } else {
            Measure value = engine.evaluateValue(target, item, null, options, column, scoringColumn);
            return value != null ? value : Measure.EMPTY;
        }
    }

    private Object evaluateFallback(Section target, MindMapNode item, AssetNode options) {
        if (fallbackEngine == null)
            fallbackEngine = context.getViewer().getLayoutCache();

        // Return rating or value.
        if (context.getViewer().isModeOne()) {
            ColorScale rating = fallbackEngine.evaluateRate(target, item, null, options);
            return rating != null ? rating : Rating2.BLANK;
        } else {
            Measure value = fallbackEngine.evaluateValue(target, item, null, options);
            return value != null ? value : Measure.EMPTY;
        }
    }

    private MindMapNode getScope() {
        return context.getCategory();
    }

    private AssetNode getOptions() {
        return context.getAction();
    }

    private Column getCallback() {
        return context.getCurrency();
    }

    private Section getDefaultTarget() {
        Section target = context.getGroup();
        if (target == null) {
            List<Section> searches = context.getViewer().getSearch().getGroups();
            // Without a context group the last group in the viewer's search is used; an empty
            // group list throws IndexOutOfBoundsException.
            target = searches.get(searches.size() - 1);
        }
        return target;
    }

    
	private static final String[] strings5;
	// Decodes the packed string table.
	static
	{
		// Decodes three entries with an initial chunk length of 19, XORing each character with 29
		// ^ a key cycling over seven values; decoding stops once the offset reaches the packed
		// length.
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\023';
		int offset = -1;
		while (true)
		{
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do
			{
				int key;
				switch (pos % 7)
				{
				case 0: key = 88; break;
				case 1: key = 111; break;
				case 2: key = 121; break;
				case 3: key = 63; break;
				case 4: key = 104; break;
				case 5: key = 23; break;
				default: key = 127; break;
				}
				chars[pos] = (char) (chars[pos] ^ (29 ^ key));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset >= packedLength)
				break;
			chunkLength = packed.charAt(offset);
		}
		strings5 = decoded;
	}

}
