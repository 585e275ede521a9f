package app.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public final class UndoHistory {
	private final List<ArrayList<Undoable>> entries = new ArrayList<ArrayList<Undoable>>();
	private int index = -1;
	@SuppressWarnings("unused")
	private int mark = -1;
	private javax.swing.Action undoAction;
	private javax.swing.Action redoAction;
	private static final String[] strings;
	static {
		// Decodes the string table from two blocks of length-prefixed parts
		String[] decoded = new String[6];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char partLength = '\u000b';
		int position = -1;
		int key = 86;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0: mask = 15; break;
				case 1: mask = 106; break;
				case 2: mask = 120; break;
				case 3: mask = 22; break;
				case 4: mask = 74; break;
				case 5: mask = 99; break;
				default: mask = 118; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += partLength;
			if (position < encodedLength) {
				partLength = encoded.charAt(position);
				continue;
			}
			if (lastBlock) break;
			encoded = "";
			encodedLength = encoded.length();
			partLength = '\u000b';
			position = -1;
			key = 59;
			lastBlock = true;
		}
		strings = decoded;
	}

	public void clear() {
		entries.clear();
		index = mark = -1;
		updateActions();
	}
	public void setActions(Action undoAction, Action redoAction) {
		if (undoAction == null) Logger2.log(strings[3]);
		this.undoAction = undoAction;
		this.redoAction = redoAction;
		updateActions();
	}
	public void setButtons(Action undoAction, Action redoAction) {
		setActions(undoAction, redoAction);
	}
	public void setNavButtons(Action undoAction, Action redoAction) {
		setActions(undoAction, redoAction);
	}
	public void bindActions(Action undoAction, Action redoAction, JPanel panel) {
		if (undoAction == null) Logger2.log(strings[2]);
		if (panel != null) {
			panel.getInputMap().put(KeyStroke.getKeyStroke(strings[1]), undoAction);
			panel.getInputMap().put(KeyStroke.getKeyStroke(strings[5]), redoAction);
		}
		this.undoAction = undoAction;
		this.redoAction = redoAction;
		updateActions();
	}
	public void startGroup() {
		int displayDelay = MessageDialogs.getDisplayDelay();
		int i = index+1;
		while (true) {
			removal: {
				if (i < entries.size()) {
					entries.remove(i);
					if (displayDelay != 0) break removal;
					if (displayDelay == 0) continue;
				}
				if (index < 0) {
					index = 0;
					entries.add(new ArrayList<Undoable>());
					if (displayDelay == 0) break;
				}
			}
			if (!entries.get(index).isEmpty()) {
				index++;
				entries.add(new ArrayList<Undoable>());
			}
			break;
		}
		updateActions();
	}
	public void add2(Undoable un) {
		do {
			if (index < 0) {
				Logger2.log(strings[0], (Object) strings[4]);
				startGroup();
			}
			entries.get(index).add(un);
		} while(false);
	}

	/** Adds an edit to the current step, as {@link #add2(Undoable)}. */
	public void addEdit(Undoable un) {
		add2(un);
	}

	/** Adds a table's change to the current step, as {@link #add2(Undoable)}. */
	public void addChange(Undoable un) {
		add2(un);
	}

	public boolean canUndo() {
		return index >= 0;
	}
	private boolean canRedo() {
		return index < entries.size()-1;
	}

	public void undo() {
		int displayDelay = MessageDialogs.getDisplayDelay();
		do {
			if (index < 0) return;
			List<Undoable> group = entries.get(index--);
			for (int i = group.size()-1; i >= 0; i--) {
				group.get(i).undo();
				if (displayDelay != 0) return;
				if (displayDelay != 0) break;
			}
			updateActions();
		} while(false);
	}
	public void redo() {
		int displayMode = MessageDialogs.getDisplayMode();
		do {
			if (index >= entries.size()-1) return;
			for (Undoable un : entries.get(++index)) {
				un.redo();
				if (displayMode == 0) return;
				if (displayMode == 0) break;
			}
			updateActions();
		} while(false);
	}
	private void updateActions() {
		if (undoAction != null) undoAction.setEnabled(canUndo());
		if (redoAction != null) redoAction.setEnabled(canRedo());
	}

}
