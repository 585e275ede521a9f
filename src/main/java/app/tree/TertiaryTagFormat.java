package app.tree;

import java.util.List;

/** The tertiary tag format: the access format with the keywords of the setting "tagformat.tertiary". */
class TertiaryTagFormat extends AccessUtil {

	TertiaryTagFormat(AbstractEvaluator view) {
		// The keywords come from a static method, since nothing else may run before the super
		// call.
		super(view, getKeywords());
	}

	static List<String> getKeywords() {
		return keywordsOf("tertiary");
	}
}
