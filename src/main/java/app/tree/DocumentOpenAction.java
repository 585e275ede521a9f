/*
 * Swing action that writes the session state of the host's current page to a file the user picks,
 * through a CompactXmlWriter, then shows the file's absolute path. The host supplies the current
 * page, the session, the file chooser and the window whose busy cursor brackets the export.
 * Nothing happens if there is no current page or the chooser returns null.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;

class DocumentOpenAction extends AbstractAction {

    final MainFrame4 host;

    DocumentOpenAction(final MainFrame4 host) {
        this.host = host;
        // The label comes from the fourth table entry. The action is enabled only if
        // ContentProfile knows the second entry as a package, and this is checked once at
        // construction, not on each click.
        Strings.localize(this, strings[3]);
        setEnabled(ContentProfile
                .isKnownPackage(strings[1]));
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Declared outside the try so that the finally block can finish it on every exit,
        // including when exportStates throws part way through.
        CompactXmlWriter writer = null;
        try {
            final DocumentView frame =
                    MainFrame4.callGetCurrentPage(host);
            if (frame != null) {
                final File file =
                        MainFrame4
                                .getSession(host)
                                .getFileChooser()
                                .chooseFile(
                                                MainFrame4
                                                        .getSession(host),
                                                strings[4],
                                                MainFrame4.getFrame(
                                                        host)
                                                        .getGraphicsConfiguration());
                // A null file means no selection, so no writer is created and no dialog is shown.
                if (file != null) {
                    writer =
                            new CompactXmlWriter(file,
                                                         strings[2],
                                                         MainFrame4
                                                                 .getSession(
                                                                         host));
                    // The busy state is set only after the writer exists, but the endBusy in
                    // finally runs on every path, including the early returns.
                    WindowUtil.beginBusy(MainFrame4.getFrame(host));
                    XmlModelIo.exportStates(
                                                           writer,
                                                           MainFrame4
                                                                   .getSession(
                                                                           host),
                                                           null,
                                                           null,
                                                           MainFrame4
                                                                   .getFrame(
                                                                           host)
                                                                   .getGraphicsConfiguration());
                    // Reached only if exportStates returned normally; the message text is looked
                    // up from the first table entry.
                    MessageDialogs.showInfoInOwner(
                                                             MainFrame4
                                                                     .getSession(
                                                                             host),
                                                             Strings.getText(strings[0]),
                                                             file.getAbsolutePath());
                }
            }
        } catch (final IOException ex) {
            // The IOException catch must stay before the general Exception catch, or Java rejects
            // it as unreachable; other failures get the plain error dialog with the host's title.
            MessageDialogs.showExceptionInOwner(
                                                        MainFrame4
                                                                .getSession(host),
                                                        MainFrame4
                                                                .getTitle(host),
                                                        ex);
        } catch (final Exception ex) {
            MessageDialogs.showError(MainFrame4
                                                    .getTitle(host), ex);
        } finally {
            if (writer != null) {
                writer.finish();
            }
            WindowUtil.endBusy(MainFrame4.getFrame(host));
        }
    }

    private final static String[] strings;

    // decodes the string table, stored in two length-prefixed parts
    static {
        // The second part's strings go on from count, so the indexes used above run across both
        // parts in order.
        final String[] s = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\n';
        int key = 123;
        boolean lastPart = false;
        int i = -1;
        while (true) {
            i++;
            final char[] cs = data.substring(i, i + chunkLength).toCharArray();
            int k = 0;
            do {
                final int mask;
                switch (k % 7) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 10;
                    break;
                case 4:
                    mask = 120;
                    break;
                case 5:
                    mask = 66;
                    break;
                default:
                    mask = 99;
                    break;
                }
                // Each char is XORed with key ^ mask, and the mask cycles with k modulo 7; since k
                // restarts at zero per chunk, the cycle restarts for every string.
                cs[k] = (char) (cs[k] ^ (key ^ mask));
                k++;
            } while (k < cs.length);
            s[count++] = new String(cs).intern();
            // After a chunk, i points at the char holding the next chunk's length, and the loop's
            // i++ steps past it.
            if ((i += chunkLength) < dataLength) {
                chunkLength = data.charAt(i);
                continue;
            }
            if (lastPart) {
                break;
            }
            // Once the first part is used up, this switches to the second part with its own key
            // and first length; lastPart makes the next exhaustion end the loop.
            data = "";
            dataLength = "".length();
            chunkLength = '\n';
            key = 126;
            lastPart = true;
            i = -1;
        }
        strings = s;
    }
}
