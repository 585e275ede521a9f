package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.SwingUtilities;

class NameFieldMouseListener extends MouseAdapter {
	private static final String[] labels;
	final ConnectionDialog owner;

	private NameFieldMouseListener(ConnectionDialog owner) {
		this.owner = owner;
	}

	NameFieldMouseListener(ConnectionDialog owner, AccessTag4 tag) {
		this(owner);
	}

	@Override
	public void mousePressed(MouseEvent event) {
		if (event.getClickCount() < 2 && !SwingUtilities.isRightMouseButton(event)) {
			return;
		}
		try {
			FileChooser chooser = new FileChooser();
			ExtensionFileFilter.add(chooser, NameFieldMouseListener.labels[1], NameFieldMouseListener.labels[0]);
			chooser.setSelectionMode(0);
			File current = new File(ConnectionDialog.getNameField(NameFieldMouseListener.this.owner).getText());
			chooser.setSelectedFile(current);
			if (chooser.showOpenDialog(NameFieldMouseListener.this.owner.getParent()) != 0) {
				return;
			}
			File file = chooser.getSelectedFile();
			if (file == null || !file.exists()) {
				return;
			}
			String path = file.getCanonicalPath();
			ConnectionDialog.getNameField(NameFieldMouseListener.this.owner).setText(path);
		} catch (Exception ex) {
			// the field keeps its current text
		}
	}

	// decodes the string constants
	static {
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0003';
		int offset = -1;
		outer: while (true) {
			offset++;
			char[] buffer = encoded.substring(offset, offset + chunkLength).toCharArray();
			int limit = buffer.length;
			int pos = 0;
			int mask = 45;
			int ready;
			if (limit <= 1) {
				ready = 0;
			} else {
				ready = 1;
			}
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
								salt = 79;
								break;
							case 1:
								salt = 64;
								break;
							case 2:
								salt = 109;
								break;
							case 3:
								salt = 127;
								break;
							case 4:
								salt = 3;
								break;
							case 5:
								salt = 109;
								break;
							default:
								salt = 50;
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
					String value = new String(buffer).intern();
					decoded[count++] = value;
					if ((offset += chunkLength) < encodedLength) {
						chunkLength = encoded.charAt(offset);
						break;
					}
					labels = decoded;
					break outer;
				}
				ready = 0;
			}
		}
	}
}
