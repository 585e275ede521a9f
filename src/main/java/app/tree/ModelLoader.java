/*
 * Parses a source into an ElementNode model. Each public overload opens a SourceReader from a
 * path, a File, a named InputStream, a string or a byte array. It passes the reader to build and
 * closes it in a finally block, whether parsing succeeds or throws. build runs TokenConfigParser
 * over an HtmlLexer, optionally with a map of node filters. It wraps the parsed root in an
 * ElementNode named by the class-wide modelKey and copies in the parser's collected values as
 * attributes.
 */
package app.tree;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class ModelLoader {
    private static final String modelKey;

    static {
        char[] chars = "".toCharArray();
        int limit = chars.length;
        int i = 0;
        int key = 96;
        // XOR-decodes the encrypted name; the first character is decoded before the length is checked
        do {
            chars[i] = (char)(chars[i] ^ (key ^ masker(i)));
            ++i;
        } while (i < limit);
        String decoded = new String(chars).intern();
        modelKey = decoded;
    }

    public static ElementNode load(String path) throws IOException, ParseException2 {
        // Starts as null so the finally block closes only a reader that was actually opened; if
        // open throws, there is nothing to close.
        SourceReader reader = null;
        try {
            reader = SourceReader.open(new File(path));
            return build(reader, null);
        } finally {
            if (reader != null) reader.close();
        }
    }

    public static ElementNode load(File file) throws IOException, ParseException2 {
        SourceReader reader = null;
        try {
            reader = SourceReader.open(file);
            return build(reader, null);
        } finally {
            if (reader != null) reader.close();
        }
    }

    /**
     * Same as load(File), but with filters passed through to the parser.
     */
    public static ElementNode load(File file, Map<String, NodeFilter3> filters) throws IOException, ParseException2 {
        SourceReader reader = null;
        try {
            reader = SourceReader.open(file);
            return build(reader, filters);
        } finally {
            if (reader != null) reader.close();
        }
    }

    /**
     * Unlike the file variants, this declares only ParseException2; the caller supplies the name
     * and the stream.
     */
    public static ElementNode load(String name, InputStream stream) throws ParseException2 {
        SourceReader reader = null;
        try {
            reader = SourceReader.fromStream(name, stream);
            return build(reader, null);
        } finally {
            if (reader != null) reader.close();
        }
    }

    public static ElementNode load(String name, InputStream stream, Map<String, NodeFilter3> filters) throws ParseException2 {
        SourceReader reader = null;
        try {
            reader = SourceReader.fromStream(name, stream);
            return build(reader, filters);
        } finally {
            if (reader != null) reader.close();
        }
    }

    /**
     * The argument is the text to parse itself, read through SourceReader.fromString, not a file
     * path.
     */
    public static ElementNode loadPath(String content) throws ParseException2 {
        SourceReader reader = null;
        try {
            reader = SourceReader.fromString(content);
            return build(reader, null);
        } finally {
            if (reader != null) reader.close();
        }
    }

    public static ElementNode load(byte[] content) throws ParseException2 {
        SourceReader reader = null;
        try {
            reader = SourceReader.fromBytes(content);
            return build(reader, null);
        } finally {
            if (reader != null) reader.close();
        }
    }

    private static ElementNode build(SourceReader reader, Map<String, NodeFilter3> filters) throws ParseException2 {
        TokenConfigParser parser = new TokenConfigParser(new HtmlLexer(reader));
        // filters may be null, since every overload except the two that take a Map passes null
        // here.
        parser.setFilters(filters);
        Node root = parser.parse();
        // Every model built here gets the same name, modelKey, fixed once when the class loads.
        ElementNode model = new ElementNode(modelKey);
        // getValues is read after parse, so it holds what the parser gathered during this run.
        model.putAllAttributes(parser.getValues());
        model.setRoot(root);
        return model;
    }

    /**
     * Returns one of seven fixed values picked by i % 7, so index 7 gives the same value as index
     * 0.
     */
    private static int masker(int i) {
        int r = i % 7;
        switch (r) {
            case 0: return 16;
            case 1: return 119;
            case 2: return 59;
            case 3: return 55;
            case 4: return 58;
            case 5: return 110;
        }
        return 12;
    }
}
