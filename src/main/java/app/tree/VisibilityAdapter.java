/*
 * When the watched component becomes visible, refreshes the frame's filter panel and enables the
 * current panel only if AppPrefs.matchesContextValue reports a match for key and the topic's name.
 * Any exception in these steps is swallowed.
 */
package app.tree;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class VisibilityAdapter extends ComponentAdapter {
	private static final String key;
	final ContentParent frame;
	final DocumentViewer viewer;
	final Topic topic;

	VisibilityAdapter(ContentParent frame, DocumentViewer viewer, Topic topic) {
		this.frame = frame;
		this.viewer = viewer;
		this.topic = topic;
	}

	@Override
	public void componentShown(ComponentEvent event) {
		try {
			ContentParent.getFilterPanel(frame).refresh();
			boolean enabled = AppPrefs.matchesContextValue(viewer, key, topic.getName(), "", "");
			frame.currentPanel().setEnabled(enabled);
		} catch (Exception ex) {
			// failures while refreshing are ignored
		}
	}

	// decodes the string constant
	static {
		// Computes key once at class load: each character is XOR-ed with mask and a salt chosen by
		// its position modulo 7, and the finished buffer is interned.
		char[] buffer = "".toCharArray();
		int limit = buffer.length;
		int pos = 0;
		int mask = 2;
		int ready;
		if (limit <= 1) {
			ready = 0;
		} else {
			ready = 1;
		}
		// The ready flag makes the loop alternate between transforming the character at pos and
		// checking whether pos has reached limit.
		while (true) {
			if (ready == 0) {
				char[] target = buffer;
				int at = pos;
				int xorKey = mask;
				while (true) {
					char current = target[at];
					int salt;
					switch (pos % 7) {
						case 0:
							salt = 85;
							break;
						case 1:
							salt = 23;
							break;
						case 2:
							salt = 126;
							break;
						case 3:
							salt = 9;
							break;
						case 4:
							salt = 62;
							break;
						case 5:
							salt = 2;
							break;
						default:
							salt = 119;
							break;
					}
					target[at] = (char) (current ^ (xorKey ^ salt));
					pos++;
					if (mask != 0) {
						break;
					}
					xorKey = mask;
					target = buffer;
					at = mask;
				}
				ready = 1;
				continue;
			}
			if (limit <= pos) {
				key = new String(buffer).intern();
				break;
			}
			ready = 0;
		}
	}
}
