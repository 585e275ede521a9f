/*
 * Collects the entries of the source's topic that an ElementFilter marks as included, keeping the
 * order in which the topic lists its flat items. All the work happens in the constructor; count
 * and items then read the resulting list, and formatItem picks the most specific title an entry
 * offers.
 */
package app.tree;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FilteredEntryGroup extends ItemGroup {
	
	FilteredEntryGroup(ConfigSource rpsrc) {
		super(rpsrc.getElementNode());
		Strings[] zn = ConfigSource.defaultStrings();
		this.config = rpsrc;
		
		try {
			ElementNode eNode = rpsrc.getElementNode();
			
			// Without a topic the group stays empty; an exception while filtering goes to DebugLog
			// and leaves only the entries collected before it.
			Topic sc = rpsrc.findTopic(null);
			
			if(sc == null)
				return;
			
			ElementFilter eFilter = new ElementFilter(rpsrc, eNode);
			
			Set usedClauses = eFilter.computeIncluded(rpsrc, eNode);
			
			Iterator en = sc.getFlatItems().iterator();
			while(en.hasNext()) {
				TreeNode4 entry = (TreeNode4) en.next();
				if(zn == null)
					return;
				if(usedClauses.contains(entry))
					clauses.add(entry);
			}
		} catch(Exception ep) {
			DebugLog.passThrough(ep);
		}
	}

	@Override
	public int count() {
		return clauses.size();
	}

	@Override
	public List<TreeNode4> items() {
		// Returns the internal list itself, so changes made by callers show up in count.
		return clauses;
	}

	@Override
	String formatItem(Object item) {
		// Prefers the entry's node title, then its block title, then the entry's own title; a
		// non-TreeItem uses toString.
		if(item instanceof TreeItem) {
			TreeItem entry = (TreeItem) item;
			
			Item clause = entry.getNode();
			
			if(clause != null)
				return clause.getTitle();
			
			TopicNode section = entry.getBlock();
			
			if(section != null)
				return section.getTitle();
			
			return entry.getTitle();
		}
		
		return item.toString();
	}

	@Override
	public String describe() {
		return Strings.resolve(title);
	}

	private final ConfigSource config; 
	private final List<TreeNode4> clauses = new ArrayList<TreeNode4>();
	private static final String title;

	static {
		// XOR-decode the title in place
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch(index % 7) {
			case 0:
				mask = 111;
				break;
			case 1:
				mask = 57;
				break;
			case 2:
				mask = 70;
				break;
			case 3:
				mask = 66;
				break;
			case 4:
				mask = 61;
				break;
			case 5:
				mask = 46;
				break;
			default:
				mask = 7;
				break;
			}
			chars[index] = (char) (chars[index] ^ (72 ^ mask));
			index++;
		} while(index < chars.length);
		title = new String(chars).intern();
	}
}
