/*
 * Applies the zoom typed in a ZoomDialog2's toolbar field when the field fires its action event.
 * The text is parsed as a percentage, stored in the dialog, then passed to the dialog's ZoomView2.
 * A parse failure shows a warning that includes the typed text, and any other exception is shown
 * in an error dialog. The message texts come from a table that the static block fills when the
 * class loads.
 */
package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

class ZoomFieldListener implements ActionListener {
    final ZoomDialog2 dialog;

    ZoomFieldListener(ZoomDialog2 arg) {
        dialog = arg;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String field = ZoomDialog2.getZoomField(dialog).getText();
        try {
            // The value is stored before the view update, so it stays stored even if the view's
            // setZoom throws.
            ZoomDialog2.setZoom(dialog,NumberText.parsePercent(field));
            ZoomDialog2.getView(dialog).setZoom(ZoomDialog2.getZoom(dialog));
        }
        catch (ParseException ex) {
            MessageDialogs.showWarningWithOwner(
                    Strings.get(messages[2]),
                    ZoomDialog2.getGraph(dialog),
                    Strings.format(messages[0], field)); 
        } 
        catch (Exception ex) {
            MessageDialogs.showExceptionInOwner(
                    ZoomDialog2.getGraph(dialog),
                    Strings.get(messages[1]), 
                    ex);
        }
    }

    private static final int[] MASK = {43, 60, 55, 104, 60, 66, 34};

    private static final String[] messages;

    static {
        String input = "";
        String[] decoded = new String[3];
        int count = 0;
        int length = input.length();
        // the first chunk is 20 chars long; each later chunk is preceded by its length
        int chunkLength = 20;
        int pos = -1;
        while (true) {
            pos++;
            decoded[count++] = decode(input.substring(pos, pos + chunkLength));
            pos += chunkLength;
            if (pos >= length) break;
            chunkLength = input.charAt(pos);
        }
        messages = decoded;
    }

    private static String decode(String chunk) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            // Each char is XORed with 41 ^ MASK[i % 7], so the key repeats every seven chars.
            chars[i] ^= 41 ^ MASK[i % 7];
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
