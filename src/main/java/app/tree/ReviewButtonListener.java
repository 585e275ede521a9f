package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The review button of an action's edit panel: the choices made in the panel become the
 * action's settings, and the link field shows them as their code.
 */
class ReviewButtonListener implements ActionListener {

	private final ActivityEditPanel panel;
	private final Action action;

	ReviewButtonListener(ActivityEditPanel panel, Action action) {
		this.panel = panel;
		this.action = action;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// This starts from defaults, so any setting the panel has no field for keeps its default
		// value.
		TypeOneSettings settings = TypeOneSettings.createDefault();
		settings.setStatus(panel.getStatus());
		settings.setPriority(panel.getPriority());
		settings.setCategory(panel.getCategory());
		settings.setOwner(panel.getOwner());
		settings.setReviewer(panel.getReviewer());
		settings.setApprover(panel.getApprover());
		settings.setRegion(panel.getRegion());
		settings.setType(panel.getType());
		settings.setSize(panel.getSelectedSize());
		// The settings are stored before the link field changes, so the field shows what the
		// action now holds.
		action.setSettings(settings);
		ActivityEditPanel.getLinkField(panel).setText(settings.getLink());
	}
}
