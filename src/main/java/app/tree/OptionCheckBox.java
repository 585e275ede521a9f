package app.tree;

import java.awt.Color;

import javax.swing.JCheckBox;

class OptionCheckBox {
    final String label;
    final JCheckBox checkBox;

    private OptionCheckBox(final ProfileSettings matcher, final String topicName, final String optionName) {
        this.label = optionName;
        this.checkBox = new JCheckBox(optionName);
        this.checkBox.setSelected(matcher.hasValue(topicName, optionName));
        this.checkBox.setBackground(Color.WHITE);

        this.checkBox.addActionListener(e -> {
            if (this.checkBox.isSelected()) {
                matcher.addValue(topicName, optionName);
            } else {
                matcher.removeValue(topicName, optionName);
            }
        });
    }

    OptionCheckBox(ProfileSettings matcher, String topicName, String optionName, AccessMarker marker) {
        this(matcher, topicName, optionName);
    }
}
