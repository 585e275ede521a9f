/*
 * Swing action that exports the host's current page as text to a file the user picks, passing
 * includeHeader on to the page's own export method, then shows the file's path. Its label depends
 * on both the constructor flag and whether Strings.resources() is non-null. A busy cursor covers
 * the write, and errors go to dialogs titled with the host's title.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.AbstractAction;

class SettingsExportAction extends AbstractAction {

    /**
     * This is passed unchanged to DocumentView.export on each click.
     */
    private final boolean includeHeader;

    final MainFrame4 host;

    SettingsExportAction(final MainFrame4 host, final boolean flag) {
        // Only null versus non-null matters here; the array's contents are never read.
        final Object[] guard = Strings.resources();
        this.host = host;
        includeHeader = flag;

        final String title = strings[7];
        final String help = Strings.getText(strings[3]);
        // Example: with flag true and guard null, the label text comes from entry 1. With flag
        // true and guard non-null, or flag false, it is the lower-cased entry 6, so only the first
        // case gives a distinct label.
        if (flag) {
            Strings.localizeWithTexts(this, title, Strings.getText(strings[1]), help);
            if (guard != null) {
                Strings.localizeWithTexts(this, title, Strings.localize(strings[6], TextStyle2.Lower), help);
            }
        } else {
            Strings.localizeWithTexts(this, title, Strings.localize(strings[6], TextStyle2.Lower), help);
        }

        // Enablement is fixed at construction by whether ContentProfile knows entry 2 as a
        // package.
        setEnabled(ContentProfile.isKnownPackage(strings[2]));
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        PrintWriter writer = null;
        try {
            final DocumentView frame =
                    MainFrame4.callGetCurrentPage(host);
            if (frame != null) {
                // Entries 0 and 4 are joined by CsvWriter.joinSanitized, and the result is passed
                // as the chooser's second argument.
                final String suggestedFileName =
                        CsvWriter
                                .joinSanitized(new String[] {
                                        strings[0],
                                        strings[4] });
                final File file = MainFrame4.getSession(host).getFileChooser()
                        .chooseFile(MainFrame4.getSession(host),
                                          suggestedFileName,
                                          MainFrame4.getFrame(host)
                                                  .getGraphicsConfiguration());

                // A null file ends the click without creating a writer or showing any message.
                if (file != null) {
                    writer =
                            new PrintWriter(new FileWriter(file));
                    // beginBusy comes after the file is opened, so a failure to open it leaves no
                    // busy state to undo, though endBusy still runs in finally.
                    WindowUtil.beginBusy(MainFrame4.getFrame(host));
                    // The page writes through the PrintWriter, which does not throw on write
                    // errors, so the IOException catch sees only failures from choosing or opening
                    // the file.
                    frame.export(writer,
                                                  includeHeader);
                    MessageDialogs.showInfoInOwner(
                                                             MainFrame4.getSession(host),
                                                             Strings.getText(strings[5]),
                                                             file.getAbsolutePath());
                }
            }
        } catch (final IOException ex) {
            // The IOException catch must come before the general Exception catch to compile; other
            // exceptions get a plain error dialog.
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
            // Close runs even after a failed export, which flushes whatever the page wrote.
            if (writer != null) {
                writer.close();
            }
            WindowUtil.endBusy(MainFrame4.getFrame(host));
        }
    }

    private final static String[] strings;

    // decodes the string table, stored in two length-prefixed parts
    static {
        // The eight slots are filled in order across both parts.
        final String[] s = new String[8];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\n';
        int key = 43;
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
                    mask = 81;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 20;
                    break;
                case 4:
                    mask = 97;
                    break;
                case 5:
                    mask = 97;
                    break;
                default:
                    mask = 89;
                    break;
                }
                cs[k] = (char) (cs[k] ^ (key ^ mask));
                k++;
            } while (k < cs.length);
            s[count++] = new String(cs).intern();
            if ((i += chunkLength) < dataLength) {
                chunkLength = data.charAt(i);
                continue;
            }
            if (lastPart) {
                break;
            }
            // This switches to the second part with its own key and initial chunk length; lastPart
            // makes the next time the data runs out end the loop.
            data = "";
            dataLength = "".length();
            chunkLength = '\t';
            key = 83;
            lastPart = true;
            i = -1;
        }
        strings = s;
    }
}
