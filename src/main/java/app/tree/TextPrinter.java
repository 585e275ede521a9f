/*
 * Writes table rows as text through a PrintWriter, using markup strings from a table decoded when
 * the class loads. The constructor prints three opening lines and marks a header as pending, and
 * flushHeader prints that header once, before the first cell after construction or open(). Most
 * cell methods expect inBlock to be false, end() sets it, appendRaw then writes escaped text, and
 * newline() ends the block. Calls made in the wrong state are reported through
 * MessageDialogs.showErrorMessage. All text passes through escapeChar, which swaps '<', '>' and
 * '&' for table strings.
 */
package app.tree;

import java.io.PrintWriter;

/**
 * Writes table cells through a PrintWriter.
 */
public class TextPrinter implements ChainWriter {

    private final PrintWriter out;

    /**
     * True until the header line is printed; flushHeader clears it and open() sets it again, so
     * each section gets a single header before its first cell.
     */
    private boolean pendingHeader;
    /**
     * True between end() and newline(); only in this state does appendRaw accept text.
     */
    private boolean inBlock;

    private final DocumentViewer settings;

    private static final String[] strings;

    static {
        // The strings are stored encoded and decoded once when the class is loaded.
        String[] decoded = new String[30];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 4;
        int pos = -1;
        int key = 97;
        boolean lastPart = false;
        // Same chunked XOR decoding as the key table elsewhere: each chunk's chars are XORed with
        // key and a mask chosen by index modulo 7, and the char after a chunk gives the next
        // chunk's length.
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 11;
                        break;
                    case 1:
                        mask = 46;
                        break;
                    case 2:
                        mask = 122;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 63;
                        break;
                    default:
                        mask = 83;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            // Second data string, decoded with its own chunk length and key, after which the loop
            // ends.
            data = "";
            dataLength = data.length();
            chunkLength = 13;
            pos = -1;
            key = 98;
            lastPart = true;
        }
        strings = decoded;
    }

    public TextPrinter(PrintWriter out, DocumentViewer settings) {
        this.out = out;
        this.settings = settings;

        // The opening lines go to the writer as soon as the printer is constructed, before any
        // cell call.
        out.println(strings[12]);
        out.println(strings[9]);
        out.println(strings[11]);

        pendingHeader = true;
        inBlock = false;
    }

    /**
     * Prints the header at most once per pending flag. Each cell method calls this first, so the
     * header comes before whichever cell is written first.
     */
    private void flushHeader() {
        if (pendingHeader) {
            out.println(strings[5]);
        }
        pendingHeader = false;
    }

    @Override
    public ChainWriter duplicate() {
        int displayMode = MessageDialogs.getDisplayMode();
        flushHeader();
        if (inBlock) {
            MessageDialogs.showErrorMessage(strings[26], strings[21]);
            if (displayMode != 0) {
                return this;
            }
        }
        out.println(strings[4]);
        return this;
    }

    @Override
    public ChainWriter appendInt(int v) {
        int dm = MessageDialogs.getDisplayMode();
        flushHeader();
        if (inBlock) {
            MessageDialogs.showErrorMessage(strings[16], strings[15]);
            if (dm != 0) {
                return this;
            }
        }
        out.printf(strings[28], v);
        return this;
    }

    @Override
    public ChainWriter appendDouble(double v) {
        int dm = MessageDialogs.getDisplayMode();
        flushHeader();
        if (inBlock) {
            MessageDialogs.showErrorMessage(strings[16], strings[15]);
            if (dm != 0) {
                return this;
            }
        }
        // A zero value prints a fixed line instead of the formatted number.
        if (v == 0) {
            out.println(strings[19]);
            if (dm != 0) {
                return this;
            }
        }
        // The number is formatted to text first, then placed into the cell format.
        String str = String.format(strings[2], v);
        out.printf(strings[14], str);
        return this;
    }

    @Override
    public ChainWriter appendString(String str) {
        int displayMode = MessageDialogs.getDisplayMode();
        flushHeader();
        if (inBlock) {
            MessageDialogs.showErrorMessage(strings[16], strings[15]);
            if (displayMode != 0) {
                return this;
            }
        }
        if (str == null || str.isEmpty()) {
            out.println(strings[27]);
            if (displayMode != 0) {
                return this;
            }
        }
        out.print(strings[6]);
        // Only text longer than one char gets the underscore, so a lone "-" is written as is while
        // "-5" becomes "_-5".
        if (str.length() > 1 && str.charAt(0) == '-') {
            // Text starting with a minus sign gets an underscore in front.
            out.print('_');
        }
        writeText(str);
        out.print(strings[25]);
        return this;
    }

    /**
     * Prints textPort copies of a fixed string before the text, then the escaped text if it is
     * non-empty. Example: textPort 3 with "ab" gives three copies followed by "ab"; a textPort of
     * 0 or less prints no copies.
     */
    @Override
    public ChainWriter appendKeyValue(int textPort, String str) {
        int displayDelay = MessageDialogs.getDisplayDelay();
        flushHeader();
        if (inBlock) {
            MessageDialogs.showErrorMessage(strings[16], strings[15]);
            if (displayDelay == 0) {
                return this;
            }
        }
        out.print(strings[6]);
        cells:
        {
            for (int i = 0; i < textPort; i++) {
                out.print(strings[0]);
                if (displayDelay != 0) {
                    break cells;
                }
                if (displayDelay == 0) {
                    continue;
                }
            }
            if (str != null && !str.isEmpty()) {
                writeText(str);
            }
        }
        out.println(strings[24]);
        return this;
    }

    /**
     * Dispatches on type. null becomes an empty string cell, and other unknown types go through
     * toString. A Measure is printed with a color from LevelColors in mode one, and otherwise as
     * its double value. A Rating2 is printed with its background and foreground colors.
     */
    @Override
    public ChainWriter appendObject(Object obj) {
        flushHeader();
        if (obj == null) {
            return appendString("");
        } else if (obj instanceof String) {
            return appendString((String) obj);
        } else if (obj instanceof Measure) {
            Measure w = (Measure) obj;
            if (settings.isModeOne()) {
                out.printf(strings[23], MarkupWriter.formatColor(strings[10], LevelColors.levelColor(w)), w);
                return this;
            } else {
                return appendDouble(w.getValue());
            }
        } else if (obj instanceof Rating2) {
            ColorScale rateInfo = (ColorScale) obj;
            out.printf(strings[29],
                    MarkupWriter.formatColor(strings[17], rateInfo.getBackground()),
                    MarkupWriter.formatColor(strings[22], rateInfo.getForeground()),
                    rateInfo);
            return this;
        } else {
            String str = obj.toString();
            return appendString(str);
        }
    }

    /**
     * Starts a raw block: the opening is printed without a line end so appendRaw text follows on
     * the same line.
     */
    @Override
    public ChainWriter end() {
        int displayMode = MessageDialogs.getDisplayMode();
        flushHeader();
        if (inBlock) {
            MessageDialogs.showErrorMessage(strings[16], strings[15]);
            if (displayMode != 0) {
                return this;
            }
        }
        inBlock = true;
        out.print(strings[18]);
        return this;
    }

    @Override
    public ChainWriter appendRaw(String s) {
        int dm = MessageDialogs.getDisplayMode();
        if (!inBlock) {
            MessageDialogs.showErrorMessage(strings[16], strings[15]);
            if (dm != 0) {
                return this;
            }
        }
        // Escaped but with no line end added; several calls append to the same line until
        // newline().
        writeText(s);
        return this;
    }

    @Override
    public ChainWriter newline() {
        int dm = MessageDialogs.getDisplayMode();
        if (!inBlock) {
            MessageDialogs.showErrorMessage(strings[16], strings[15]);
            if (dm != 0) {
                return this;
            }
        }
        inBlock = false;
        // Closes the block with a line end and clears inBlock so cell methods work again.
        out.println(strings[24]);
        return this;
    }

    /**
     * Refused while inside a block. Otherwise it flushes any pending header, prints a section line
     * and marks a new header as pending for the next cell.
     */
    @Override
    public void open() {
        if (inBlock) {
            MessageDialogs.showErrorMessage(strings[16], strings[15]);
            return;
        }
        flushHeader();
        out.println(strings[7]);
        pendingHeader = true;
    }

    /**
     * Does nothing; the PrintWriter stays open for its owner.
     */
    @Override
    public void close() {
    }

    /**
     * Escapes one char at a time; null and empty text print nothing.
     */
    private void writeText(String str) {
        if (str == null) return;
        if (str.isEmpty()) return;
        for (char c : str.toCharArray()) {
            out.print(escapeChar(c));
        }
    }

    /**
     * Joins tokens with '_', escapes every token except the first, and appends a suffix from the
     * table. Example: "a" and "b<" give "a_b", then the escape for '<', then the suffix. Null or
     * empty input returns a fixed table string instead.
     */
    public static String joinIdentifier(String... tokens) {
        int displayDelay = MessageDialogs.getDisplayDelay();
        if (tokens != null && tokens.length != 0) {
            StringBuilder builder = new StringBuilder(tokens[0]);
            for (int i = 1; i < tokens.length; i++) {
                builder.append('_');
                String token = tokens[i];
                if (displayDelay != 0) return token;
                char[] chars = token.toCharArray();
                int length = chars.length;
                for (int j = 0; j < length; j++) {
                    char c = chars[j];
                    builder.append(escapeChar(c));
                    if (displayDelay != 0) {
                        break;
                    }
                    if (displayDelay == 0) {
                        continue;
                    }
                }
                if (displayDelay != 0) {
                    break;
                }
            }
            return builder + strings[1];
        }
        return strings[20];
    }

    /**
     * Each of the three markup characters maps to its own table string; every other char comes
     * back as a one-char string.
     */
    private static String escapeChar(char c) {
        if (c == '<') {
            return strings[13];
        }
        if (c == '>') {
            return strings[8];
        }
        if (c == '&') {
            return strings[3];
        }
        return String.valueOf(c);
    }
}
