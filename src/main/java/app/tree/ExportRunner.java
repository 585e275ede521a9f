/*
 * Renders the context element's children through the context's writer, between begin and finish.
 * Each child whose lower-cased name equals keyword is expanded once per item of an ItemListGroup
 * built over it. For each item, every child element is dispatched as a ConfigSource carrying the
 * group's key, label and that item, and the captured output is written as one indented block per
 * item.
 */
package app.tree;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Iterator;

/**
 * Implements the run of exports
 */

public class ExportRunner {
	private static final String keyword;
	
	private final ExportContext context;

	/**
	 * Indent level for every captured block; nothing here reassigns it, so it stays 1.
	 */
	private int slot = 1; 
	
	ExportRunner(ExportContext context) {
		this.context = context;
	}
		
	
	public void runAll() {
		Strings[] guard = ExportContext.getFlags();
		context.getWriter().begin(); 
		Iterator iterator = context.getElement().getChildren().iterator();
		while (iterator.hasNext()) { 
			Node node = (Node) iterator.next();
			ConfigSource ctx = new ConfigSource(context, (ElementNode) node); 
			Node current = node;
			match:
			while (true) {
				String key = current.getName().toLowerCase();
				if (guard == null)
					return;
				if (!key.equals(keyword))
					break;
				ItemGroup group = new ItemListGroup(ctx); 
				for (Object category : group.items()) { 
					// A new buffer and printer per item keep one item's output apart from the
					// next. Closing pstr before toString puts everything printed into the buffer.
					ByteArrayOutputStream outstr = new ByteArrayOutputStream();
					PrintStream pstr = new PrintStream(outstr); 
					ReportSink printer = new ReportSink(pstr); 
					current = node.getFirstChild();
					if (guard == null)
						continue match;
					Node element = current;
					while (element != null) {
						ConfigSource child = new ConfigSource(ctx, (ElementNode) element); 
						child.setPrinter(printer);
						child.setKeyAndCategory(group.getKey(), (MindMapNode) category);
						child.setLabel(group.getLabel());
						CommandDispatcher.dispatch(child); 
						element = element.getNextSibling();
						if (guard == null) {
							break;
						}
						if (guard == null)
							continue;
					}
					pstr.close();
					String text = outstr.toString();
					context.getWriter().writeIndented(slot, text);
					if (guard == null)
						break;
				}
				break;
			}
			if (guard == null)
				break;
		}
		context.getWriter().finish(); 
	}
	
	// decodes the keyword
	static {
		char[] chars = "".toCharArray();
		int[] mask = {31, 87, 67, 2, 41, 79, 95};
		int b = 0;
		do {
			chars[b] ^= 40 ^ mask[b % 7];
		} while (++b < chars.length);
		keyword = new String(chars).intern();
	}

}
