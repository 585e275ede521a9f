/*
 * Wraps one white check box for a named option of a topic, taking its starting state from the
 * profile settings.
 */
package app.tree;

import java.awt.Color;

import javax.swing.JCheckBox;

class OptionCheckBox {
    final String label;
    final JCheckBox checkBox;

    private OptionCheckBox(final ProfileSettings settings, final String topicName, final String optionName) {
        this.label = optionName;
        this.checkBox = new JCheckBox(optionName);
        this.checkBox.setSelected(settings.hasValue(topicName, optionName));
        this.checkBox.setBackground(Color.WHITE);

        // Writes each click back to the settings: selecting adds the option under the topic,
        // clearing removes it.
        this.checkBox.addActionListener(e -> {
            if (this.checkBox.isSelected()) {
                settings.addValue(topicName, optionName);
            } else {
                settings.removeValue(topicName, optionName);
            }
        });
    }

    OptionCheckBox(ProfileSettings settings, String topicName, String optionName, AccessMarker marker) {
        this(settings, topicName, optionName);
    }
}
