/*
 * Pushes the text of a save window's input field into that window's model when the field loses
 * focus.
 */
package app.tree;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Objects;

class ModelFocusListener extends FocusAdapter {
final SaveWindow model;
private static final String[] TEXT;

// XOR-masked strings; every string after the first is preceded by its length
static {
	String packed = "";
	int[] mask = { 12, 113, 119, 121, 8, 113, 93 };
	String[] found = new String[2];
	int count = 0;
	int start = 0;
	int len = 9;
	while (true) {
		char[] chars = packed.substring(start, start + len).toCharArray();
		for (int k = 0; k < chars.length; k++) {
			chars[k] ^= 73 ^ mask[k % 7];
		}
		found[count++] = new String(chars).intern();
		start += len;
		if (start >= packed.length()) break;
		len = packed.charAt(start);
		start++;
	}
	TEXT = found;
}

ModelFocusListener(SaveWindow model) {
	this.model = model;
}

@Override
public void focusLost(FocusEvent e) {
	// Nothing is stored when the window has no model.
	if (SaveWindow.modelOf(model) == null) return;

	String text = SaveWindow.inputOf(model).getText();

	// An unchanged value is only logged; the value is still stored and passed to the model below.
	if (Objects.equals(text, model.lastText)) {
		DebugLog.log(TEXT[1], (Object) TEXT[0]);
	}

	// Recording the text first lets the next focus loss compare against this value.
	model.lastText = text;
	SaveWindow.modelOf(model).setValue(text);
}
}
