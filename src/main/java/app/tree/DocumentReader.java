/*
 * Builds a ConfigNode tree from text read from a file or a string. File input goes through a
 * charset-sniffing stream and falls back to a charset named by a system property when sniffing
 * finds none. Every path ends in the same step, which hands the reader to a JsonParser and that
 * parser, with optional path rules, to a TreeParser.
 */
package app.tree;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.Set;

public class DocumentReader {
    private static final String charsetProperty;

    static {
        char[] nameChars = "".toCharArray();
        int chunk = 28;
        int index = 0;
        // Each character is masked with the key and a seven-step pattern
        do {
            int code;
            switch (index % 7) {
                case 0: code = 109; break;
                case 1: code = 46; break;
                case 2: code = 88; break;
                case 3: code = 8; break;
                case 4: code = 43; break;
                case 5: code = 81; break;
                default: code = 19; break;
            }
            nameChars[index] = (char) (nameChars[index] ^ (chunk ^ code));
            index++;
        } while (index < nameChars.length);
        charsetProperty = new String(nameChars).intern();
    }

    public static ConfigNode read(File file) throws IOException {
        return read(file, null);
    }

    /**
     * The sniffing stream is itself what the reader decodes, so the charset is settled before the
     * reader is built; a null from getCharset selects the system property's value.
     */
    public static ConfigNode read(File source, Set<PathRule> rules) throws IOException {
        CharsetSniffInputStream inputStream = new CharsetSniffInputStream(new FileInputStream(source));
        String charset = inputStream.getCharset();
        if (charset == null) {
            charset = System.getProperty(charsetProperty);
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset));
        return parse(reader, rules);
    }

    public static ConfigNode parse(String input) {
        return parse(new BufferedReader(new StringReader(input)), null);
    }

    /**
     * A null rules set, as passed by the shorter overloads, goes straight to TreeParser.
     */
    public static ConfigNode parse(BufferedReader reader, Set<PathRule> rules) {
        JsonParser jsonParser = new JsonParser(reader);
        return new TreeParser(jsonParser, rules).parse();
    }
}
