/*
 * Hides a text input dialog's popup whenever the watched component loses focus, if the dialog has
 * a popup.
 */
package app.tree;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class PopupHideFocusListener extends FocusAdapter {
final TextInputDialog popup;

PopupHideFocusListener(TextInputDialog popup) {
	this.popup = popup;
}

@Override
public void focusLost(FocusEvent e) {
	if (TextInputDialog.getPopup(popup) != null) {
		TextInputDialog.getPopup(popup).setVisible(false);
	}
}
}
