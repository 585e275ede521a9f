/*
 * Answers a request for activity data by setting the context's output. execute stops when
 * VersionCheck reports a major version below 7 or the context has no activity; otherwise it
 * dispatches on the lower-cased element name. A name that starts with strings[20] and equals one
 * of ten field names replies with that single field as text. Any other name builds a multi-line
 * summary with ReportWriter9, whose sections follow the words in the element's strings[12]
 * attribute, or strings[1] when that attribute is missing or empty.
 */
package app.tree;

import java.util.List;

/**
 * Implements commands to access activity data
 */

public class ReplyBuilder {
	/**
	 * The activity being reported; execute only constructs the builder once it has a non-null one.
	 */
	private final Activity info;

	private final ExportContext context;

	public static void execute(ExportContext source) {
		if (VersionCheck.isMajorBelow(7)) {
			return;
		}
		Activity info = source.getActivity(); 
		if (info == null) {
			return;
		}
		new ReplyBuilder(source, info).dispatch();
	}
	
	private static final String[] strings;
	
	// decodes the packed string table
	static {
		String[] __strings = new String[37];
		int offset = 0;
		String packed = "";
		int length = packed.length();
		char max = 5;
		int key = 7;
		boolean last = false;
		int[] mask = {81, 21, 68, 78, 76, 59, 44};

		// Each pass cuts a chunk whose length is the current max, XORs each char with key and the
		// mask entry at its position modulo 7, and stores the result. The char after a chunk gives
		// the next length. When the first packed text runs out, a second one is read with start
		// length 7 and key 124.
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
			max = 7;
			key = 124;
			last = true;
		}
		strings = __strings;
	}


	public ReplyBuilder(ExportContext context, Activity info) {
		this.context = context;
		this.info = info;
	}

	private void dispatch() {
		Strings[] guard = ExportContext.getFlags();
		String element = context.getElement().getName().toLowerCase();
		
		if (element.startsWith(strings[20])) {
			handleCommand(element);
			if (guard != null) {
				return;
			}
		}
		replyFromSummary();
	}

	private void handleCommand(String element) {
		Strings[] guard = ExportContext.getFlags();
		// Maps the element name to a field index from 0 to 9. The value -1 means no field matched
		// and leads to the default summary.
		int what = -1;
		if (element.equals(strings[27])) {
			what = 0;
		} else if (element.equals(strings[31])) {
			what = 1;
		} else if (element.equals(strings[16])) {
			what = 2;
		} else if (element.equals(strings[10])) {
			what = 3;
		} else if (element.equals(strings[6])) {
			what = 4;
		} else if (element.equals(strings[19])) {
			what = 5;
		} else if (element.equals(strings[2])) {
			what = 6;
		} else if (element.equals(strings[4])) {
			what = 7;
		} else if (element.equals(strings[32])) {
			what = 8;
		} else if (element.equals(strings[24])) {
			what = 9;
		}
		
		// Fields are returned as text: lead and slack times go through Activity.formatDuration,
		// members and options are joined into one line, and status uses toString.
		switch (what) {
		case 0:
			reply(info.getKey());
			if (guard != null) {
				break;
			}
			
		case 1:
			
			reply(Activity.formatDuration(info.getLeadTime()));
			if (guard != null) {
				break;
			}
			
			
		case 2:
			
			reply(Activity.formatDuration(info.getSlackTime()));
			if (guard != null) {
				break;
			}
			
			
		case 3:
			
			reply(info.getResource().getName());
			if (guard != null) {
				break;
			}
			
			
		case 4:
			
			appendItems(info.getMembers());
			if (guard != null) {
				break;
			}
			
			
		case 5:
			
			reply(info.getComment());
			if (guard != null) {
				break;
			}
			
		case 6:
			
			appendElements(info.getOptions());
			if (guard != null) {
				break;
			}
			
		case 7:
			
			reply(info.getTag());
			if (guard != null) {
				break;
			}
			
		case 8:
			
			reply(info.getStatus().toString());
			if (guard != null) {
				break;
			}
			
		case 9:
			
			reply(info.getDescription());
			if (guard != null) {
				break;
			}
			
		default:				
			replyFromSummary();
		}		
	}

	
	
	/**
	 * Null becomes an empty string, so the output is always set and a missing field reads as
	 * blank.
	 */
	private void reply(String output) {
		context.setOutput(output != null ? output : "");
	}
	
	/**
	 * Joins member titles with strings[30] between them. A member inside a block is shown instead
	 * as the block's store name and title, formatted by strings[25]. The separator is added only
	 * when the buffer already has text, so an empty first title leaves no separator before the
	 * second. A null or empty list replies with an empty string.
	 */
	private void appendItems(List<TreeItem> list) {
		Strings[] guard = ExportContext.getFlags();
		if (list == null || list.isEmpty()) {
			reply(null);
			return;
		}
		StringBuilder buffer = new StringBuilder(); 
		for (TreeItem item : list) {
			String text = item.getTitle();
			TopicNode block = item.getBlock();
			if (guard == null)
				return;
			if (block != null) { 
				text = String.format(strings[25], block.getStore().getName(), block.getTitle()); 
			}
			if (buffer.length() > 0) {
				buffer.append(strings[30]); 
			}
			buffer.append(text); 
			if (guard == null)
				break;
		}
		reply(buffer.toString());
	}
	
	/**
	 * Joins option keys with strings[15]. A null or empty selection replies with an empty string.
	 */
	private void appendElements(ItemSelection2 list) {
		Strings[] guard = ExportContext.getFlags();
		if (list == null || list.isEmpty()) {
			reply(null);
			return;
		}
		StringBuilder buffer = new StringBuilder(); 
		for (LabeledItem entry : list) {
			if (guard == null)
				return;
			if (buffer.length() > 0) {
				buffer.append(strings[15]); 
			}
			buffer.append(entry.getKey());
			if (guard == null)
				break;
		}
		reply(buffer.toString());
	}

	private void replyFromSummary() {
		Strings[] guard = ExportContext.getFlags();
		ReportWriter9 writer = new ReportWriter9(context);
		ElementNode element = context.getElement();
		// A missing element, or a missing or empty attribute, falls back to the default word list
		// strings[1].
		String command = element == null ? null : element.getAttr(strings[12]); 
		if (command == null || command.length() == 0) {
			command = strings[1];
		}
		writer.start();
		tokens:
		for (Object obj : Splitter.split(command.toLowerCase())) {
			token:
			while (true) {
				String text;
				String word = (String) obj;

				if (word.startsWith(strings[8])) {
					text = info.getDescription();
					if (text == null || text.length() == 0 && guard != null) {
						break;
					}
					writer.writeLine(Strings.styled(strings[35], TextStyle2.Sentence)); 
					writer.writeRepeated(0.5, text);
					if (guard != null) {
						break;
					}
				}

				if (word.startsWith(strings[14])) {
					text = info.getComment();
					if (text == null && guard != null) {
						break;
					}
					writer.writeLine(Strings.styled(strings[13], TextStyle2.Sentence)); 
					writer.writeRepeated(0.5, text);
					if (guard != null) {
						break;
					}
				}

				if (word.equals(strings[36])) {
					TreeNode5 resource = info.getResource(); 
					if (resource == null) {
						// Without a resource, the word produces no line.
						break;
					}
					writer.writeLine(String.format(strings[17], Strings.styled(strings[33], TextStyle2.Sentence), resource));
					if (guard != null) {
						break;
					}
				}

				if (word.equals(strings[26])) {
					// Slack and lead-time lines appear only when the activity reports having that
					// time, and the duration is formatted by Activity.formatDuration.
					if (!info.hasSlackTime()) {
						break;
					}
					writer.writeLine(String.format(strings[25], Strings.styled(strings[18], TextStyle2.Sentence),
							Activity.formatDuration(info.getSlackTime())));
					if (guard != null) {
						break;
					}
				}

				if (word.equals(strings[34])) {
					writer.writeLine(String.format(strings[25], Strings.plain(strings[11]), info.getKey()));
					if (guard != null) {
						break;
					}
				}

				if (word.startsWith(strings[29])) { 
					List members = info.getMembers(); 
					if (members.size() == 0 && guard != null) {
						break;
					}
					writer.writeLine(Strings.styled(strings[21], TextStyle2.Sentence));
					// Members are written one per line at indent level 1 using toString. Block
					// members are shown as store name and block text through strings[25].
					for (TreeItem item : (List<TreeItem>) members) { 
						text = item.toString();
						TopicNode block = item.getBlock();
						obj = block;
						if (guard == null) {
							continue token;
						}
						if (obj != null) { 
							text = String.format(strings[25], block.getStore().getName(), block.toString()); 
						}
						writer.writeIndented(1, text);
						if (guard == null)
							break;
					}
					if (guard != null) {
						break;
					}
				}

				if (word.startsWith(strings[7])) {
					text = info.getTag(); 
					if (text == null || text.length() == 0 && guard != null) {
						break;
					}
					writer.writeLine(Strings.styled(strings[5], TextStyle2.Sentence)); 
					writer.writeRepeated(0.5, text);
					if (guard != null) {
						break;
					}
				}

				if (word.startsWith(strings[9])) {
					if (!AppEdition.isPaidMode() && guard != null) { 
						break;
					}
					ItemSelection2 options = info.getOptions(); 
					if (options.size() == 0 && guard != null) {
						break;
					}
					writer.writeLine(Strings.styled(strings[28], TextStyle2.Sentence)); 
					// Each option is written by its toString at indent level 1 under the
					// strings[28] heading.
					for (LabeledItem entry : options) {
						writer.writeIndented(1, entry.toString());
						if (guard == null)
							continue tokens;
						if (guard == null)
							break;
					}
					if (guard != null) {
						break;
					}
				}

				if (word.equals(strings[0])) {
					if (!info.hasLeadTime()) {
						break;
					}
					writer.writeLine(String.format(strings[25], Strings.styled(strings[23], TextStyle2.Sentence),
							Activity.formatDuration(info.getLeadTime())));
					if (guard != null) {
						break;
					}
				}

				if (word.startsWith(strings[22])) { 
					Info status = info.getStatus(); 
					// Status is written without a presence check and formatted with its heading
					// through strings[25].
					writer.writeLine(String.format(strings[25], Strings.styled(strings[3], TextStyle2.Sentence), status)); 
				}
				if (guard == null)
					return;
				break;
			}
		}
	}

}
