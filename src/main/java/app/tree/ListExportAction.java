/*
 * Popup action for a ListMouseHandler's list that writes the list's items to a text file the user
 * picks. Mode 0 writes one toString line per item, and any other mode writes one CSV record per
 * item through a CsvWriter tied to the panel's document. When Strings.resources() returns
 * non-null, labels and output change: mode 0 takes the other mode's label and enablement, and each
 * writer stops after the first item. Mode 0 also adds the CSV records after its lines.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.ListModel;

class ListExportAction extends AbstractAction {
    /**
     * Only 0 is tested; every other value behaves alike.
     */
    private final int mode;

    /**
     * Its owner field is the panel that yields the document, the file chooser and the graphics
     * configuration.
     */
    final ListMouseHandler owner;

    ListExportAction(final ListMouseHandler owner, final int mode) {
        this.owner = owner;

        final Strings[] resources = Strings.resources();

        this.mode = mode;

        if (mode == 0) {
            Strings.localize(this,
              strings[3]);
            setEnabled(ContentProfile
                    .isKnownPackage(strings[0]));
            // With resources present, this overrides the label and enablement just set, so mode 0
            // then looks exactly like the other mode.
            if (resources != null) {
                Strings.localize(this,
                  strings[2]);
                setEnabled(ContentProfile
                        .isKnownPackage(strings[4]));
            }
        } else {
            Strings.localize(this,
              strings[2]);
            setEnabled(ContentProfile
                    .isKnownPackage(strings[4]));
        }
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        final Strings[] resources = Strings.resources();

        PrintWriter writer = null;
        try {
            String title;
            // The title is the chooser's second argument, fixed by mode alone, even when the
            // written output changes.
            if (mode == 0) {
                title = strings[5];
            } else {
                title = strings[6];
            }

            final File file = TreeTablePanel3
                    .getDocument(owner.owner).getFileChooser().chooseFile(
                            TreeTablePanel3
                                    .getDocument(owner.owner),
                            title,
                            owner.owner
                                    .getGraphicsConfiguration());

            if (file != null) {
                // FileWriter uses the platform default charset. Once this PrintWriter exists,
                // write errors do not throw, so the IOException catch only sees failures from the
                // chooser or from opening the file.
                writer =
                        new PrintWriter(new FileWriter(file));

                // Example with three items and resources null: mode 0 writes three lines and no
                // CSV. With resources non-null, it writes one line and then one CSV record.
                if (mode == 0) {
                    writeItems(writer);
                    if (resources != null) {
                        writeDetailedItems(writer);
                    }
                } else {
                    writeDetailedItems(writer);
                }
            }
        } catch (final IOException ex) {
            // I/O failures are reported in a dialog owned by the document with the eighth entry as
            // title; any other exception uses the second entry.
            MessageDialogs.showExceptionInOwner(
                                                    TreeTablePanel3
                                                            .getDocument(owner.owner),
                                                    strings[7],
                                                    ex);
        } catch (final Exception ex) {
            MessageDialogs.showError(strings[1],
                                                        ex);
        } finally {
            // Closing flushes the buffered output; if no file was chosen, writer stays null and
            // nothing is closed.
            if (writer != null) {
                writer.close();
            }
        }
    }

    private void writeItems(final PrintWriter writer) {
        final ListModel model =
                ListMouseHandler.getList(
                        owner
                                ).getModel();

        final Strings[] resources = Strings.resources();

        final int count = model.getSize();

        for (int i = 0; i < count; i++) {
            // A ClassCastException is thrown if the model holds anything other than Item, and the
            // general catch above reports it.
            writer.println(((Item) model.getElementAt(i)).toString());

            if (resources != null) {
                break;
            }
        }
    }

    private void writeDetailedItems(final PrintWriter writer) {
        final Strings[] resources = Strings.resources();

        final CsvWriter csvRecord =
                new CsvWriter(writer, TreeTablePanel3
                        .getDocument(
                                owner.owner));

        final ListModel model =
                ListMouseHandler.getList(
                        owner
                                ).getModel();

        final int count = model.getSize();

        for (int i = 0; i < count; i++) {
            final Item current = (Item) model.getElementAt(i);
            // Each record is the label followed by the value, and open() runs once per item after
            // both fields are added.
            csvRecord.appendString(current.getLabel());
            csvRecord.appendObject(current.getValue());
            csvRecord.open();

            if (resources != null) {
                break;
            }
        }
    }

    private final static String[] strings;

    // decodes the string table, stored in two length-prefixed parts
    static {
        // The eight slots are filled first from part one, then from part two, in order.
        final String[] s = new String[8];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0010';
        int key = 80;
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
                    mask = 51;
                    break;
                case 1:
                    mask = 104;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 8;
                    break;
                case 4:
                    mask = 110;
                    break;
                case 5:
                    mask = 115;
                    break;
                default:
                    mask = 54;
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
            // This moves to the second part with a new key and first length, and lastPart ends the
            // loop after it.
            data = "";
            dataLength = "".length();
            chunkLength = '\n';
            key = 64;
            lastPart = true;
            i = -1;
        }
        strings = s;
    }
}
