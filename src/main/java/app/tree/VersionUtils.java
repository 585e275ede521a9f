/*
 * Compares two version strings by first turning each into a list of parts, the format being chosen
 * by which keyword prefix the string starts with. The first two parts are skipped and only indexes
 * both lists have are compared, with an empty part matching anything. A string with neither
 * prefix, or any exception while parsing, makes the comparison false.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VersionUtils {
	/**
	 * For example, parts [a, b, 1, "", x] and [a, b, 1, 2] match: index 2 is equal, index 3 is
	 * empty in one list, and index 4 exists only in the first list so it is not compared.
	 */
	public static boolean sameVersion(String v1, String v2) {
		try {
			List<String> v1p = splitVersion(v1);
			List<String> v2p = splitVersion(v2);
			for (int i = 2, l = Math.min(v1p.size(), v2p.size()); i < l; i++) {
				String p1 = v1p.get(i);
				String p2 = v2p.get(i);
				if (!(p1.isEmpty() || p2.isEmpty() || p1.equals("")
						|| p2.equals("") || p1.equals(p2))) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static List<String> splitVersion(String version) {
		if (version.startsWith(keywords[3])) {
			List<String> result = new ArrayList<String>();
			// Keeps only text that a colon follows, so anything after the final colon is dropped
			// and a string with no colon gives an empty list.
			for (int i = 0, si = 0; (si = version.indexOf(':', i)) >= 0; i = si + 1) {
				result.add(version.substring(i, si));
			}
			return result;
		} else if (version.startsWith(keywords[6])) {
			List<String> result = new ArrayList<String>();
			// Splitting on the empty pattern breaks the string into single characters, and at
			// least two are needed or indexing parts[1] throws.
			String[] parts = version.split("");
			// The two fixed leading parts line up with the two that sameVersion skips.
			result.add(keywords[0]);
			result.add(keywords[1]);
			// The three checks are independent; each match on the second character adds an empty
			// placeholder part, which then matches anything in sameVersion.
			if (parts[1].equalsIgnoreCase(keywords[5])) {
				result.add("");
			}
			if (parts[1].equalsIgnoreCase(keywords[4])) {
				result.add("");
			}
			if (parts[1].equalsIgnoreCase(keywords[2])) {
				result.add("");
			}
			result.addAll(Arrays.asList(parts).subList(2, parts.length));
			return result;
		} else {
			return null;
		}
	}

	private static final String[] keywords;

	// decodes the keyword table from two encoded blocks
	static {
		String[] decoded = new String[7];
		int count = 0;
		String str = "";
		int length = str.length();
		int ck = 3;
		int index = -1;
		int seed = 56;
		boolean lastBlock = false;
		while (true) {
			index += 1;
			// Each segment's length comes from ck and then from the character after the previous
			// segment, and each character is XORed with seed XOR a seven-position cycling key.
			char[] interChar = str.substring(index, index + ck).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
				case 0:
					key = 26;
					break;
				case 1:
					key = 46;
					break;
				case 2:
					key = 34;
					break;
				case 3:
					key = 15;
					break;
				case 4:
					key = 53;
					break;
				case 5:
					key = 75;
					break;
				default:
					key = 81;
					break;
				}
				interChar[pos] = (char) (interChar[pos] ^ (seed ^ key));
				pos++;
			} while (pos < interChar.length);
			decoded[count++] = new String(interChar).intern();
			index += ck;
			if (index < length) {
				ck = str.charAt(index);
				continue;
			}
			if (lastBlock) {
				break;
			}
			// the second block uses another seed
			str = "";
			length = str.length();
			ck = 2;
			index = -1;
			seed = 29;
			lastBlock = true;
		}
		keywords = decoded;
	}
}
