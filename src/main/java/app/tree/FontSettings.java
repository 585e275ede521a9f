package app.tree;

import java.awt.Font;

import javax.swing.UIManager;

/** The font the program's labels are shown in, for pages that set their own style. */
final class FontSettings {

	private FontSettings() {
	}

	private static Font font() {
		Font f = UIManager.getFont("Label.font");
		// When the look and feel has no label font, this falls back to plain 12-point sans serif,
		// so callers never get null.
		return f != null ? f : new Font(Font.SANS_SERIF, Font.PLAIN, 12);
	}

	static int getSize() {
		return font().getSize();
	}

	static String getFamily() {
		return font().getFamily();
	}
}
