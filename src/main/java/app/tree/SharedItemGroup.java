/*
 * Picks the categories that at least two distinct resources of the source track and lists them in
 * the order the source links its categories. The shared set comes from checking every ordered pair
 * of different resources against every category, then is filtered through the linked list. count,
 * items and formatItem read the resulting list.
 */
package app.tree;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class SharedItemGroup extends ItemGroup {
	
	SharedItemGroup(ConfigSource psrc) {
		super(psrc.getElementNode());
		
		/*
		 * Shared categories
		 */
		Strings[] zn = ConfigSource.defaultStrings();
		
		HashSet shared = new HashSet(); // categories tracked by two different resources
		
		for(Iterator rn = psrc.getResources().iterator(); rn.hasNext();) {
			Resource rc = (Resource) rn.next();
			for(Iterator usedIt = psrc.getResources().iterator(); usedIt.hasNext();) {
				Resource rUsed = (Resource) usedIt.next();
				// Identity comparison skips pairing a resource with itself; each pair is checked
				// in both orders, which the set absorbs, at a cost of about resources squared
				// times categories calls to hasTrack.
				if(rc == rUsed)
					continue;
				for(MindMapNode c: psrc.getCategories()) {
					if(c.hasTrack(rc) && c.hasTrack(rUsed))
						shared.add(c);
				}
			}
		}
		
		// Select shared items in the order of the linked categories
		
		categories = new ArrayList<MindMapNode>();
		
		for(Object item: psrc.getLinkedCategories()) {
			MindMapNode c = (MindMapNode) item;
			
			// A shared category that is not among the linked categories is left out; one linked
			// twice is added twice.
			if(shared.contains(c))
				categories.add(c);
			
			if(zn == null) {
				break;
			}
		}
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
		// Returns a copy, so callers cannot alter the group's list.
		List<MindMapNode> result = new ArrayList<MindMapNode>(categories.size());
		result.addAll(categories);
		return result;
	}

	@Override
	String formatItem(Object item) {
		if(item instanceof MindMapNode) {
			MindMapNode cat = (MindMapNode) item;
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
				mask = 21;
				break;
			case 1:
				mask = 90;
				break;
			case 2:
				mask = 87;
				break;
			case 3:
				mask = 35;
				break;
			case 4:
				mask = 125;
				break;
			case 5:
				mask = 127;
				break;
			default:
				mask = 20;
				break;
			}
			chars[index] = (char) (chars[index] ^ (4 ^ mask));
			index++;
		} while(index < chars.length);
		title = new String(chars).intern();
	}
}
