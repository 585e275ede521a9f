/*
 * Picks a tag format and its keyword list by comparing view and rule names case-insensitively
 * against a static strings table, and keeps a shared suppression flag. create and
 * getFormatKeywords each walk an if-else chain where the first matching entry wins, each using its
 * own table indices. Concrete formats supply the abstract render and createView methods; the table
 * is filled once by the static initializer before any lookup runs.
 */
package app.tree;

import java.util.Collections;
import java.util.List;

/**
 * Base class of the tag formats.
 */
public abstract class TagFormat {


	/**
	 * Creates the format instance for the rule of the given view.
	 * 
	 * @param aCurrView view whose rule selects the format.
	 * @return format instance, or null if the rule is not known.
	 */
	public static TagFormat create(AbstractEvaluator aCurrView) {
		// The view, its rule and the rule name must all be non-null, since each is dereferenced
		// here.
		final String currId = aCurrView.getRule().getName().toLowerCase();
		TagFormat currCreator = null;
		if (currId.equalsIgnoreCase(strings[9])) {
			currCreator = new AccessUtil(aCurrView);
		} else if (currId.equalsIgnoreCase(strings[0])) {
			currCreator = new SecondaryTagFormat(aCurrView);
		} else if (currId.equalsIgnoreCase(strings[2])) {
			currCreator = new TertiaryTagFormat(aCurrView);
		} else if (currId.equalsIgnoreCase(strings[4])) {
			currCreator = new QuaternaryTagFormat(aCurrView);
		}
		// Stays null when no entry matches, so callers must handle a missing format.
		return currCreator;
	}

	/**
	 * Checks whether the topic name starts with the legacy format prefix.
	 */
	public static boolean isLegacyFormat(Topic aTopic) {
		final String atrRole = aTopic.getName().toLowerCase();
		// startsWith is case-sensitive, so lowercasing the name makes the check case-insensitive
		// only if the stored prefix is itself lowercase.
		return atrRole.startsWith(strings[3]);
	}

	/**
	 * Delegates unchanged to isLegacyFormat, as does checkLegacyFormat below.
	 */
	public static boolean usesLegacyFormat(Topic aTopic) {
		return isLegacyFormat(aTopic);
	}

	public static boolean checkLegacyFormat(Topic aTopic) {
		return isLegacyFormat(aTopic);
	}
	
	public static List<String> getFormatKeywords(String aViewId) {
		// aViewId must be non-null; a match on none of the five entries falls through to an empty
		// immutable list.
		if (aViewId.equalsIgnoreCase(strings[7])) {
			return AccessUtil.getKeywords();
		} else if (aViewId.equalsIgnoreCase(strings[1])) {
			return SecondaryTagFormat.getKeywords();
		} else if (aViewId.equalsIgnoreCase(strings[5])) {
			return TertiaryTagFormat.getKeywords();
		} else if (aViewId.equalsIgnoreCase(strings[6])) {
			return QuaternaryTagFormat.getKeywords();
		} else if (aViewId.equalsIgnoreCase(strings[8])) {
			return AuxiliaryKeywords.getKeywords();
		}
		return Collections.emptyList();
	}
	
	public abstract String renderElement(
			TreeNode4 anElement);
	
	public abstract CoverageLevel createView(Score aScore, TreeNode5 anAnchor);
	
	public abstract String renderSummary(Section aScope);
	
	public abstract String renderBlock(TopicNode anAnchor, Section aScope);
	
	/**
	 * One flag shared by every format; isActive reports its negation, so setSuppressed(true) makes
	 * isActive false.
	 */
	private static boolean suppressed = false;

	public static void setSuppressed(boolean isSuppress) {
		suppressed = isSuppress;
	}
	
	public static boolean isSuppressed() {
		return suppressed;
	}

	/**
	 * Whether the format is currently active.
	 */
	public static boolean isActive() {
		return !isSuppressed();
	}

	private static final String[] strings;

	static {
		final String[] original = new String[10];
		int index = 0;
		String source = "";
		int length = "".length();
		int chunkSize = 8;
		// Sets the flag to false again during class initialization, leaving it false until
		// setSuppressed is called.
		setSuppressed(false);
		int offset = -1;
		int mask = 120;
		boolean lastPart = false;

		while (true) {
			offset++;
			final char[] c = source.substring(offset, offset
					+ chunkSize).toCharArray();

			int i = 0;
			do {
				int salt;
				switch (i % 7) {
				case 0:
					salt = 95;
					break;
				case 1:
					salt = 66;
					break;
				case 2:
					salt = 28;
					break;
				case 3:
					salt = 15;
					break;
				case 4:
					salt = 121;
					break;
				case 5:
					salt = 99;
					break;
				default:
					salt = 104;
					break;
				}
				c[i] = (char) (c[i] ^ (mask ^ salt));
				i++;
			} while (i < c.length);

			original[index++] = new String(c).intern();

			offset += chunkSize;
			if (offset < length) {
				chunkSize = source.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			// switch over to the second encoded block
			source = "";
			length = "".length();
			chunkSize = 9;
			offset = -1;
			mask = 33;
			lastPart = true;
		}
		strings = original;
	}
}
