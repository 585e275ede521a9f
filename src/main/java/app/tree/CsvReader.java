/*
 * Reads delimited text records from a Reader. The constructor reads the first record, picks the
 * separator from it and keeps its fields in fields. Each readNext call reads the next non-empty
 * record into nextFields. readRecord builds one record by joining physical lines while a double
 * quote is unbalanced, then applies the stored replacement pattern. parseFields splits a record on
 * the chosen separator wherever it falls outside quotes.
 */
package app.tree;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class CsvReader {

    private char separator;

    private BufferedReader reader;

    private String currentLine;

    private List<String> fields;

    private List<String> nextFields;

    private static final String quotePattern = unscramble("");

    /**
     * The given separator is tried first, then ',' and ';'. An IOException is logged and leaves
     * fields null, as does an empty stream.
     */
    public CsvReader(Reader reader, char separator) {
        try {
            this.reader = new BufferedReader(reader);
            String firstLine = readRecord();
            if (firstLine != null) {
                // Because the caller's separator comes first in the list, it wins ties. Example:
                // with ',' passed in, "a;b;c" does not end in a candidate and counts [0,0,2], so
                // ';' is chosen.
                char sep = detectSeparator(
                        firstLine,
                        separator, ',', ';');
                this.separator = sep;
                fields = parseFields(firstLine);
            }
        } catch (IOException e) {
            Log.logValue(LogLevel.ERROR, e);
        }
    }

    /**
     * A line ending in a candidate returns that candidate at once. Otherwise the most frequent
     * candidate wins, and the earliest one wins a tie. If no candidate occurs, every count is
     * zero, so the first candidate is returned.
     */
    private static char detectSeparator(String line, char... defaults) {
        char last = line.charAt(line.length() - 1);
        for (char c : defaults) {
            if (last == c) return c;
        }
        int[] counts = new int[defaults.length];
        for (char c : line.toCharArray()) {
            for (int i = 0; i < defaults.length; i++) {
                if (c == defaults[i]) counts[i]++;
            }
        }
        int max = maxOf(counts);
        for (int i = 0; i < counts.length; i++) {
            if (counts[i] == max) return defaults[i];
        }
        return defaults[0];
    }

    /**
     * Requires at least one value, since values[0] is read unconditionally.
     */
    private static int maxOf(int... values) {
        int max = values[0];
        for (int i = 1; i < values.length; i++) {
            max = Math.max(max, values[i]);
        }
        return max;
    }

    // Joins physical lines while a quoted field is still open.
    private String readRecord() throws IOException {
        String line = reader.readLine();
        // Null marks the end of the stream; an empty line is returned unchanged so readNext can
        // skip it.
        if (line == null || line.length() == 0) return line;
        // Lines are concatenated without a line break, so a break inside a quoted field
        // disappears. If the stream ends while a quote is open, the text gathered so far is
        // returned.
        while (isQuoteOpen(line)) {
            String next = reader.readLine();
            if (next == null) break;
            line += next;
        }
        return line.replaceAll(quotePattern, "\"");
    }

    /**
     * A doubled quote adds two to the count, so it never changes the parity.
     */
    private boolean isQuoteOpen(String line) {
        int quotes = 0;
        for (char c : line.toCharArray()) {
            if (c == '"') quotes++;
        }
        return quotes % 2 == 1;
    }

    /**
     * Skips empty lines and returns false at end of stream or on an IOException. The first record
     * stays in fields and is never returned here.
     */
    public boolean readNext() {
        try {
            do {
                currentLine = readRecord();
                if (currentLine == null) return false;
            } while (currentLine.length() == 0);

            nextFields = parseFields(currentLine);
            return true;
        } catch (IOException e) {
            Log.wrapException(e);
            return false;
        }
    }

    public int getFieldCount() {
        return fields.size();
    }

    /**
     * An out-of-range index yields "" instead of an exception; the same holds for getNextField.
     */
    public String getField(int index) {
        try {
            return fields.get(index);
        } catch (Exception e) {
            return "";
        }
    }


    public int getNextFieldCount() {
        return nextFields.size();
    }

    public String getNextField(int index) {
        try {
            return nextFields.get(index);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A doubled quote emits one quote, and a lone quote toggles quoted mode. Example:
     * a,"b,""c""",d with ',' gives [a, b,"c", d].
     */
    private List<String> parseFields(String line) {
        List<String> results = new ArrayList<>();
        StringBuilder field = new StringBuilder();
        boolean inQuotes = false;

        for (int i = 0; i < line.toCharArray().length; i++) {
            char c = line.toCharArray()[i];
            if (!inQuotes && c == separator) {
                results.add(field.toString());
                field.setLength(0);
                continue;
            }
            if (c == '"') {
                char next = i + 1 < line.length() ? line.toCharArray()[i + 1] : '\0';
                if (next == '"') {
                    field.append(c);
                    i++;
                } else {
                    inQuotes = !inQuotes;
                }
                continue;
            }
            field.append(c);
        }

        // A record ending in the separator gets no trailing empty field, so "a,b," gives [a, b].
        // An empty record gives an empty list.
        if (!field.isEmpty()) {
            results.add(field.toString());
        }

        return results;
    }

    // Restores an obfuscated string constant.
    private static String unscramble(String scrambled) {
        // Each char is XORed with 70 XOR a key that cycles over seven positions, and the result is
        // interned.
        char[] chars = scrambled.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (70 ^ keyAt(i % 7)));
        }
        return new String(chars).intern();
    }

    private static int keyAt(int position) {
        switch (position) {
            case 0:
                return 9;
            case 1:
                return 47;
            case 2:
                return 85;
            case 3:
                return 76;
            case 4:
                return 41;
            case 5:
                return 121;
            default:
                return 39;
        }
    }

}
