/*
 * Presents a ConfigSource's categories as a group of MindMapNode items shown by their labels. The
 * list is built once in the constructor; items returns a copy, so callers cannot change what count
 * reports.
 */
package app.tree;

import java.util.ArrayList;
import java.util.List;

public class ItemListGroup extends ItemGroup {
	
	ItemListGroup(ConfigSource rgrp) {
		super(rgrp.getElementNode());
		this.categories = rgrp.toCategoryList(rgrp.getCategories());
	}
	
	@Override
	public String describe() {
		return Strings.resolve(title);
	}

	@Override
	public int count() {
		return categories.size();
	}

	@Override
	public List<MindMapNode> items() {
		List<MindMapNode> result = new ArrayList<MindMapNode>(categories.size());
		result.addAll(categories);
		return result;
	}

	@Override
	String formatItem(Object item) {
		if(item instanceof MindMapNode) {
			MindMapNode cat = (MindMapNode) item;
			// Categories show by label; other objects use toString, so a null item throws
			// NullPointerException.
			return cat.getLabel();
		}
		
		return item.toString();
	}

	private final List<MindMapNode> categories;
	
	private static final String title;

	static {
		// XOR-decode the title in place
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch(index % 7) {
			case 0:
				mask = 44;
				break;
			case 1:
				mask = 94;
				break;
			case 2:
				mask = 59;
				break;
			case 3:
				mask = 36;
				break;
			case 4:
				mask = 41;
				break;
			case 5:
				mask = 27;
				break;
			default:
				mask = 67;
				break;
			}
			chars[index] = (char) (chars[index] ^ (23 ^ mask));
			index++;
		} while(index < chars.length);
		title = new String(chars).intern();
	}
	}
