/*
 * Forwards both change and item events from a FilterField to the frame's selected tab, setting
 * that tab's mode to the field's selected index.
 */
package app.tree;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class PageSelectionListener implements ChangeListener, ItemListener {
   private final FilterField owner;

   final MainFrame4 mainFrame;

   PageSelectionListener(MainFrame4 mainFrame, FilterField owner) {
      this.mainFrame = mainFrame;
      this.owner = owner;
   }

   @Override
   public void stateChanged(ChangeEvent e) {
      notifyPageChanged();
   }

   @Override
   public void itemStateChanged(ItemEvent e) {
      notifyPageChanged();
   }

   /**
    * If no tab is selected the event is dropped, so the chosen mode is not kept for tabs opened
    * later.
    */
   private void notifyPageChanged() {
      int mode = owner.getSelectedIndex();
      DocumentView current = mainFrame.getCurrentPage();

      if(current != null) {
         current.setMode(mode);
      }
   }
}
