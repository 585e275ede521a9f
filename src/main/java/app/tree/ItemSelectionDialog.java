package app.tree;

import java.awt.GraphicsConfiguration;
import java.util.Set;

import javax.swing.JOptionPane;

public class ItemSelectionDialog {
    private Set<LabeledItem> selection;
    private boolean changed;
    private final boolean confirmed;
    private static final String defaultTitle;

    public ItemSelectionDialog(String title, DocumentViewer viewer, Set<LabeledItem> initial, boolean flag, GraphicsConfiguration configuration) {
        this.changed = false;
        CheckedTreePanel checkedTreePanel = new CheckedTreePanel(viewer, initial, flag);
        SizedScrollPane16 sizedScrollPane16 = new SizedScrollPane16(this, checkedTreePanel, checkedTreePanel);
        if (title == null) {
            title = Strings.localize(defaultTitle);
        }
        this.confirmed = JOptionPane.showConfirmDialog(Strings.getParentFrame(configuration), sizedScrollPane16, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION;
        if (this.confirmed) {
            this.selection = checkedTreePanel.getChecked();
            this.changed = !this.selection.equals(initial);
        }
    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

    public boolean isChanged() {
        return this.changed;
    }

    public Set<LabeledItem> getSelection() {
        return this.selection;
    }

    // decodes the key of the default title
    static {
        char[] chars = "".toCharArray();
        int pos = 0;
        do {
            char key;
            switch (pos % 7) {
                case 0: {
                    key = 'y';
                    break;
                }
                case 1: {
                    key = 'a';
                    break;
                }
                case 2: {
                    key = '\u000f';
                    break;
                }
                case 3: {
                    key = 'Z';
                    break;
                }
                case 4: {
                    key = '8';
                    break;
                }
                case 5: {
                    key = '+';
                    break;
                }
                default: {
                    key = '{';
                }
            }
            chars[pos] = (char)(chars[pos] ^ (119 ^ key));
            pos++;
        } while (pos < chars.length);
        defaultTitle = new String(chars).intern();
    }

}
