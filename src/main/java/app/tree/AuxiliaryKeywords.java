package app.tree;

import java.util.List;

/** The keywords of the auxiliary tags, read from the setting "tagformat.auxiliary". */
final class AuxiliaryKeywords {

	private AuxiliaryKeywords() {
	}

	static List<String> getKeywords() {
		// Read again on every call; nothing is kept here.
		return AccessUtil.keywordsOf("auxiliary");
	}
}
