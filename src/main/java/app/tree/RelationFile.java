package app.tree;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelationFile {

    private final Map<String, List<String>> forwardLinks = new HashMap<>();
    private final Map<String, List<String>> reverseLinks = new HashMap<>();
    private String leftKey = "";
    private String rightKey = "";
    private String lastKey;
    private static final String[] tokens;

    // The tokens are stored masked in two packed blocks and unpacked once at class load.
    static {
        String[] decoded = new String[7];
        int count = unpack("", '\u0002', 70, decoded, 0);
        unpack("", '\u0003', 3, decoded, count);
        tokens = decoded;
    }

    private static int unpack(String packed, char firstLength, int base, String[] out, int count) {
        int chunkLength = firstLength;
        int at = 0;
        while (true) {
            out[count++] = unmask(packed.substring(at, at + chunkLength), base);
            at += chunkLength;
            if (at >= packed.length()) return count;
            chunkLength = packed.charAt(at);
            at++;
        }
    }

    private static String unmask(String text, int base) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0: mask = 122; break;
                case 1: mask = 49; break;
                case 2: mask = 89; break;
                case 3: mask = 106; break;
                case 4: mask = 74; break;
                case 5: mask = 70; break;
                default: mask = 81; break;
            }
            chars[index] = (char) (chars[index] ^ (base ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static RelationFile load(File file) {
        RelationFile relations = new RelationFile();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            LoadContext context = new LoadContext(file);
            String line;
            while ((line = reader.readLine()) != null) {
                context.lineNumber++;
                relations.parseLine(context, line);
            }
            return relations;
        } catch (Exception error) {
            return null;
        }
    }

    private RelationFile() {}

    private void parseLine(LoadContext context, String line) {
        try {
            if (line.isEmpty()) return;

            int commentAt = line.indexOf(tokens[4]);
            if (commentAt >= 0) line = line.substring(0, commentAt).trim();
            if (line.isEmpty()) return;

            if (line.equalsIgnoreCase(tokens[1])) return;

            parseEntry(context, line);
        } catch (Exception error) {
            String message = String.format(tokens[6], context.file.getName(), context.lineNumber, line);
            Log.logAndRefreshMenu(LogLevel.ERROR, message);
        }
    }

    private void parseEntry(LoadContext context, String line) {
        int arrowAt = line.indexOf(tokens[3]);
        if (arrowAt > 0) {
            context.leftName = leftKey = line.substring(0, arrowAt).trim();
            context.rightName = rightKey = line.substring(arrowAt + 3).trim();
            return;
        }
        if (context.leftName == null || context.rightName == null) return;

        String separator = tokens[5];
        int splitAt = line.indexOf(separator);
        if (splitAt < 0) splitAt = line.indexOf(separator = tokens[2]);

        if (splitAt < 0) splitAt = line.indexOf(separator = tokens[0]);
        if (splitAt < 0) return;

        String leftPart = line.substring(0, splitAt).trim();
        if (leftPart.isEmpty()) leftPart = lastKey;
        lastKey = leftPart;

        String rightPart = line.substring(splitAt + separator.length()).trim();
        if (leftPart.isEmpty() || rightPart.isEmpty()) return;

        link(leftPart, rightPart);
    }

    private void link(String left, String right) {
        forwardLinks.computeIfAbsent(left, key -> new ArrayList<>()).add(right);
        reverseLinks.computeIfAbsent(right, key -> new ArrayList<>()).add(left);
    }

    public List<String> neighbors(String side, String key) {
        List<String> linked = null;
        if (side.equals(leftKey)) linked = forwardLinks.get(key);
        if (side.equals(rightKey)) linked = reverseLinks.get(key);
        return linked == null ? Collections.emptyList() : linked;
    }

    public String getLeftKey() {
        return leftKey;
    }

    public String getRightKey() {
        return rightKey;
    }

    public boolean matchesKey(String cellKey) {
        return cellKey.equals(leftKey) || cellKey.equals(rightKey);
    }

}
