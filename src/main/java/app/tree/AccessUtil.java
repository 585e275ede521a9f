package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * The tag format of the access rules, and the base of the other tag formats: an element is
 * tagged with the format's keywords that its title holds. The keywords of each format are
 * read from the setting "tagformat.NAME", separated by commas.
 */
class AccessUtil extends TagFormat {

	private final AbstractEvaluator view;
	private final List<String> keywords;

	AccessUtil(AbstractEvaluator view) {
		// The keywords are read once, here; a later change to the setting does not reach a format
		// already made.
		this(view, getKeywords());
	}

	protected AccessUtil(AbstractEvaluator view, List<String> keywords) {
		this.view = view;
		this.keywords = keywords;
	}

	/** The keywords of the named format. */
	static List<String> keywordsOf(String format) {
		// A missing setting gives an empty list, so nothing is tagged. Pieces are trimmed and
		// blank ones dropped: " a, ,b " gives [a, b].
		List<String> out = new ArrayList<>();
		String setting = Strings.getSetting("tagformat." + format);
		if (setting != null) {
			for (String k : setting.split(",")) {
				if (!k.trim().isEmpty())
					out.add(k.trim());
			}
		}
		return out;
	}

	static List<String> getKeywords() {
		return keywordsOf("access");
	}

	/** Whether a text carries one of the keywords that mark what the rules leave out. */
	static boolean isIgnored(String text) {
		if (text == null)
			return false;
		// Read from the setting on every call, unlike the keywords a format keeps. A keyword
		// counts when it occurs anywhere in the text.
		for (String k : keywordsOf("ignored")) {
			if (text.contains(k))
				return true;
		}
		return false;
	}

	@Override
	public String renderElement(TreeNode4 element) {
		String title = element == null ? null : element.getTitle();
		if (title == null)
			return "";
		StringBuilder sb = new StringBuilder();
		// Substring match, in the order of the setting: keywords [read, write] and the title
		// "read-write" give "read, write".
		for (String k : keywords) {
			if (title.contains(k))
				sb.append(sb.length() == 0 ? "" : ", ").append(k);
		}
		return sb.toString();
	}

	/** No rule for a mark, not met at the lowest level, fully met at the highest, else in part. */
	@Override
	public CoverageLevel createView(Score level, TreeNode5 anchor) {
		// A missing anchor or level, or a special score, is checked before the code is read and
		// counts as having no rule.
		if (anchor == null || level == null || level.isSpecial())
			return CoverageLevel.NO_RULE;
		// A code of zero or below is not met. Only L5 is fully met; any other positive code is met
		// in part.
		if (level.getCode() <= 0)
			return CoverageLevel.NO;
		return level == Score.L5 ? CoverageLevel.FULL : CoverageLevel.PARTIAL;
	}

	/** How many items of the view's rule the format tags. */
	@Override
	public String renderSummary(Section scope) {
		int count = 0;
		// The count runs over every flat item of the view's rule; the scope does not narrow it.
		for (TreeNode4 item : view.getRule().getFlatItems()) {
			if (!renderElement(item).isEmpty())
				count++;
		}
		return String.valueOf(count);
	}

	/** The tags of the block's children, one line each. */
	@Override
	public String renderBlock(TopicNode block, Section scope) {
		if (block == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (TreeNode4 child : block.getChildren()) {
			String tags = renderElement(child);
			// Children without tags get no line. Lines are joined by newlines, so there is no
			// trailing newline.
			if (!tags.isEmpty())
				sb.append(sb.length() == 0 ? "" : "\n").append(child.getTitle()).append(": ").append(tags);
		}
		return sb.toString();
	}
}
