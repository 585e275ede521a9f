package app.tree;

import java.util.BitSet;

/** Fixed set of attribute types, each bound to a column. */
public class AttributeType {
	
	private static final AttributeType[] values;
	
	private final String name;
	private final Column category;
	private static final String[] labels;
	
	static {
		String[] decoded = new String[5];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0003';
		int position = -1;
		int seed = 7;
		boolean secondPart = false;
		
		// Decodes length-prefixed chunks, first from one encoded string, then from a second one.
		while (true) {
			++position;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 66;
					break;
				case 1:
					mask = 106;
					break;
				case 2:
					mask = 47;
					break;
				case 3:
					mask = 41;
					break;
				case 4:
					mask = 103;
					break;
				case 5:
					mask = 85;
					break;
				default:
					mask = 26;
					break;
				}
				
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				++index;
			} while (index < chars.length);
			
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			
			if (secondPart) {
				break;
			}
			
			secondPart = true;
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0004';
			position = -1;
			seed = 91;
		}
		
		labels = decoded;
		
		values = new AttributeType[]{
			new AttributeType("", ItemRegistry.getDefaultItem()),
			new AttributeType("", ItemRegistry.getFallbackItem()),
			new AttributeType("", ItemRegistry.getNoneItem()),
			new AttributeType(labels[3], ItemRegistry.getBlankItem()),
			new AttributeType(labels[2], ItemRegistry.getEmptyItem()),
		};
	}
	
	private AttributeType(String name, Column category) {
		this.name = name;
		this.category = category;
	}
	
	/** The name of the attribute. */
	public String getName() {
		return name;
	}
	
	/** Loads category bits from an element. */
	public static void loadBits(BitSet bitSet, Node attributeElement) {
		String debugFlag = AppConfig.getDebugFlag();
		if (attributeElement.hasAttr(labels[0])) {
			bitSet.clear();
			for (String categoryName : Splitter.split(attributeElement.getAttr(labels[4]))) {
				Column category = AttributeType.findCategory(categoryName);
				if (category == null) {
					Log.logAndRefreshMenu(LogLevel.ERROR, labels[1] + categoryName);
					if (debugFlag == null) {
						continue;
					}
				}
				bitSet.set(category.getIndex());
				if (debugFlag != null) {
					break;
				}
			}
		}
	}
	
	/** Attempts to find the attribute column by name or returns {@code null} for invalid names. */
	public static Column findCategory(String name) {
		AttributeType[] values = AttributeType.getValues();
		String debugFlag = AppConfig.getDebugFlag();
		for (AttributeType type : values) {
			if (name.equalsIgnoreCase(type.getName())) {
				return type.category;
			}
			if (debugFlag != null) {
				break;
			}
		}
		return null;
	}
	
	private static AttributeType[] getValues() {
		return values;
	}
}
