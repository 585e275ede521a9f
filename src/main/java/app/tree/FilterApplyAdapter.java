package app.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FilterApplyAdapter extends MouseAdapter {
	final ConfigWindow panel;
	private final boolean applyFlag;

	public FilterApplyAdapter(ConfigWindow panel, boolean applyFlag) {
		this.panel = panel;
		this.applyFlag = applyFlag;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		try {
			String text = ConfigWindow.getTextField(FilterApplyAdapter.this.panel).getText().trim();
			ConfigWindow.setApplyFlag(FilterApplyAdapter.this.panel, FilterApplyAdapter.this.applyFlag);
			FilterApplyAdapter.this.panel.applyText(text);
			ConfigWindow.getTextField(FilterApplyAdapter.this.panel).requestFocusInWindow();
			ConfigWindow.getDialog(FilterApplyAdapter.this.panel).setVisible(true);
		} catch (Exception ex) {
			DebugLog.passThrough(ex);
		}
	}
}
