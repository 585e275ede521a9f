package app.tree;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Listener that reapplies the zoom when the zoom control changes */
class ZoomListener implements ChangeListener, ItemListener {
  final ContentParent owner;

  private ZoomListener(ContentParent parent) {
    owner = parent;
  }

  @Override
  public void stateChanged(ChangeEvent ev) {
    ContentParent.updateZoom(owner);
  }

  @Override
  public void itemStateChanged(ItemEvent ev) {
    ContentParent.updateZoom(owner);
  }

  ZoomListener(ContentParent parent, ContentActivationListener marker) {
    this(parent);
  }
}
