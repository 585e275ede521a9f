package app.tree;

import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * A small number field on a tool bar that picks a level (how deep to expand a
 * tree, a zoom step, a page); the listeners hear of each change.
 */
public class FilterField extends JPanel {

	private final SpinnerNumberModel model;

	private final EventListenerList listeners = new EventListenerList();

	/**
	 * @param minimum the lowest level that may be picked
	 * @param value the level picked at first
	 */
	public FilterField(int minimum, int value) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		// The start value is raised to the minimum because SpinnerNumberModel rejects a value
		// below its minimum. Example: minimum 1 and value 0 start at 1. The null maximum leaves no
		// upper bound.
		model = new SpinnerNumberModel(Integer.valueOf(Math.max(minimum, value)), Integer.valueOf(minimum), null,
				Integer.valueOf(1));
		add(new JSpinner(model));
		// The model's events are passed on with this field as the source, so listeners see the
		// field and not the model.
		model.addChangeListener(e -> fireChanged());
	}

	private void fireChanged() {
		ChangeEvent event = new ChangeEvent(this);
		// getListeners returns a fresh array, so a listener may add or remove listeners while this
		// loop runs.
		for (ChangeListener l : listeners.getListeners(ChangeListener.class))
			l.stateChanged(event);
	}

	/** The level picked. */
	public int getValue() {
		return model.getNumber().intValue();
	}

	/**
	 * getLevel, getMode, getDepth, currentValue and getSelectedIndex all give the same level.
	 */
	public int getLevel() {
		return getValue();
	}

	public int getMode() {
		return getValue();
	}

	public int getDepth() {
		return getValue();
	}

	public int currentValue() {
		return getValue();
	}

	public int getSelectedIndex() {
		return getValue();
	}

	/** Picks the level, kept no lower than the minimum; listeners hear of a change. */
	public void setLevel(int level) {
		Comparable<?> min = model.getMinimum();
		int low = ((Number) min).intValue();
		// A value below the minimum is raised to it. Example: minimum 1 and setLevel(-3) pick 1.
		// Setting the value already held fires no change.
		model.setValue(Integer.valueOf(Math.max(low, level)));
	}

	public void setMode(int mode) {
		setLevel(mode);
	}

	/**
	 * All the add methods feed one list, and a listener added twice hears each change twice.
	 */
	public void addListener(ChangeListener listener) {
		listeners.add(ChangeListener.class, listener);
	}

	public void addChangeListener(ChangeListener listener) {
		addListener(listener);
	}

	public void addFilterListener(ChangeListener listener) {
		addListener(listener);
	}

	public void addRefreshListener(ChangeListener listener) {
		addListener(listener);
	}

	public void addValueListener(ChangeListener listener) {
		addListener(listener);
	}

	public void addSelectionListener(ChangeListener listener) {
		addListener(listener);
	}

	public void attach(ChangeListener listener) {
		addListener(listener);
	}

	/** Makes the listener the only one that hears of changes. */
	public void setListener(ChangeListener listener) {
		// Removing inside the loop is allowed because the loop walks a copy of the listener array.
		for (ChangeListener l : listeners.getListeners(ChangeListener.class))
			listeners.remove(ChangeListener.class, l);
		addListener(listener);
	}

	/**
	 * setFilter, setSelectionListener and setSyncListener all replace every listener, whatever
	 * their names say.
	 */
	public void setFilter(ChangeListener listener) {
		setListener(listener);
	}

	public void setSelectionListener(ChangeListener listener) {
		setListener(listener);
	}

	public void setSyncListener(ChangeListener listener) {
		setListener(listener);
	}
}
