/*
 * Splits one resource line into a trimmed key and value at the first '=' found after index zero,
 * else the first such space, else the first tab.
 */
package app.tree;

/**
*
* A single key/value entry of a ResourceFile.
*
*/
public class ResourceEntry2 {

	private final String line;
	private String key;
	private String value;

	final ResourceFile owner;

	public ResourceEntry2(ResourceFile owner, String entries) {
		this.owner = owner;
		this.line = entries;
		this.key = entries;
		this.value = entries;
		int pos = entries.indexOf('=');
		if (pos <= 0) {
			pos = entries.indexOf(' ');
		}
		if (pos <= 0) {
			pos = entries.indexOf('\t');
		}
		// With no tab anywhere, pos is -1 and substring throws, so key and value both keep the
		// whole line.
		try {
			key = entries.substring(0, pos).trim();
			value = entries.substring(pos + 1).trim();
		} catch (Exception ex) {
			// do nothing
		}
	}

	public String getEntries() {
		return line;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

}
