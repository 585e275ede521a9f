package app.tree;

import java.util.regex.Pattern;

/**
 * Matches a clause by the name of the topic it belongs to and the title of the clause or of
 * one of its ancestors, each against a glob pattern; a missing pattern matches anything.
 */
final class Matcher {

	private final Pattern topic;
	private final Pattern title;

	Matcher(String topicGlob, String titleGlob) {
		// Each glob is compiled once here rather than on every call to matches.
		this.topic = topicGlob == null ? null : GlobPatterns.compileGlob(topicGlob);
		this.title = titleGlob == null ? null : GlobPatterns.compileGlob(titleGlob);
	}

	boolean matches(String topicName, String clauseTitle) {
		return matches(topic, topicName) && matches(title, clauseTitle);
	}

	private static boolean matches(Pattern p, String text) {
		// With a pattern, a null text never matches, and the whole text must match, not just a
		// part of it.
		return p == null || (text != null && p.matcher(text).matches());
	}
}
