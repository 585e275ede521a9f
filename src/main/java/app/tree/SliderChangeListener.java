/*
 * Forwards filter-field changes to the frame's content. Change events and item events alike read
 * the field's current value and pass it to applyValue.
 */
package app.tree;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderChangeListener implements ChangeListener, ItemListener {
    private final FilterField slider;
    final MainFrame owner;

    SliderChangeListener(MainFrame owner, FilterField slider) {
        this.owner = owner;
        this.slider = slider;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        this.notifyValueChanged();
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        this.notifyValueChanged();
    }

    /**
     * Reads the value from the field, not from the event, so both event kinds behave identically.
     */
    private void notifyValueChanged() {
        int value = this.slider.currentValue();
        MainFrame.getContent(this.owner).applyValue(value);
    }
}
