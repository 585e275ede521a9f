package app.tree;

/**
 * The report step that hands the project's option values to a report template: all of them,
 * or those the step's parameters name.
 */
class ValueCollector {

	/** Request key of the names of the values to hand on; answer key of the values. */
	static final String NAMES = "names";
	static final String VALUES = "values";

	private ValueCollector() {
	}

	/** Puts every option value of the project, by its key, under the values key. */
	static void collectValues(DocumentViewer context, ConfigNode output, ConfigNode params) {
		// Each call builds a fresh map, so values from an earlier call never carry over.
		ConfigNode values = ConfigNode.ofMap();
		for (KeyValue entry : context.getOptions().getEntries()) {
			values.put(entry.getKey(), entry.getValue());
		}
		output.put(VALUES, values);
	}

	/** Puts the option values the parameters name under the values key; a name the project lacks gets an empty value. */
	static void collectNamedValues(DocumentViewer context, ConfigNode output, ConfigNode params) {
		ConfigNode values = ConfigNode.ofMap();
		// Names are taken in the order the parameters list them.
		for (String name : params.getStringList(NAMES)) {
			String value = context.getOptions().get(name);
			// A name the options lack still gets a key with an empty string, so the template finds
			// every name it asked for.
			values.put(name, value == null ? "" : value);
		}
		output.put(VALUES, values);
	}
}
