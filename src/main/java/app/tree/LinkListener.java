package app.tree;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens activated hyperlinks
 */
final class LinkListener implements HyperlinkListener {
  final Item item;

  LinkListener(Item item) {
    this.item = item;
  }

  @Override
  public void hyperlinkUpdate(HyperlinkEvent ev) {
    if (ev.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      String url = ev.getURL().toString();
      Launcher2.openUrl(url, item.toString());
    }
  }
}
