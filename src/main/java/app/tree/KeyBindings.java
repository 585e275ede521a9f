package app.tree;

import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class KeyBindings {

	private static final String[] strings;

	static {
		// Decodes the obfuscated string table
		String[] decoded = new String[10];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\n';
		int pos = -1;
		int key = 1;
		boolean lastBlock = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {

				case 0:
					mask = 0x7b;
					break;
				case 1:
					mask = 0x7e;
					break;
				case 2:
					mask = 0x4d;
					break;
				case 3:
					mask = 0x6e;
					break;
				case 4:
					mask = 0x7b;
					break;
				case 5:
					mask = 0x14;
					break;
				default:
					mask = 0x7e;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (lastBlock)
				break;
			data = "";
			dataLength = data.length();
			partLength = '\u0006';
			pos = -1;
			key = 108;
			lastBlock = true;
		}
		strings = decoded;
	}

	private static KeyStroke equalsKeyStroke() {
		return KeyStroke.getKeyStroke(strings[8]);
	}

	private static KeyStroke plusKeyStroke() {
		return KeyStroke.getKeyStroke(strings[0]);
	}

	public static void bindZoom(JComponent c, final ActionListener l) {
		int displayDelay = MessageDialogs.getDisplayDelay();
		if (PlatformInfo.isThirdMatch()) {
			final KeyStroke zoomInKey = plusKeyStroke();
			if (zoomInKey != null) {
				c.registerKeyboardAction(l, strings[4], zoomInKey, JComponent.WHEN_FOCUSED);
			}
			if (displayDelay == 0)
				return;
		}
		final KeyStroke zoomInKey2 = equalsKeyStroke();
		if (zoomInKey2 != null) {
			c.registerKeyboardAction(l, strings[5], zoomInKey2, JComponent.WHEN_FOCUSED);
		}
	}

	public static void bindCopy(JComponent c, final ActionListener l) {
		final KeyStroke copyKey = keyStrokeFor('C');
		if (copyKey != null) {
			c.registerKeyboardAction(l, strings[6], copyKey, JComponent.WHEN_FOCUSED);
		}
	}

	public static void bindSave(JComponent c, final ActionListener l) {
		final KeyStroke copyKey = keyStrokeFor('S');
		if (copyKey != null) {
			c.registerKeyboardAction(l, strings[9], copyKey, JComponent.WHEN_FOCUSED);
		}
	}

	public static void bindPaste(JComponent c, final ActionListener l) {
		final KeyStroke pasteKey = keyStrokeFor('V');
		if (pasteKey != null) {
			c.registerKeyboardAction(l, strings[2], pasteKey, JComponent.WHEN_FOCUSED);
		}
	}

	public static void bindCut(JComponent c, final ActionListener l) {
		final KeyStroke cutKey = keyStrokeFor('X');
		if (cutKey != null) {
			c.registerKeyboardAction(l, strings[7], cutKey, JComponent.WHEN_FOCUSED);
		}
	}

	private static int menuShortcutModifier() {
		final Toolkit t = Toolkit.getDefaultToolkit();
		return t.getMenuShortcutKeyMask();
	}

	public static KeyStroke keyStrokeFor(char c) {
		try {
			return KeyStroke.getKeyStroke(letterKeyCode(c), menuShortcutModifier(), false);
		} catch (Exception ex) {
			return KeyStroke.getKeyStroke(c);
		}
	}

	private static int letterKeyCode(char c) {
		switch (c) {
		case 'C':
			return KeyEvent.VK_C;
		case 'F':
			return KeyEvent.VK_F;
		case 'S':
			return KeyEvent.VK_S;
		case 'V':
			return KeyEvent.VK_V;
		case 'X':
			return KeyEvent.VK_X;
		case 'Z':
			return KeyEvent.VK_Z;
		case 'Y':
			return KeyEvent.VK_Y;
		case 'Q':
			return KeyEvent.VK_Q;
		default:
			return 0;
		}
	}

	public static boolean isZoomInEvent(KeyEvent e) {
		if (!e.isControlDown()) {
			return false;
		}
		char keyChar = e.getKeyChar();
		if (keyChar == '+') {
			return true;
		}
		final String KEY_TEXT = KeyEvent.getKeyText(e.getKeyCode());
		if (KEY_TEXT.equalsIgnoreCase(strings[3])) {
			return true;
		}
		if (keyChar == '=') {
			return true;
		}
		return false;
	}

	public static boolean isZoomOutEvent(KeyEvent e) {
		if (!e.isControlDown()) {
			return false;
		}
		char keyChar = e.getKeyChar();
		if (keyChar == '-') {
			return true;
		}
		final String KEY_TEXT = KeyEvent.getKeyText(e.getKeyCode());
		if (KEY_TEXT.equalsIgnoreCase(strings[1])) {
			return true;
		}
		return false;
	}

}
