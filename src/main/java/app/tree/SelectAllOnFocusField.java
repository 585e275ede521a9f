/*
 * A text field that selects all its text on the first focus gain after its owner marks a
 * select-all as pending, then clears the mark.
 */
package app.tree;

import java.awt.event.FocusEvent;

import javax.swing.JTextField;

class SelectAllOnFocusField extends JTextField {
	final OptionField owner;

	SelectAllOnFocusField(OptionField owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected void processFocusEvent(FocusEvent event) {
		super.processFocusEvent(event);
		// 1004 is FocusEvent.FOCUS_GAINED. The super call runs first so normal focus handling
		// completes before the text is selected.
		if (OptionField.isSelectAllPending(this.owner) && event.getID() == 1004) {
			this.selectAll();
			OptionField.setSelectAllPending(this.owner, false);
		}

	}
}
