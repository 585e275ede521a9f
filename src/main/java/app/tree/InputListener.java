package app.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

final class InputListener implements ActionListener {
    final InputPanel owner;
    private static final String[] strings;

    private InputListener(InputPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String text = InputPanel.getInputField(owner).getText();
        try {
            InputPanel.setValue(owner, NumberText.parsePercent(text));
            owner.refreshPanel();
        } catch (ParseException ex) {
            MessageDialogs.showWarningWithOwner(Strings.localize(strings[2]), InputPanel.getViewer(owner), Strings.formatText(strings[1], text));
        } catch (Exception ex) {
            MessageDialogs.showExceptionInOwner(InputPanel.getViewer(owner), Strings.localize(strings[0]), ex);
        }
    }

    InputListener(InputPanel owner, Stub stub) {
        this(owner);
    }

    static {
        // Decodes the string table
        String[] parts = new String[3];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLen = '\u0005';
        int pos = -1;
        l1:
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLen).toCharArray();
            int remaining = chars.length;
            int idx = 0;
            int key = 17;
            int mode = (remaining <= 1) ? 0 : 1;
            while (true) {
                if (mode == 0) {
                    int mixKey = key;
                    int charIdx = idx;
                    while (true) {
                        int mask;
                        switch (idx % 7) {
                            case 0:
                                mask = 'a';
                                break;
                            case 1:
                                mask = '\u001b';
                                break;
                            case 2:
                                mask = 'H';
                                break;
                            case 3:
                                mask = 'L';
                                break;
                            case 4:
                                mask = 'F';
                                break;
                            case 5:
                                mask = '\u0013';
                                break;
                            default:
                                mask = ')';
                                break;
                        }
                        chars[charIdx] = (char) (chars[charIdx] ^ (mixKey ^ mask));
                        idx++;
                        if (key != 0) {
                            break;
                        }
                        mixKey = key;
                        charIdx = key;
                    }
                    mode = 1;
                    continue;
                }
                if (remaining <= idx) {
                    String decoded = new String(chars).intern();
                    parts[index++] = decoded;
                    if ((pos += chunkLen) < encodedLength) {
                        chunkLen = encoded.charAt(pos);
                        break;
                    }
                    strings = parts;
                    break l1;
                }
                mode = 0;
            }
        }
    }
}
