/*
 * Holds a build timestamp that is decoded when the class loads. A static initializer unpacks two
 * strings and uses the first as a DateTimeFormatter pattern to parse the second. It stores the raw
 * text, the parsed LocalDateTime and that time in epoch milliseconds. Both helpers convert in the
 * system default time zone, so timestampMillis depends on the zone of the machine that loads the
 * class.
 */
package app.tree;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

public class BuildInfo {
    static public final String timestampText;
    static public final LocalDateTime timestamp;
    static public final long timestampMillis;
    
    // Decodes the packed pattern and timestamp strings.
    static {
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 19;
        int offset = -1;
        // Each chunk is XORed character by character with 46 ^ a mask chosen by index % 7 from
        // seven fixed values. The first chunk is 19 characters long. Each later chunk takes its
        // length from the character just after the previous chunk, and offset++ then skips that
        // character.
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask = index % 7 == 0 ? 57 : (index % 7 == 1 ? 123 : (index % 7 == 2 ? 7 : (index % 7 == 3 ? 33 : (index % 7 == 4 ? 94 : (index % 7 == 5 ? 58 : 4)))));
                chars[index] = (char) (chars[index] ^ (46 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        // If parsing fails here, the exception leaves the static initializer and the class fails
        // to load.
        timestampText = strings[1];
        var formatter = DateTimeFormatter.ofPattern(strings[0]);
        timestamp = LocalDateTime.parse(timestampText, formatter);
        timestampMillis = toEpochMillis(timestamp);
    }
    
    /**
     * LocalDateTime carries no zone, so the result shifts with the default zone. A local time that
     * falls in a daylight-saving gap is moved forward by atZone.
     */
    static public long toEpochMillis(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault())
                    .toInstant()
                    .toEpochMilli();
    }
    
    static public LocalDateTime fromEpochMillis(long t) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(t), ZoneId.systemDefault());        
    }
}
