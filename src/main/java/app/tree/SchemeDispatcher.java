/*
 * Routes a registered ElementNode to one of several handlers by matching its lowercased name
 * against prefixes from a static table. The SchemeWrapper context is reset and given the operator
 * before any handler runs, and only the first matching prefix in a fixed check order is handled.
 * Any exception during routing hands the value to the parent's register instead.
 */
package app.tree;

class SchemeDispatcher extends ReportCell {

	/**
	 * Nine entries filled by the static block; register checks them in the order 6, 3, 0, 7, 8, 4,
	 * 2, 1, 5.
	 */
	private static final String[] prefixes;

    SchemeDispatcher(ExportContext exportContext) {
        super(new SchemeWrapper(exportContext));
    }	
	
	@Override
    TickSeries getMeta() {
        return null;
    }
    
    @Override
    void register(Object exprValue) {
        SchemeWrapper context = (SchemeWrapper) this.context;
        // Resetting first keeps state from an earlier operator out of this dispatch.
        context.reset();

        try {
            // A value that is not an ElementNode throws ClassCastException here, which the catch
            // turns into the parent's handling.
            ElementNode operator = (ElementNode) exprValue;
            context.record(operator);
			
            String opName = operator.getName().toLowerCase();

            // Order matters: a name starting with several prefixes goes only to the first one
            // checked.
            if (opName.startsWith(prefixes[6])) {
                CommandDispatcher.dispatch(context);
                return;
            }

            if (opName.startsWith(prefixes[3])) {
                TypeDecorator.decorate(context);
                return;
            }

            if (opName.startsWith(prefixes[0])) {
                LabelDecorator.applyLabel(context);
                return;
            }

			if (opName.startsWith(prefixes[7])) 
			{
                RecordFormatter.process(context);
                return;
            }

            if (opName.startsWith(prefixes[8])) {
                ReportConfigurer.configure(context);
                return;
            }

            if (opName.startsWith(prefixes[4])) {
                // Outside paid mode this prefix ends dispatch with no handler and no fallback to
                // later prefixes.
                if (!AppEdition.isPaidMode())
                    return;

                ReportPrinterHelper.runWithSource(context);
                return;
            }

            if (opName.startsWith(prefixes[2])) {
                TrackMetadataWriter.export(context);
                return;
            }

			if (opName.startsWith(prefixes[1])) 
			{
                ReplyBuilder.execute(context);
                return;
            }

			// A name matching no prefix is ignored without calling the parent.
			if (!opName.startsWith(prefixes[5]))
				return;
			ReportRenderer2.writeReport(context);
        } catch (Exception e) {
            super.register(exprValue);
        }
    }
    
    @Override
    String formatValue(DisplayMode formatter) {
        // The text shown is whatever the wrapper's toString produces after dispatch.
        return context.toString();
    }

    @Override
    Object getValue() {
        return null;
    }

	
	// Decodes the two packed string tables.
	static
	{
		// Decodes two tables into one nine-slot array; the first uses initial chunk length 6 and
		// seed 17, the second 5 and seed 112. Each character is XORed with seed ^ a key cycling
		// over seven values by position, and the character after each chunk gives the next chunk's
		// length.
		String[] decoded = new String[9];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\006';
		int offset = -1;
		int seed = 17;
		boolean lastTable = false;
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
				case 0: key = 100; break;
				case 1: key = 105; break;
				case 2: key = 89; break;
				case 3: key = 87; break;
				case 4: key = 15; break;
				case 5: key = 52; break;
				default: key = 59; break;
				}
				chars[pos] = (char) (chars[pos] ^ (seed ^ key));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength)
			{
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (lastTable)
				break;
			packed = "";
			packedLength = "".length();
			chunkLength = '\005';
			offset = -1;
			seed = 112;
			lastTable = true;
		}
		prefixes = decoded;
	}
}
