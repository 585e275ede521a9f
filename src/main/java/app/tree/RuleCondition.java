package app.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * When a rule of a rule file applies: for the categories of some service levels (the letters
 * B, M and A for basic, medium and high), or when one of some columns reaches a threshold
 * ("CODE,CODE>=VALUE").
 */
class RuleCondition {

	boolean forBasic;
	boolean forMedium;
	boolean forHigh;
	final List<String> codes = new ArrayList<>();
	double threshold;

	/** The condition a text states, or null when it states none. */
	static RuleCondition parse(String text) {
		if (text == null || text.trim().isEmpty())
			return null;
		String t = text.trim();
		RuleCondition rc = new RuleCondition();
		int ge = t.indexOf(">=");
		// A '>=' at position 0 is not taken as a threshold; the text then goes on to the letters
		// and fails on its first character.
		if (ge > 0) {
			try {
				rc.threshold = Double.parseDouble(t.substring(ge + 2).trim());
			} catch (NumberFormatException e) {
				// An unreadable number voids the whole condition.
				return null;
			}
			for (String code : t.substring(0, ge).split(",")) {
				if (!code.trim().isEmpty())
					rc.codes.add(code.trim());
			}
			// Example: "A1, B2>=0.5" gives codes A1 and B2 with threshold 0.5; ",>=1" gives null.
			return rc.codes.isEmpty() ? null : rc;
		}
		// Letters ignore case, may repeat and combine ("bm" sets basic and medium); any other
		// character, spaces included, voids the condition.
		for (char c : t.toUpperCase().toCharArray()) {
			switch (c) {
			case 'B':
				rc.forBasic = true;
				break;
			case 'M':
				rc.forMedium = true;
				break;
			case 'A':
				rc.forHigh = true;
				break;
			default:
				return null;
			}
		}
		return rc;
	}
}
