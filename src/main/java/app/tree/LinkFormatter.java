/*
 * Builds link text for tree items from a title and a key. format picks the title by item type and
 * passes both to fill. fill uses a fixed format pattern when no template is set, and otherwise
 * substitutes the values into the template read at construction.
 */
package app.tree;

import java.util.regex.Matcher;

/**
 * Implements generation of links on content items
 */

public class LinkFormatter {
	public String format(TreeItem item) {
		if (item instanceof Item) {
			return formatTag((Item) item);
		}
		if (item instanceof TreeNode4) {
			return formatReference((TreeNode4) item);
		}
		// Items of any other type get a constant string instead of a link.
		return strings[4]; 
	}

	private final String template;

	String formatTag(Item node) { 
		return fill(node.getTitle(), node.getKey());
	}
	
	/**
	 * The reference's text is replaced by its node's title when present, then by its block's title
	 * when present, so the block's title wins. The key always comes from the reference.
	 */
	String formatReference(TreeNode4 reference) { 
		String title = reference.getText();
		String key = reference.getKey();
		Item node = reference.getNode();
		if (node != null) {
			title = node.getTitle();
		}
		TopicNode block = reference.getBlock();
		if (block != null) {
			title = block.getTitle();
		}
		return fill(title, key);
	}
	

	
	private String fill(String title, String key) { 
		if (template == null) {
			return String.format(strings[1], title, key);
		}
		// values are inserted literally, not as regex replacement syntax
		String titleReplacement = title == null ? "" : Matcher.quoteReplacement(title);
		String keyReplacement = key == null ? "" : Matcher.quoteReplacement(key);
		// Both placeholders are matched as regular expressions and every match is replaced, title
		// first and key second. A null value goes in as an empty string.
		return template.replaceAll(strings[3], titleReplacement).replaceAll(strings[2], keyReplacement);
	}
	
	private static final String[] strings;
	
	// decodes the packed string table
	static {
		String[] __strings = new String[5];
		int offset = 0;
		String packed = "";
		int length = packed.length();
		char max = 4;
		int key = 90;
		boolean last = false;
		int[] mask = {76, 81, 70, 108, 122, 34, 60};
	
		for (int i = -1;;) {
			i++;
			char[] chars = packed.substring(i, i + max).toCharArray();
			int k = 0;
			do {
				chars[k] ^= key ^ mask[k % 7];
			} while (++k < chars.length);
			__strings[offset ++] = new String(chars).intern();
			if ((i += max) < length) {
				max = packed.charAt(i);
				continue;
			}
			if (last) {
				break;
			}
			packed = "";
			length = packed.length();
			i = -1;
			max = 4;
			key = 21;
			last = true;
		}
		strings = __strings;
	}



	private LinkFormatter(String template) {
		this.template = template;
	}

	LinkFormatter(ElementNode element) {
		this(element.setAttr(strings[0], (String) null)); 
	}
}
