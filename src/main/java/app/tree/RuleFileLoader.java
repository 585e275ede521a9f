package app.tree;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuleFileLoader {

    private static final Map<String, Map<String, Map<String, List<String>>>> forwardLinks =
            new HashMap<String, Map<String, Map<String, List<String>>>>();

    private static final Map<String, Map<String, Map<String, List<String>>>> reverseLinks =
            new HashMap<String, Map<String, Map<String, List<String>>>>();

    private static String lastGroup;

    private static final String[] strings;

    static {
        // Decode the string table
        String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 2;
        int position = -1;
        int key = 79;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 34;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 103;
                        break;
                    case 3:
                        mask = 37;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 108;
                        break;
                    default:
                        mask = 120;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = 2;
            position = -1;
            key = 107;
        }
        strings = decoded;
    }

    /**
     * Load rule definitions from the specified file.
     *
     * @param file - The rule source file
     */
    public static void load(File file) {
        try (BufferedReader reader =
                new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            ParseState state = new ParseState(file);
            state.mode = 0;
            String text = "";
            while ((text = reader.readLine()) != null) {
                state.lineNumber++;
                parseLine(state, text);
            }
        } catch (Exception e) {
            // ignore the failure
        }
    }

    // Process a single line from the file
    private static void parseLine(ParseState state, String text) {
        try {
            if (text.isEmpty()) {
                return;
            }
            // Cut the line at the marker, if present
            int commentIndex = text.indexOf(strings[6]);
            if (commentIndex >= 0) {
                text = text.substring(0, commentIndex).trim();
            }
            if (text.isEmpty()) {
                return;
            }
            // Check for mode switch markers
            if (text.equalsIgnoreCase(strings[4])) {
                state.mode = 0;
                return;
            }
            if (text.equalsIgnoreCase(strings[1])) {
                state.mode = 1;
                return;
            }
            // Parse according to current mode
            switch (state.mode) {
                case 0:
                    parseLink(state, text);
                    break;
                case 1:
                    parseEntry(text);
                    break;
            }
        } catch (Exception e) {
            Log.logAndRefreshMenu(LogLevel.ERROR,
                    String.format(strings[8], state.file.getName(), state.lineNumber, text));
        }
    }

    // Parse a link definition: a key/value header line, or a line of group mappings
    private static void parseLink(ParseState state, String text) throws Exception {
        int arrowIndex = text.indexOf(strings[2]);
        if (arrowIndex > 0) {
            // Header line: key and value around the marker
            state.key = text.substring(0, arrowIndex).trim();
            state.value = text.substring(arrowIndex + 3).trim();
        } else {
            // Group mapping line, ignored until a header has been read
            if (state.key == null || state.value == null) {
                return;
            }
            // Find the separator used in this line
            String separator = strings[5];
            int sepIndex = text.indexOf(separator);
            if (sepIndex < 0) {
                separator = strings[3];
                sepIndex = text.indexOf(separator);
            }
            if (sepIndex < 0) {
                separator = strings[7];
                sepIndex = text.indexOf(separator);
            }
            if (sepIndex < 0) {
                throw new Exception();
            }
            String start = text.substring(0, sepIndex).trim();
            if (start.isEmpty()) {
                start = lastGroup;
            }
            lastGroup = start;
            String end = text.substring(sepIndex + separator.length()).trim();
            if (start.isEmpty() || end.isEmpty()) {
                return;
            }
            addLink(state.key, start, state.value, end);
            // Also add the link with key and value swapped
            addLink(state.value, end, state.key, start);
        }
    }

    // Parse an entry line of space separated tokens, the third being "topic:item"
    private static void parseEntry(String text) {
        List<String> tokens = Splitter.split(text, ' ');
        if (!tokens.get(1).equalsIgnoreCase(strings[0])) {
            return;
        }
        String group = tokens.get(0);
        String locator = tokens.get(2);
        int colonIndex = locator.indexOf(':');
        String topicName = locator.substring(0, colonIndex);
        String itemName = locator.substring(colonIndex + 1);
        Topic topic = Topic.obtain(topicName);
        TreeNode4 item = topic.getOrAddItem(itemName);
        Map<String, List<TreeNode4>> groups = topic.getGroups();
        List<TreeNode4> items = groups.get(group);
        if (items == null) {
            items = new ArrayList<TreeNode4>();
            groups.put(group, items);
        }
        items.add(item);
    }

    // Add a link to forward and reverse maps
    private static void addLink(String keyA, String groupA, String keyB, String groupB) {
        // Update forward map
        Map<String, Map<String, List<String>>> threeLevels = forwardLinks.get(keyA);
        if (threeLevels == null) {
            threeLevels = new HashMap<String, Map<String, List<String>>>();
            forwardLinks.put(keyA, threeLevels);
        }
        Map<String, List<String>> innerLevels = threeLevels.get(keyB);
        if (innerLevels == null) {
            innerLevels = new HashMap<String, List<String>>();
            threeLevels.put(keyB, innerLevels);
        }
        List<String> lastLevels = innerLevels.get(groupA);
        if (lastLevels == null) {
            lastLevels = new ArrayList<String>();
            innerLevels.put(groupA, lastLevels);
        }
        lastLevels.add(groupB);

        // Update reverse map
        Map<String, Map<String, List<String>>> rThreeLevels = reverseLinks.get(keyB);
        if (rThreeLevels == null) {
            rThreeLevels = new HashMap<String, Map<String, List<String>>>();
            reverseLinks.put(keyB, rThreeLevels);
        }
        Map<String, List<String>> rMiddleLevels = rThreeLevels.get(keyA);
        if (rMiddleLevels == null) {
            rMiddleLevels = new HashMap<String, List<String>>();
            rThreeLevels.put(keyA, rMiddleLevels);
        }
        List<String> rInnerLevels = rMiddleLevels.get(groupB);
        if (rInnerLevels == null) {
            rInnerLevels = new ArrayList<String>();
            rMiddleLevels.put(groupB, rInnerLevels);
        }
        rInnerLevels.add(groupA);
    }
}
