package app.tree;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The editor a {@link HelpWindow} page link opens: the topic's name and a field
 * with its chosen value, or its default body while none is chosen.
 */
class LinkTarget extends JPanel {

	private final JTextField field;

	LinkTarget(HelpWindow window, String topic) {
		super(new BorderLayout(5, 5));
		String value = HelpWindow.getOptions(window).getValue(topic);
		// A missing or empty chosen value falls back to the topic's default body.
		if (value == null || value.isEmpty()) {
			value = HelpWindow.getDocument(window).getBody(topic);
		}
		field = new JTextField(value, 30);
		add(new JLabel(HelpWindow.getDocument(window).getTopicName(topic)), BorderLayout.NORTH);
		add(field, BorderLayout.CENTER);
	}

	String getValue() {
		// Spaces around what was typed are dropped.
		return field.getText().trim();
	}
}
