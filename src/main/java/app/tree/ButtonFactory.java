package app.tree;

import javax.swing.JButton;

/** Makes the help buttons of the windows: each opens the help page of its topic. */
final class ButtonFactory {

	private ButtonFactory() {
	}

	static JButton create(String topic) {
		return create(topic, null);
	}

	/** A help button for a topic and, when not null, the place on its page. */
	static JButton create(String topic, String link) {
		JButton button = new JButton(Strings.translate("Help"));
		// The listener keeps the topic and link as given; the help page opens only when the button
		// is clicked.
		button.addActionListener(e -> Launcher2.openAsset(topic, link));
		return button;
	}

	static JButton createButton(String topic) {
		return create(topic, null);
	}

	static JButton createButton(String topic, String link) {
		return create(topic, link);
	}
}
