/*
 * Splits one text line into an indentation width, a tag name written between angle brackets,
 * {name=value} attributes and any trailing text. parse scans the characters with a three-state
 * machine: state 0 measures indentation until '<' or other text, state 1 collects the tag up to
 * '>', and state 2 reads brace groups until other text becomes the remainder. A "//" pair ends the
 * scan in any state that reaches it. Failures are logged and give null, and toString formats
 * through a label table that the static initializer builds once with unscramble.
 */
package app.tree;

import java.util.HashMap;
import java.util.Map;

/**
 * Parses one line into its indentation column, tag, attributes and remainder.
 */
class ParsedTag {
    /**
     * Indentation width, where a space counts 1 and a tab 8, so "\t  <a>" gives 10.
     */
    int column;
    String tag;
    Map<String, String> attributes;
    String remainder;

    /**
     * @param s the line to parse
     * @return a ParsedTag object, or null if the line holds neither a tag nor any other text
     */
    static ParsedTag parse(String s) {
        // Read once before the loop; when false, a non-empty line gives a ParsedTag with column 0,
        // no tag and no remainder instead of null.
        boolean enabled = Lang.bool();
        try {
            String tag = null;
            Map<String, String> attributes = new HashMap<>();
            String remainder = null;
            int nwscol = 0;
            int state = 0;
            int tagStart = 0;
            boolean stopped = false;

            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (!enabled) {
                    // leaves without parsing and without the empty-line check below
                    stopped = true;
                    break;
                }
                // the rest of the line is a comment
                if (i + 1 < s.length() && c == '/' && s.charAt(i + 1) == '/') {
                    break;
                }

                switch (state) {
                    case 0:
                        if (c == ' ') {
                            nwscol++;
                        } else if (c == '\t') {
                            nwscol += 8;
                        } else if (c == '<') {
                            state = 1;
                            tagStart = i + 1;
                        } else {
                            remainder = s.substring(i);
                            // Jumping i to the end stops the loop once the remainder has taken the
                            // rest of the line.
                            i = s.length();
                        }
                        break;

                    case 1:
                        if (c == '>') {
                            state = 2;
                            // The tag is everything up to the first '>' and may be empty; with no
                            // '>' it stays null, so "<abc" returns null.
                            tag = s.substring(tagStart, i);
                        }
                        break;

                    case 2:
                        if (Character.isWhitespace(c)) {
                            break;
                        } else if (c == '{') {
                            try {
                                // If there is no '}', the attribute runs to the end of the line.
                                int closeBracket = s.indexOf('}', i);
                                if (closeBracket < 0) {
                                    closeBracket = s.length();
                                }

                                String attribute = s.substring(i + 1, closeBracket);
                                if (attribute.length() == 0) attribute = labels[0];
                                // The loop increment then steps past the closing brace.
                                i = closeBracket;
                                int equal = attribute.indexOf('=');
                                if (equal < 0) {
                                    // A group without '=' stores its whole text as the name,
                                    // paired with a fixed label.
                                    attributes.put(attribute, labels[2]);
                                    break;
                                }
                                String attributeName = attribute.substring(0, equal).trim();
                                String attributeValue = attribute.substring(equal + 1).trim();
                                if (attributeValue.length() > 0) {
                                    int last = attributeValue.length() - 1;
                                    char c0 = attributeValue.charAt(0);
                                    char cZ = attributeValue.charAt(last);
                                    // One matching pair of quotes is stripped, so {k = "v"} stores
                                    // k mapped to v.
                                    if (c0 == '\'' && cZ == '\'') {
                                        attributeValue = attributeValue.substring(1, last);
                                    }
                                    if (c0 == '"' && cZ == '"') {
                                        attributeValue = attributeValue.substring(1, last);
                                    }
                                }
                                attributes.put(attributeName, attributeValue);
                            } catch (Exception e) {
                                // i already points at the closing brace here, so the remainder
                                // starts there. A value that is a single quote character reaches
                                // this path.
                                remainder = s.substring(i);
                                i = s.length();
                            }
                        } else {
                            remainder = s.substring(i);
                            i = s.length();
                        }
                        break;
                }
            }

            // stopped is set only by the enabled check, so a blank or comment-only line gives null
            // only when parsing ran.
            if (!stopped && tag == null && remainder == null) {
                return null;
            }

            ParsedTag pt = new ParsedTag();
            pt.column = nwscol;
            pt.tag = tag;
            pt.attributes = attributes;
            pt.remainder = remainder;
            return pt;
        } catch (Exception e) {
            // The bad line is logged first, then the exception, and the caller gets null.
            Log.logAndRefreshMenu(LogLevel.ERROR, s);
            Log.logValue(LogLevel.ERROR, e);
            return null;
        }
    }

    @Override
    public String toString() {
        // Attributes are left out of the text; only column, tag and remainder are formatted.
        return String.format(labels[1], column, tag, remainder);
    }

    private static final String[] labels;

    static {
        final String constants = "";
        String[] decoded = new String[3];
        int count = 0;
        // the first segment is 5 chars long, each later one is preceded by its length
        int segmentLength = 5;
        int start = 0;
        while (true) {
            decoded[count++] = unscramble(constants.substring(start, start + segmentLength).toCharArray()).intern();
            start += segmentLength;
            if (start >= constants.length()) {
                break;
            }
            // The length prefix is a char taken as its numeric value, and start++ skips past it.
            segmentLength = constants.charAt(start);
            start++;
        }
        labels = decoded;
    }

    /**
     * XORs each char in place with a key picked by its position mod 7, so applying it twice gives
     * back the input; position 2 uses 0 and stays unchanged.
     */
    private static String unscramble(char[] arr) {
        for (int j = 0; j < arr.length; j++) {
            int mask = j % 7;
            switch (mask) {
                case 0:
                    arr[j] = (char) (arr[j] ^ 46);
                    break;

                case 1:
                    arr[j] = (char) (arr[j] ^ 95);
                    break;

                case 2:
                    arr[j] = (char) (arr[j] ^ 0);
                    break;

                case 3:
                    arr[j] = (char) (arr[j] ^ 78);
                    break;

                case 4:
                    arr[j] = (char) (arr[j] ^ 115);
                    break;

                case 5:
                    arr[j] = (char) (arr[j] ^ 57);
                    break;

                default:
                    arr[j] = (char) (arr[j] ^ 122);
                    break;
            }
        }
        return new String(arr);
    }
}
