package app.tree;

/** Parses a node label into a tag portion (in square brackets) and a description portion. */
class LabelParser {
	/** The extracted tag text. */
	private String tag="";
	/** The extracted description text. */
	private String description="";
	
	/**
	 * Creates a new label parser by extracting the tag and description from the label text.
	 * @param label the full label string (e.g., "[tag] description")
	 */
	public LabelParser(String label) {
		try {
			int start= label.indexOf('[');
			int end= label.indexOf(']', start);
			tag=label.substring(start+1, end).trim();
			description=label.substring(end+1).trim();
		} catch (Exception e) {
			// Do nothing
		}
	}
	
	/** Returns the extracted tag text of the given parser. */
	static String getTag(LabelParser parser) {return parser.tag;}
	/** Returns the extracted description text of the given parser. */
	static String getDescription(LabelParser parser) {return parser.description;}
}
