/*
 * Reacts to a mouse press on a DetailPanel by setting the panel's flag to this adapter's value and
 * applying the trimmed field text. It then refocuses the field and shows the dialog, sending any
 * exception to DebugLog.passThrough.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FilterApplyAltAdapter extends MouseAdapter {
	final DetailPanel panel;
	private final boolean applyFlag;

	public FilterApplyAltAdapter(DetailPanel panel, boolean applyFlag) {
		this.panel = panel;
		this.applyFlag = applyFlag;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		try {
			String text = DetailPanel.getTextField(FilterApplyAltAdapter.this.panel).getText().trim();
			DetailPanel.setApplyFlag(FilterApplyAltAdapter.this.panel, FilterApplyAltAdapter.this.applyFlag);
			FilterApplyAltAdapter.this.panel.applyText(text);
			DetailPanel.getTextField(FilterApplyAltAdapter.this.panel).requestFocusInWindow();
			DetailPanel.getDialog(FilterApplyAltAdapter.this.panel).setVisible(true);
		} catch (Exception ex) {
			DebugLog.passThrough(ex);
		}
	}
}
