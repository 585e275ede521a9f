package app.tree;

import java.awt.Component;

import javax.swing.JLabel;

/** The cue of a local setting. */
public enum Cue {
	NONE, VISUAL, SOUND;

	/** The caption shown beside a choice of cues. */
	public static Component label() {
		// Returns a new label on each call, captioned with the enum's simple name.
		return new JLabel(Cue.class.getSimpleName());
	}
}
