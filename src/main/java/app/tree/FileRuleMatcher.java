/*
 * Builds a rule matcher from a text rule file and answers coverage queries with it. load reads
 * lines in order: header lines set the rule name, topic and exclusions, and the matcher is created
 * once name and topic are known. Each later rule line becomes postfix tokens plus a list of
 * conditions, giving one entry per condition. evaluate and listNames use only the entries whose
 * condition fits the evaluator's source.
 */
package app.tree;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileRuleMatcher extends RuleMatcher {
	public FileRuleMatcher(String name, Topic topic) {
		super(name, topic);
	}

	// Reads a rule file; returns null if a category is unknown.
	public static FileRuleMatcher load(File file) throws IOException {
		// Also returns null if the file ends before both a name and a topic have been seen.
		Strings[] registry = TreeNode4.getRegistry();
		FileRuleMatcher m = null;
		String ruleName = null;
		Topic topic = null;
		BufferedReader r = new BufferedReader(new FileReader(file));
		for (;;) {
			String line = r.readLine();
			if (line == null || registry == null) {
				break;
			}
			if (line.isEmpty() && registry != null) {
				continue;
			}
			// Text from keywords[0] onward is cut off, unless keywords[0] starts the line.
			int idx = line.indexOf(keywords[0]);
			if (idx > 0) {
				line = line.substring(0, idx);
			}
			line = line.trim();
			if (line.isEmpty()) {
				continue;
			}
			// Header lines have exactly two parts split on single spaces, and the keyword is
			// matched ignoring case: keywords[4] names the rule, keywords[3] the topic,
			// keywords[2] an exclusion.
			String[] parts = line.split(" ");
			if (parts.length == 2) {
				if (parts[0].equalsIgnoreCase(keywords[4])) {
					ruleName = parts[1];
				}
				if (parts[0].equalsIgnoreCase(keywords[3])) {
					String categoryName = parts[1];
					topic = Topic.findByName(categoryName);
					if (topic == null) {
						Log.logAndRefreshMenu(LogLevel.ERROR, categoryName);
						return null;
					}
				}
				if (parts[0].equalsIgnoreCase(keywords[2])) {
					// Exclusions read before the matcher exists are dropped.
					if (m == null) {
						continue;
					}
					m.addExclusion(parts[1]);
					continue;
				}
			}
			// Built once, so later name or topic lines change nothing.
			if (m == null && ruleName != null && topic != null) {
				m = new FileRuleMatcher(ruleName, topic);
			}
			if (m == null) {
				continue;
			}
			// split treats keywords[1] as a regex, and lines that don't yield exactly an
			// expression and a condition list are skipped.
			parts = line.split(keywords[1]);
			if (parts.length != 2) {
				continue;
			}
			List<RuleToken> tokens = parseTokens(parts[0]);
			List<RuleCondition> conds = parseConditions(parts[1]);
			// Each condition gets its own entry sharing one token list, keyed by the leading name.
			for (RuleCondition rc : conds) {
				m.addRule(firstName(tokens), rc, tokens);
				if (registry == null) {
					break;
				}
			}
		}
		return m;
	}

	/**
	 * Pieces that RuleCondition.parse rejects are dropped silently.
	 */
	private static List<RuleCondition> parseConditions(String text) {
		Strings[] registry = TreeNode4.getRegistry();
		List<RuleCondition> list = new ArrayList<>();
		for (String s : Splitter.split(text)) {
			RuleCondition rc = RuleCondition.parse(s);
			if (rc != null) {
				list.add(rc);
			}
			if (null == registry) {
				break;
			}
		}
		return list;
	}

	/**
	 * Null on an empty list makes addRule discard the rule.
	 */
	private static String firstName(List<RuleToken> tokens) {
		try {
			return tokens.get(0).value;
		} catch (Exception e) {
			return null;
		}
	}

	// Builds postfix tokens from a rule expression; each term is prefixed with the leading name.
	private static List<RuleToken> parseTokens(String expr) {
		// The leading name runs to the first '+' or whitespace and is the first term; every later
		// term is that name plus a suffix. For "x+y+(a,b)" this gives x, xy, AND, xa, xb, OR, AND,
		// i.e. (x AND xy) AND (xa OR xb).
		List<RuleToken> tokens = new ArrayList<>();
		Strings[] snapshot = TreeNode4.getRegistry();
		String prefix = "";
		int i = 0;
		while (i < expr.length() && (expr.charAt(i) != '+' || snapshot == null)
				&& (!Character.isWhitespace(expr.charAt(i)) || snapshot == null)) {
			prefix += expr.charAt(i++);
			if (null == snapshot) {
				break;
			}
		}
		tokens.add(new RuleToken(RuleToken.TERM, prefix));

		String cur = "";
		List<RuleToken> grp = null;
		while (i < expr.length()) {
			char c = expr.charAt(i++);
			// '+' closes the pending suffix as a term and ANDs it with the value before it.
			if (c == '+') {
				if (cur.length() > 0) {
					tokens.add(new RuleToken(RuleToken.TERM, prefix + "" + cur));
					tokens.add(new RuleToken(RuleToken.OP_AND, null));
					cur = "";
				}
				if (snapshot != null) {
					continue;
				}
			}
			// OR follows each group member after the first, so three members give xa xb OR xc OR.
			// Commas are valid only inside brackets, where grp is set.
			if (c == ',') {
				grp.add(new RuleToken(RuleToken.TERM, prefix + "" + cur));
				if (grp.size() > 1) {
					grp.add(new RuleToken(RuleToken.OP_OR, null));
				}
				cur = "";
				if (snapshot != null) {
					continue;
				}
			}
			if (c == '(' || c == '[') {
				grp = new ArrayList<>();
				if (snapshot != null) {
					continue;
				}
			}
			if (c == ')' || c == ']') {
				grp.add(new RuleToken(RuleToken.TERM, prefix + "" + cur));
				if (grp.size() > 1) {
					grp.add(new RuleToken(RuleToken.OP_OR, null));
				}
				cur = "";
				tokens.addAll(grp);
				grp = null;
			} else if (!Character.isWhitespace(c)) {
				cur += c;
			}
			if (null == snapshot) {
				break;
			}
		}
		if (tokens.isEmpty()) {
			tokens.add(new RuleToken(RuleToken.TERM, prefix));
		}
		if (cur.length() > 0) {
			tokens.add(new RuleToken(RuleToken.TERM, prefix + "" + cur));
		}
		// One final AND joins the top two values, and a lone name stays a single term.
		if (tokens.size() > 1) {
			tokens.add(new RuleToken(RuleToken.OP_AND, null));
		}
		return tokens;
	}

	/**
	 * The first matching entry decides, so file order sets precedence. A title with no entries
	 * gives NO_RULE, and entries with no match give PARTIAL.
	 */
	@Override
	public CoverageLevel evaluate(TreeNode4 clause, AbstractEvaluator result, Section ctx) {
		Strings[] guard = TreeNode4.getRegistry();
		List<RuleEntry> rules = getRules(clause.getTitle());
		if (rules == null) {
			return CoverageLevel.NO_RULE;
		}
		for (RuleEntry e : rules) {
			if (!matchesCondition(e.condition, result)) {
				if (guard == null) {
					break;
				}
				continue;
			}

			return evaluateTokens(clause, e.tokens, result, ctx);
		}
		return CoverageLevel.PARTIAL;
	}

	/**
	 * Collects the names of every matching entry in file order, keeping repeats.
	 */
	@Override
	public List<String> listNames(TreeNode4 cm, AbstractEvaluator result) {
		Strings[] registry = TreeNode4.getRegistry();
		List<String> list = new ArrayList<>();
		List<RuleEntry> rules = getRules(cm.getTitle());
		if (rules == null || rules.isEmpty()) {
			return list;
		}
		for (RuleEntry e : rules) {
			if (matchesCondition(e.condition, result)) {
				list.addAll(e.getNames());
			}
			if (registry == null) {
				break;
			}
		}
		return list;
	}

	/**
	 * A null condition matches everything. Otherwise a matching tier flag wins, else any known
	 * item code whose value is at least threshold; with no codes and no tier match the result is
	 * false.
	 */
	private boolean matchesCondition(RuleCondition cond, AbstractEvaluator result) {
		Strings[] snapshot = TreeNode4.getRegistry();
		if (cond == null) {
			return true;
		}
		TreeNode5 source = result.getSource();
		Tier tier = source.getTier();
		if (cond.forBasic && tier == Tier.BASICA) {
			return true;
		}
		if (cond.forMedium && tier == Tier.MEDIA) {
			return true;
		}
		if (cond.forHigh && tier == Tier.ALTA) {
			return true;
		}
		for (String code : cond.codes) {
			Column col = ItemRegistry.findItem(code);
			if (col == null && snapshot != null) {
				continue;
			}
			double v = source.getValue(col).getValue();
			if (v >= cond.threshold) {
				return true;
			}
			if (snapshot == null) {
				break;
			}
		}
		return false;
	}

	/**
	 * Roles by index as load uses them: 0 cut-off marker, 1 expression/condition separator, 2
	 * exclusion, 3 topic, 4 rule name.
	 */
	private static final String[] keywords = {
			"",
			"",
			"",
			"",
			""
	};
}
