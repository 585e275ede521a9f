package app.tree;

import java.util.List;

/** The secondary tag format: the access format with the keywords of the setting "tagformat.secondary". */
class SecondaryTagFormat extends AccessUtil {

	SecondaryTagFormat(AbstractEvaluator view) {
		super(view, getKeywords());
	}

	/**
	 * Read each time a format is made.
	 */
	static List<String> getKeywords() {
		return keywordsOf("secondary");
	}
}
