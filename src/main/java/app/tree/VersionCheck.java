/*
 * Answers version comparisons against a version text held in parts[1], which is set up once when
 * the class loads. getMajor and getMinor parse that text lazily and cache the numbers. The four
 * comparison methods compare the major number first and look at the minor number only when the
 * majors tie. getFirstPart hands out parts[0] unchanged.
 */
package app.tree;

public class VersionCheck {

    /**
     * Holds two entries filled by the static block: parts[0] for getFirstPart, and parts[1] for
     * getVersion and the number parsing.
     */
    private static final String[] parts;

    static {
        // decodes the embedded strings chunk by chunk; each following chunk length is read from the source
        var u = "";
        var res = new String[2];
        var count = 0;
        var length = "".length();
        int r = 21;
        setSource(null);
        var k = -1;
        while (true) {
            k++;
            char[] buf = u.substring(k, k + r).toCharArray();
            var m = 0;
            do {
                char c = buf[m];
                buf[m] = (char)(c ^ (88 ^ (switch (m % 7) {
                    case 0:
                        yield 17;
                    case 1:
                        yield 107;
                    case 2:
                        yield 98;
                    case 3:
                        yield 8;
                    case 4:
                        yield 108;
                    case 5:
                        yield 103;
                    default:
                        yield 10;
                }
                )));
                m++;
            } while (m < buf.length);
            res[count++] = new String(buf).intern();
            k += r;
            if (k < length) {
                r = u.charAt(k);
                continue;
            }
            parts = res;
            break;
        }
    }

    /**
     * A value of -1 means not yet parsed. The parsers never return a negative number, so each
     * value is parsed at most once.
     */
    private static int major = -1;
    private static int minor = -1;

    /**
     * For example, with version 2.5, isVersionBelow(3, 0) is true from the major alone, and
     * isVersionBelow(2, 7) falls through to the minor check, where 5 < 7 gives true.
     */
    public static boolean isVersionBelow(int checkMajor, int checkMinor) {
        if (getMajor() < checkMajor) {
            return true;
        }
        if (getMajor() > checkMajor) {
            return false;
        }
        return getMinor() < checkMinor;
    }

    public static boolean isMajorBelow(int checkMajor) {
        return getMajor() < checkMajor;
    }

    public static boolean isMajorAtLeast(int checkMajor) {
        return getMajor() >= checkMajor;
    }

    /**
     * This is the exact complement of isVersionBelow for the same arguments; with version 2.5,
     * isVersionAtLeast(2, 5) is true.
     */
    public static boolean isVersionAtLeast(int checkMajor, int checkMinor) {
        if (getMajor() > checkMajor) {
            return true;
        }
        if (getMajor() < checkMajor) {
            return false;
        }
        return getMinor() >= checkMinor;
    }

    public static int getMajor() {
        if (major < 0) {
            major = parseLeadingInt(parts[1]);
        }
        return major;
    }

    /**
     * Collects digits from the start and stops at the first non-digit, so '12.3' gives 12 and 'v1'
     * gives 0. A null value fails inside the first try, and an empty or overflowing digit string
     * fails parseInt; both cases give 0.
     */
    public static int parseLeadingInt(String value) {
        String digits = "";
        try {
            for (char ch : value.toCharArray()) {
                if (Character.isDigit(ch)) {
                    digits += ch;
                } else {
                    break;
                }
            }
        } catch (Exception e) {

        }
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getMinor() {
        if (minor < 0) {
            minor = parseFirstNumber(parts[1]);
        }
        return minor;
    }

    /**
     * Skips the leading digits, then the separator, and reads the next run of digits, so '12.3.4'
     * gives 3. Running off the end is caught and keeps what was already read, so '12.3' still
     * gives 3, while '12' gives 0.
     */
    public static int parseFirstNumber(String value) {
        StringBuilder digits = new StringBuilder();
        try {
            int i = 0;
            while (Character.isDigit(value.charAt(i))) {
                i++;
            }
            while (!Character.isDigit(value.charAt(i))) {
                i++;
            }
            while (Character.isDigit(value.charAt(i))) {
            digits.append(value.charAt(i++));
            }
        } catch (Exception e) {

        }
        try {
            return Integer.parseInt(digits.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getFirstPart() {
        return parts[0];
    }

    /**
     * Static setup calls this with null before anything else runs.
     */
    public static void setSource(String value) {
        source = value;
    }

    public static String getSource() {
        return source;
    }

    private static String source;

    /** The program's version text. */
    public static String getVersion() {
        return parts[1];
    }
}
