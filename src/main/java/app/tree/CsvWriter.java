/*
 * Builds delimited output lines in a buffer through chained append calls, each value followed by
 * the separator, and prints the buffered line when open() is called. A quoted flag switches
 * between two modes. Normally values are appended, while end() opens a quoted cell that appendRaw
 * fills with escaped text and newline() closes. Calls made in the wrong mode show an error dialog
 * and change nothing. Message texts come from a static table filled once when the class loads.
 */
package app.tree;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.Locale;

public class CsvWriter implements ChainWriter {

    private final PrintWriter writer;

    private final DocumentViewer project;

    private final StringBuilder buffer;

    private char separator;

    private Locale locale;

    private boolean quoted = false;

    /**
     * Ten slots, filled by the two unpack calls in the static block.
     */
    private static final String[] messages = new String[10];

    static {
        // The first call writes from slot 0 with a first chunk length of 4 and base 59. Its
        // returned count is where the second call, with first length 9 and base 122, begins
        // writing.
        int count = unpack("", 4, 59, 0);
        unpack("", 9, 122, count);
    }

    public CsvWriter(PrintWriter writer, DocumentViewer project) {
        this.writer = writer;
        this.project = project;
        buffer = new StringBuilder();
        // The looked-up text is split at the first '_' into language and country, e.g. "fr_CA"
        // gives fr and CA. Any failure, including a missing '_' making substring throw, falls back
        // to Translator's locale.
        try {
            String culture = Strings.lookup(messages[9]);
            int sep = culture.indexOf('_');
            String language = culture.substring(0, sep);
            String country = culture.substring(sep + 1);
            locale = new Locale(language, country);
        } catch (Exception ignored) {
            locale = Translator.getLocale();
        }
        if(project != null) {
            separator = project.getStatus().getOptions();
        }else{
            separator = Strings.fallback();
        }
    }

    public void setSeparator(char separator) {
        this.separator = separator;
    }

    @Override
    public ChainWriter duplicate() {
        if(quoted) {
            MessageDialogs.showErrorMessageInOwner(project, messages[7], messages[2]);
            return this;
        }
        // An empty cell is just the separator.
        buffer.append(separator);
        return this;
    }

    @Override
    public ChainWriter appendInt(int value) {
        if(quoted) {
            MessageDialogs.showErrorMessageInOwner(project, messages[7], messages[2]);
            return this;
        }
        buffer.append(value).append(separator);
        return this;
    }

    @Override
    public ChainWriter appendDouble(double value) {
        if(quoted) {
            MessageDialogs.showErrorMessageInOwner(project,
                    messages[8], messages[3]);
            return this;
        }
        // The comparison is also true for -0.0, so both zeros become an empty cell with no
        // formatting.
        if (value == 0) {
            buffer.append("").append(separator);
            return this;
        }
        // The value is formatted with the locale and messages[4], then wrapped in quotes. The
        // quotes keep any separator inside the formatted text within one cell for a quote-aware
        // parser such as CsvReader.parseFields.
        String formatted = String.format(locale, messages[4], value);
        buffer.append('"').append(formatted).append('"').append(separator);
        return this;
    }

    @Override
    public ChainWriter appendString(String value) {
        if(quoted) {
            MessageDialogs.showErrorMessageInOwner(project, messages[7], messages[2]);
            return this;
        }
        // Null or empty gives an unquoted empty cell.
        if (value == null || value.length() == 0) {
            buffer.append(separator);
            return this;
        }
        buffer.append('"');
        // Values longer than one char that start with '-' get a '_' prefix inside the quotes, so
        // "-5" is written as "_-5". A lone "-" is left unchanged.
        if (value.length() > 1 && value.charAt(0) == '-') buffer.append('_');
        appendEscaped(value);
        buffer.append('"');
        buffer.append(separator);
        return this;
    }

    @Override
    public ChainWriter appendKeyValue(int length, String value) {
        if(quoted) {
            MessageDialogs.showErrorMessageInOwner(project, messages[7], messages[2]);
            return this;
        }
        buffer.append('"');
        // Writes length copies of messages[1] before the escaped value, all in one quoted cell. A
        // length of zero or less writes none.
        for (int index = 0; index < length; index++) buffer.append(messages[1]);
        if (value != null && value.length() > 0) appendEscaped(value);
        buffer.append('"');
        buffer.append(separator);
        return this;
    }

    @Override
    public ChainWriter appendObject(Object value) {
        if (value == null) return appendString("");
        // A Magnitude is only logged here and then falls through to the remaining checks.
        if (value instanceof Magnitude) DebugLog.log(messages[5],
                value.getClass());
        if (value instanceof String) return appendString((String) value);
        if (value instanceof Measure) {
            Measure measure = (Measure) value;
            // A Measure is written as quoted text in mode one and numerically through appendDouble
            // otherwise. This branch needs a non-null project.
            return project.isModeOne()
                    ? appendString(measure.toString())
                    : appendDouble(measure.getValue());
        }
        if (value instanceof Rating2) {
            return appendString(((Rating2) value).toString());
        }
        return appendString(value.toString());
    }

    @Override
    public ChainWriter end() {
        if (quoted) {
            MessageDialogs.showErrorMessageInOwner(project, messages[7], messages[2]);
            return this;
        }
        // Opens a quoted cell with no separator. Until newline() closes it, only appendRaw and
        // newline are accepted.
        quoted = true;
        buffer.append('"');
        return this;
    }

    @Override
    public ChainWriter appendRaw(String line) {
        if(!quoted) {
            MessageDialogs.showErrorMessageInOwner(project, messages[7], messages[2]);
            return this;
        }
        appendEscaped(line);
        return this;
    }

    @Override
    public ChainWriter newline() {
        if(!quoted) {
            MessageDialogs.showErrorMessageInOwner(project, messages[7], messages[2]);
            return this;
        }
        // Closes the cell and adds the separator. Nothing reaches the writer until open() is
        // called.
        quoted = false;
        buffer.append('"');
        buffer.append(separator);
        return this;
    }

    @Override
    public void open() {
        if(quoted) {
            MessageDialogs.showErrorMessageInOwner(project, messages[7],
                    messages[2]);
            return;
        }
        // Every value ends with the separator, so the printed line carries a trailing one. The
        // buffer is cleared for the next line.
        String line = buffer.toString();
        writer.println(line);
        buffer.delete(0, buffer.length());
    }

    @Override
    public void close() { }

    private void appendEscaped(String string) {
        if (string == null) return;
        if (string.length() == 0) return;
        // If the string has no quote it is appended as is; otherwise each quote is doubled, e.g.
        // say "hi" becomes say ""hi"".
        if (string.indexOf('"') < 0) {
            buffer.append(string);
            return;
        }
        char[] chars = string.toCharArray();
        for (char c : chars) {
            if (c == '\"') {
                buffer.append('"').append('"');
            } else {
                buffer.append(c);
            }
        }
    }

    /**
     * A null or empty array yields messages[6]. The first part is kept verbatim, while later parts
     * are joined with '_' and each char that is not a letter, digit, '_', '-', '.' or space is
     * replaced by '_'. Example: ("a", "b/c") gives "a_b_c" followed by messages[0].
     */
    public static String joinSanitized(final String... parts) {
        if (parts == null || parts.length == 0) return messages[6];

        StringBuilder builder = new StringBuilder(parts[0]);
        for (int index = 1; index < parts.length; index++) {
            builder.append('_');
            String part = parts[index];
            for (char value : part.toCharArray()) {
                builder.append(sanitizeChar(value));
            }
        }
        return builder + messages[0];
    }

    private static char sanitizeChar(char c) {
        if (Character.isLetterOrDigit(c)) return c;
        if (c == '_' || c == '-' || c == '.' || c == ' ') return c;
        return '_';
    }

    public Writer getWriter() {
        return writer;
    }

    /**
     * True between end() and newline().
     */
    public boolean isQuoted() {
        return quoted;
    }

    // Restores obfuscated string constants: each chunk is preceded by its length,
    // except the first, whose length is passed in.
    private static int unpack(String packed, int firstLength, int base, int count) {
        // Returns the slot after the last one written, which the static block passes on as the
        // start of the second call.
        int length = firstLength;
        int index = 0;
        while (true) {
            messages[count++] = unscramble(packed.substring(index, index + length), base);
            index += length;
            if (index >= packed.length()) return count;
            // The length is the numeric value of the char itself.
            length = packed.charAt(index);
            index++;
        }
    }

    private static String unscramble(String scrambled, int base) {
        // Each char is XORed with base XOR a key that cycles over seven positions; this class uses
        // its own key table.
        char[] chars = scrambled.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (base ^ keyAt(i % 7)));
        }
        return new String(chars).intern();
    }

    private static int keyAt(int position) {
        switch (position) {
            case 0:
                return 122;
            case 1:
                return 117;
            case 2:
                return 81;
            case 3:
                return 102;
            case 4:
                return 107;
            case 5:
                return 125;
            default:
                return 102;
        }
    }

}
