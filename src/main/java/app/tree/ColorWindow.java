package app.tree;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.util.function.Consumer;

/** The colour picker of {@link ColorDialog} under the name its close listener uses. */
class ColorWindow extends ColorDialog {

	ColorWindow(String title, Color initial, Consumer<Color> onSave, GraphicsConfiguration gc) {
		super(title, initial, onSave, gc);
	}

	@Override
	void addCloseListener() {
		// Replaces the base class's listener rather than adding a second one.
		getFrame(this).addWindowListener(new ColorWindowCloseListener(this, null));
	}

	/**
	 * Both helpers only forward to ColorDialog's cancel and save.
	 */
	static void dismiss(ColorWindow w) {
		cancel(w);
	}

	static void saveAndClose(ColorWindow w) {
		save(w);
	}
}
