package app.tree;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * The panel that edits the values of a link path in a section: its attribute, its
 * modifier and its score; the modifier and score may go to every path of the same kind.
 */
class PathValuePanel extends BaseDialog {
	private final JTextField attributeField;
	private final JTextField modifierField;
	private final JTextField scoreField;
	private final JCheckBox allBox;

	PathValuePanel(HeaderPanel owner, PathNode node, Section section, Attribute attribute, Modifier modifier,
			TertiaryScore score) {
		// A null value shows as an empty field.
		attributeField = new JTextField(attribute == null ? "" : attribute.toString(), 12);
		modifierField = new JTextField(modifier == null ? "" : modifier.toString(), 12);
		scoreField = new JTextField(score == null ? "" : score.toString(), 12);
		allBox = new JCheckBox();
		addRow(Strings.get("Section"), new JLabel(section.getName()));
		addRow(Strings.get("Attribute"), attributeField);
		addRow(Strings.get("Modifier"), modifierField);
		addRow(Strings.get("Score"), scoreField);
		addRow(Strings.get("All paths"), allBox);
	}

	Attribute getAttribute() {
		// Reads and trims the field at every call; the panel keeps no parsed value. What an empty
		// field gives depends on Attribute.parse.
		return Attribute.parse(attributeField.getText().trim());
	}

	Modifier getModifier() {
		return Modifier.parse(modifierField.getText().trim());
	}

	TertiaryScore getScore() {
		return TertiaryScore.parse(scoreField.getText().trim());
	}

	/** Whether the modifier and score go to every path of the same kind. */
	boolean getExtra() {
		// Only the modifier and the score are affected; the attribute stays on this path alone.
		return allBox.isSelected();
	}
}
