package app.tree;

import javax.swing.JComponent;

/** One preference on a {@link SettingsPage}: its label, its input and a hint, and how to keep its value. */
interface SettingRow {

	/**
	 * SettingsPage lays out these three per row in this order: label, input, hint.
	 */
	JComponent getLabelComponent();

	JComponent getInputComponent();

	JComponent getHintComponent();

	/** Stores the value of the input in the preferences. */
	void saveValue();
}
