package app.tree;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/** Reads a comma separated list of glob patterns. */
final class PatternParser {

	private PatternParser() {
	}

	/** The patterns of the list; empty for no text. */
	static List<Pattern> parsePatternList(String text) {
		List<Pattern> out = new ArrayList<>();
		if (text == null)
			return out;
		for (String glob : text.split(",")) {
			if (!glob.trim().isEmpty())
				out.add(GlobPatterns.compileGlob(glob.trim()));
		}
		return out;
	}
}
