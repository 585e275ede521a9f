/*
 * Handles hyperlink activations in one of two modes fixed by the constructor used. In item mode,
 * set up with an item, an activated link's URL is opened through Launcher2 along with the item's
 * text. In help-window mode, set up with a window, editor pane and page id, each activation goes
 * to pageUpdate. There a prefixed link naming an existing page toggles that page's flag, and any
 * other link opens a modal dialog to edit a value. After either change the page text is rebuilt
 * and the caret restored.
 */
package app.tree;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Opens activated hyperlinks
 */
final class LinkListener implements HyperlinkListener {
  /**
   * Set only by the item constructor; it is null in help-window mode.
   */
  final Item item;

  LinkListener(Item item) {
    this.item = item;
    this.editorPane = null;
    this.pageId = null;
    this.notebook = null;
  }

  @Override
  public void hyperlinkUpdate(HyperlinkEvent ev) {
    // Only the three-argument constructor sets the window, so this check selects the mode and must
    // come first, since item is null in that mode.
    if (notebook != null) {
      pageUpdate(ev);
      return;
    }
    // Hover enter and exit events are ignored; only a click opens the URL.
    if (ev.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      String url = ev.getURL().toString();
      Launcher2.openUrl(url, item.toString());
    }
  }

    private final JEditorPane editorPane;
    private final String pageId;
    final HelpWindow notebook;
    private static final String linkPrefix;

    // decodes the XOR-masked constant
    static {
        char[] chars = "".toCharArray();
        int index = 0;

        do {
            int mask;

            switch (index % 7) {
                case 0:
                    mask = 109;
                    break;

                case 1:
                    mask = 30;
                    break;

                case 2:
                    mask = 49;
                    break;

                case 3:
                    mask = 32;
                    break;

                case 4:
                    mask = 76;
                    break;

                case 5:
                    mask = 69;
                    break;

                default:
                    mask = 48;
                    break;
            }

            // Each character is combined with 101 and a mask picked by its position modulo 7.
            chars[index] = (char) (chars[index] ^ (101 ^ mask));
            index++;
        }
        while (index < chars.length);

        linkPrefix = new String(chars).intern();
    }

    LinkListener(HelpWindow n, JEditorPane p, String r) {
        item = null;
        notebook = n;
        editorPane = p;
        pageId = r;
    }

    /** A link on a page of the help window: flips a page's mark, or edits a topic's value. */
    private void pageUpdate(HyperlinkEvent e) {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            try {
                String name = e.getDescription();
                // Saved before setText, which moves the caret, so the reader's place can be put
                // back after the rebuild.
                int mark = editorPane.getCaretPosition();

                if (name.startsWith(linkPrefix)) {
                    // The page name is the description minus its first two characters.
                    name = name.substring(2);

                    // A prefixed link whose name is not a page falls through and is treated as a
                    // value edit.
                    if (HelpWindow.getDocument(notebook).containsPage(name)) {
                        HelpWindow.getOptions(notebook)
                            .setFlag(name, !HelpWindow.getOptions(notebook).isFlagged(name));

                        editorPane.setText(HelpWindow.buildPageContentFor(notebook, pageId));
                        editorPane.setCaretPosition(mark);
                        return;
                    }
                }

                LinkTarget target = new LinkTarget(notebook, name);
                BorderedDialog dialog = new BorderedDialog(HelpWindow.getText(notebook), target,
                    editorPane.getGraphicsConfiguration());

                // The value is stored and the page rebuilt only when the dialog returns 0; any
                // other result leaves the options untouched.
                if (dialog.showModal() == 0) {
                    HelpWindow.getOptions(notebook).setValue(name, target.getValue());

                    editorPane.setText(HelpWindow.buildPageContentFor(notebook, pageId));
                    editorPane.setCaretPosition(mark);
                }
            }
            catch (Exception ex) {
                // Failures are logged instead of thrown, so later clicks on the page are still
                // handled.
                DebugLog.log(ex);
            }
        }
    }
}
