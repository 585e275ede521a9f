/*
 * On a mouse press, reads the trimmed text from the panel's text field, stores this adapter's flag
 * on the panel and passes the text to applyText. Focus then returns to the field, the panel's
 * dialog is shown, and any exception along the way goes to DebugLog.passThrough.
 */
package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FilterApplyAdapter extends MouseAdapter {
	final TreeTableFinder panel;
	private final boolean applyFlag;

	public FilterApplyAdapter(TreeTableFinder panel, boolean applyFlag) {
		this.panel = panel;
		this.applyFlag = applyFlag;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		try {
			String text = TreeTableFinder.getTextField(FilterApplyAdapter.this.panel).getText().trim();
			TreeTableFinder.setApplyFlag(FilterApplyAdapter.this.panel, FilterApplyAdapter.this.applyFlag);
			FilterApplyAdapter.this.panel.applyText(text);
			TreeTableFinder.getTextField(FilterApplyAdapter.this.panel).requestFocusInWindow();
			TreeTableFinder.getDialog(FilterApplyAdapter.this.panel).setVisible(true);
		} catch (Exception ex) {
			DebugLog.passThrough(ex);
		}
	}
}
