/*
 * Turns text into a hex string and back: encode frames the UTF-8 bytes behind a random byte and a
 * length byte, links each byte to the previous output through a mask filled once at class load
 * from a fixed seed, then writes two hex digits per byte; decode parses the digits and undoes the
 * links. Every call shares the static frame, chain and hexChars buffers.
 */
package app.tree;

import java.nio.charset.StandardCharsets;
import java.util.Random;

public class HexCodec {

    private static final char[] HEX = {
        '0','1','2','3','4','5','6','7',
        '8','9','A','B','C','D','E','F'
    };
    private static final Random random = new Random();
    private static final byte[] mask = new byte[100];

    static {
        new Random(5320136496006604651L).nextBytes(mask);
    }

    private static final byte[] frame = new byte[100];
    private static final byte[] chain = new byte[100];
    private static final char[] hexChars = new char[200];
    private static final String NULL_RESULT;
    public static String encode(String text) {
        TextSource.getStrings();

        byte[] d = text.getBytes(StandardCharsets.UTF_8);
        // Frames hold at most 98 payload bytes and output is at least eight bytes, so "hi" gives 8
        // bytes and 16 hex chars.
        int size = Math.max(8, 2 + d.length);
        frame[0] = (byte) random.nextInt();
        frame[1] = (byte) d.length;
        System.arraycopy(d, 0, frame, 2, d.length);
        chain[0] = frame[0];
        int i = 1; while (i < size) {
            // Each byte is chain[i-1] ^ frame[i] ^ mask[i], so decode recovers frame[i] by XORing
            // chain[i] with mask[i] and chain[i-1].
            chain[i] = (byte)(chain[i-1] ^ (frame[i] ^ mask[i]));
            i++;
        }
        int j = 0;
        while (j < size) {
            hexChars[j * 2] = HEX[(chain[j] >> 4) & 0x0F];
            hexChars[j * 2 + 1] = HEX[chain[j] & 0x0F];
            j++;
        }
        return new String(hexChars, 0, size * 2);
    }

    public static String decode(String hex) {
        TextSource.getStrings();

        if (hex == null) return NULL_RESULT;
        // An odd trailing digit is ignored, and more than 200 digits overflow chain.
        int size = hex.length() / 2;
        int i = 0;
        while (i < size) {
            char hi = hex.charAt(i * 2);
            char lo = hex.charAt(i * 2 + 1);
            chain[i] = (byte)((hexValue(hi) << 4) + hexValue(lo));
            i++;
        }
        int prev = chain[0];
        int i2 = 1; while (i2 < size) {
            frame[i2] = (byte)((chain[i2] ^ mask[i2] ^ prev) & 0xFF);
            prev = chain[i2];
            i2++;
        }
        // The length byte is read unsigned.
        int len = frame[1] & 0xFF;
        return new String(frame, 2, len, StandardCharsets.UTF_8);
    }

    private static int hexValue(char c) {
        TextSource.getStrings();

        c = Character.toUpperCase(c);
        int i = 0; while (i < HEX.length) {
            if (HEX[i] == c) return i;
            i++;
        }
        // Characters outside 0-9 and A-F, after upper-casing, decode as 0.
        return 0;
    }

    // Decodes the value returned for null input
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i]^(87^(i%7==0?73:i%7==1?26:i%7==2?23:i%7==3?39:i%7==4?41:i%7==5?99:54)));
            i++;
        } while (i < chars.length);

        NULL_RESULT = new String(chars).intern();
    }
}
