package app.tree;

import java.util.List;

/** The quaternary tag format: the access format with the keywords of the setting "tagformat.quaternary". */
class QuaternaryTagFormat extends AccessUtil {

	QuaternaryTagFormat(AbstractEvaluator view) {
		// Reads the keywords anew for each instance made.
		super(view, getKeywords());
	}

	static List<String> getKeywords() {
		return keywordsOf("quaternary");
	}
}
