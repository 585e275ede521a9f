/*
 * Orders version strings part by part. The text is split with Splitter.split on '.', and compareTo
 * compares parts at the same position as hexadecimal numbers. When all shared parts tie, it falls
 * back to the number of parts. A null or empty text is treated as "0".
 */
package app.tree;

import java.util.List;

public class Version implements Comparable<Version> {
    private final String text;
    private final List<String> parts;

    Version(String text) {
        if ((text == null) || (text.length() == 0)) {
            text = "0";
        }
        this.text = text;
        parts = Splitter.split(this.text, '.');
    }

    @Override
    public String toString() {
        return text;
    }

    @Override
    public int compareTo(Version other) {
        int commonParts = Math.min(parts.size(), other.parts.size());
        for (int i = 0; i < commonParts; i++) {
            int cmp = comparePart(parts.get(i), other.parts.get(i));
            if (cmp != 0) {
                return cmp;
            }
        }
        // If all shared parts tie, the version with more parts sorts later: three parts against
        // two gives 3 - 2 = 1.
        return parts.size() - other.parts.size();
    }

    private int comparePart(String left, String right) {
        int max = -1;
        try {
            // Parts are parsed in base 16, so "a" against "9" gives 10 - 9 = 1. If either part
            // fails to parse, the result stays -1.
            max = Integer.parseInt(left, 16) - Integer.parseInt(right, 16);
        } catch (Exception ignored) {
        }
        return max;
    }
}
