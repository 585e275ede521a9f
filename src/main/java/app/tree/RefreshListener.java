/*
 * Routes both change events and item events to MainWindow7.applyZoomOf for the window given at
 * construction, so either kind of control reapplies the zoom.
 */
package app.tree;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class RefreshListener implements ChangeListener, ItemListener {
	
	final MainWindow7 win7;

	RefreshListener(MainWindow7 win7) {
		this.win7 = win7;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		MainWindow7.applyZoomOf(win7);
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		MainWindow7.applyZoomOf(win7);
	}
}
