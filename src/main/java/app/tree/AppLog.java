package app.tree;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppLog {

    private static String logFileName;
    private static PrintWriter writer;

    private static void ensureOpen() {
        if (writer != null) {
            return;
        }
        try {
            DateFormat df = new SimpleDateFormat(AppLog.messages[8]);
            logFileName = df.format(new Date()) + AppLog.messages[7];
            File logFile = new File(System.getProperty(AppLog.messages[0]), logFileName);
            writer = new PrintWriter(Files.newOutputStream(logFile.toPath()), true);
        } catch (Exception e) {
            writer = new PrintWriter(System.err);
        }

        logProperty(AppLog.messages[5]);
        logProperty(AppLog.messages[3]);
        logProperty(AppLog.messages[2]);
        logProperty(AppLog.messages[11]);
        logProperty(AppLog.messages[9]);
        writer.println(AppEdition.getModeName() + AppLog.messages[1] + VersionCheck.getFirstPart() + "");
        writer.println(ConfigReader.getProductName() + " " + ConfigReader.getBuildLabel());
    }

    private static void logProperty(String str) {
        writer.println(str + AppLog.messages[12] + System.getProperty(str, ""));
    }

    public static void log(String msg) {
        ensureOpen();
        writer.println(msg);
    }

    public static String getLogFilePath() {
        ensureOpen();
        return AppLog.messages[4] + logFileName;
    }

    public static void logException(Throwable t, String msg) {
        logDetails(t, msg, null);
    }

    public static void logDetails(Throwable t, String msg, String msg2, Object... additionalInfo) {
        ensureOpen();
        if (msg != null) {
            writer.println(msg);
        }
        if (msg2 != null) {
            writer.println(msg2);
        }
        if (additionalInfo != null) {
            for (Object o : additionalInfo) {
                if (o == null) {
                    writer.println(AppLog.messages[6]);
                } else {
                    writer.println(o.getClass().getSimpleName() + AppLog.messages[13] + o);
                }
            }
        }
        if (t != null) {
            t.setStackTrace(trimStack(t));
            t.printStackTrace(writer);
        }
    }

    private static StackTraceElement[] trimStack(Throwable t) {
        StackTraceElement[] oldEls = t.getStackTrace();
        for (int i = 0; i < oldEls.length; i++) {
            if (oldEls[i].getClassName().startsWith(AppLog.messages[10])) {
                StackTraceElement[] newEls = new StackTraceElement[i + 1];
                System.arraycopy(oldEls, 0, newEls, 0, newEls.length);
                return newEls;
            }
        }
        return oldEls;
    }
    private static final String[] messages;

    // Decodes the string table.
    static {
        String[] decoded = new String[14];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\t';
        int pos = -1;
        outer:
        while (true) {
            int key = 115;
            String part = data.substring(++pos, pos + partLength);
            int mode = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 39;
                            break;
                        case 1:
                            mask = 57;
                            break;
                        case 2:
                            mask = 99;
                            break;
                        case 3:
                            mask = 81;
                            break;
                        case 4:
                            mask = 68;
                            break;
                        case 5:
                            mask = 61;
                            break;
                        default:
                            mask = 6;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                    j++;
                } while (j < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += partLength;
                if (mode == 0) {
                    if (pos >= dataLength) {
                        break outer;
                    }
                    partLength = data.charAt(pos);
                } else {
                    if (pos < dataLength) {
                        partLength = data.charAt(pos);
                        continue outer;
                    }
                    data = "";
                    dataLength = "".length();
                    partLength = '\u0002';
                    pos = -1;
                }
                key = 90;
                part = data.substring(++pos, pos + partLength);
                mode = 0;
            }
        }
        messages = decoded;
    }
}
