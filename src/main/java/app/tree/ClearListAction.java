package app.tree;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearListAction extends AbstractAction {

    final MainFrame4 host;

    ClearListAction(final MainFrame4 host) {
        this.host = host;
        Strings.localize(this, strings[1]);
        putValue(strings[0],
                 KeyBindings.keyStrokeFor('F'));
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        final DocumentView frame =
                MainFrame4.callGetCurrentPage(host);
        if (frame != null) {
            frame.clearList();
        }
    }

    private final static String[] strings;

    // decodes the length-prefixed string table
    static {
        final String[] s = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u000e';
        final int key = 56;
        int i = -1;
        while (true) {
            i++;
            final char[] cs = data.substring(i, i + chunkLength).toCharArray();
            int k = 0;
            do {
                final int mask;
                switch (k % 7) {
                case 0:
                    mask = 114;
                    break;
                case 1:
                    mask = 34;
                    break;
                case 2:
                    mask = 81;
                    break;
                case 3:
                    mask = 27;
                    break;
                case 4:
                    mask = 88;
                    break;
                case 5:
                    mask = 38;
                    break;
                default:
                    mask = 2;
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
            break;
        }
        strings = s;
    }
}
