package app.tree;

import java.util.ArrayList;
import java.util.List;

public class AttributeGroup extends ItemGroup {
	
	AttributeGroup(ConfigSource rgrp) {
		super(rgrp.getElementNode());
		
		this.attributes = rgrp.toColumnList(rgrp.getColumns());
	}
	
	@Override
	public String describe() {
		return Strings.resolve(title);
	}

	@Override
	public int count() {
		return attributes.size();
	}

	@Override
	public List<Column> items() {
		List<Column> result = new ArrayList<Column>(attributes.size());
		result.addAll(attributes);
		return result;
	}

	@Override
	String formatItem(Object item) {
		if(item instanceof Column) {
			Column attr = (Column) item;
			return attr.getName();
		}
		return item.toString();
	}

	private final List<Column> attributes;
	private static final String title;

	static {
		// XOR-decode the title in place
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch(index % 7) {
			case 0:
				mask = 8;
				break;
			case 1:
				mask = 122;
				break;
			case 2:
				mask = 33;
				break;
			case 3:
				mask = 40;
				break;
			case 4:
				mask = 102;
				break;
			case 5:
				mask = 50;
				break;
			default:
				mask = 36;
				break;
			}
			chars[index] = (char) (chars[index] ^ (52 ^ mask));
			index++;
		} while(index < chars.length);
		title = new String(chars).intern();
	}
}
