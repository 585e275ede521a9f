package app.tree;

import java.awt.Color;

public class Legend {
    public static final Color redColor;
    public static final Color lightBlueColor;
    public static final Color blueColor;
    public static final Color greenColor;
    public static final Color alertColor;
    public static final Color lightRedColor;
    public static final Color lightGrayColor;
    /** The fill of the items picked in a graph. */
    public static final Color HIGHLIGHT = Color.GREEN;
    private static String legendHtml;
    private static String summaryHtml;
    private static final String[] strings;

    static String getLegendHtml() {
        if (legendHtml == null) {
            StringBuilder builder = new StringBuilder();
            builder.append(strings[5]).append(strings[2]);
            appendColorEntry(builder, strings[18], lightBlueColor);
            appendColorEntry(builder, strings[15], blueColor);
            appendColorEntry(builder, strings[14], greenColor);
            appendColorEntry(builder, strings[16], alertColor);
            appendColorEntry(builder, strings[9], lightRedColor);
            appendColorEntry(builder, strings[3], lightGrayColor);
            builder.append(strings[12]).append(strings[7]);
            legendHtml = builder.toString();
        }
        return legendHtml;
    }

    static String getSummaryHtml() {
        if (summaryHtml == null) {
            StringBuilder builder = new StringBuilder();
            builder.append(strings[0]).append(strings[17]);
            appendColorEntry(builder, strings[11], blueColor);
            appendColorEntry(builder, strings[13], greenColor);
            appendColorEntry(builder, strings[8], alertColor);
            appendColorEntry(builder, strings[19], lightGrayColor);
            builder.append(strings[4]).append(strings[6]);
            summaryHtml = builder.toString();
        }
        return summaryHtml;
    }

    private static void appendColorEntry(StringBuilder builder, String text, Color color) {
        String rgb = String.format(strings[1], color.getRed(), color.getGreen(), color.getBlue());
        builder.append(String.format(strings[10], rgb, Strings.localize(text)));
    }

    static {
        // Decodes the string table
        String[] decoded = new String[20];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        outer:
        while (true) {
            int key = 33;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int currentKey = key;
                int phase;
                if (charCount <= 1) {
                    phase = 0;
                } else {
                    phase = 1;
                }
                while (true) {
                    if (phase != 0) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\t';
                                    position = -1;
                                    break;
                            }
                            key = 25;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        phase = 0;
                        continue;
                    }
                    int mixKey = currentKey;
                    int charIndex = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 64;
                                break;
                            case 1:
                                mask = 96;
                                break;
                            case 2:
                                mask = 92;
                                break;
                            case 3:
                                mask = 121;
                                break;
                            case 4:
                                mask = 10;
                                break;
                            case 5:
                                mask = 97;
                                break;
                            default:
                                mask = 64;
                                break;
                        }
                        chars[charIndex] = (char) (chars[charIndex] ^ (mixKey ^ mask));
                        index++;
                        if (currentKey != 0) {
                            phase = 1;
                            break;
                        }
                        mixKey = currentKey;
                        charIndex = currentKey;
                    }
                }
            }
        }

        redColor = Color.RED;
        lightBlueColor = new Color(0x99, 0xcc, 0xff);
        blueColor = new Color(0x64, 0x64, 0xff);
        greenColor = Color.GREEN;
        alertColor = Color.RED;
        lightRedColor = new Color(0xff, 0xaa, 0xaa);
        lightGrayColor = new Color(0xf0, 0xf0, 0xf0);
    }
}
