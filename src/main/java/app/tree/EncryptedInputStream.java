/*
 * Decrypts a file stream whose header picks how the key is set up. The constructor reads a 4-byte
 * version, skipping an optional marker prefix, and calls one init method for that version. The
 * init method reads the salts and digests that follow and gets a passphrase: versions 0–6 use
 * CryptFile.getPassphrase, the others use a key per keyId through loadKey and the static keyCache.
 * It then checks the stored digest and builds the cipher. Each read then passes the raw bytes
 * through that cipher, so the header must be fully consumed before the first read.
 */
package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Encrypted file input stream
 *
 */
public class EncryptedInputStream extends FilterInputStream {

    /**
     * Lookup key for keyCache, and the value passed to DetailedException and TextSource.
     */
    private final String keyId;
    /**
     * Either given by the package constructor or filled by loadKey; stays null for the versions
     * that use CryptFile.getPassphrase.
     */
    private char[] key;
    private final GraphicsConfiguration configuration;
    /**
     * Set only by the session layouts (131, 135, 200); getKey tests it.
     */
    private PasswordKeyExchange state;
    /**
     * Assigned by whichever init method the version selects and used by every read.
     */
    private ByteCodec cipher;

    /**
     * Static and shared by all instances, so a key typed once for a keyId is reused by later
     * streams until a failed check removes it.
     */
    private static Map<String, char[]> keyCache; 

    private int version;

    /**
     * Passes a null key, so keyed versions look in keyCache or prompt.
     */
    public EncryptedInputStream(String keyId, InputStream in, GraphicsConfiguration gc) throws CodedException, IOException, CommandException {
        this(keyId, in, null, gc);
    }

    /**
     * Reads the header at once, so the stream must be at the start of the file. A version with no
     * case throws DetailedException; for example, header bytes 00 00 00 86 give 134 and run
     * initKeyedMac.
     */
    EncryptedInputStream(String keyId, InputStream in, char[] key,  GraphicsConfiguration gc) throws IOException, ProtocolException, CommandException, DetailedException {
        super(in);
        this.keyId = keyId;
        this.key = key;
        this.configuration = gc;
        version = readVersion();
        switch (version) {
            default:
                throw new DetailedException(keyId);
            case 0:
                initPlain();
                break;
            case 1:
                initSalted();
                break;
            case 2:
                initSaltedV2();
                break;
            case 5:
                initMacOne();
                break;
            case 6:
                initMacTwo();
                break;
            case 128:
                initLegacy();
                break;
            case 129:
                initLegacySalted();
                break;
            case 130:
                initLegacyMac();
                break;
            case 131:
                initKeyedSession();
                break;
            case 133:
                initKeyedPlain();
                break;
            case 134:
                initKeyedMac();
                break;
            case 135:
                initSessionMac();
                break;
            // Version 200 reads the same layout as 135.
            case 200:
                initSessionMac();
                break;
        }
    }

    /**
     * Header is only a 16-byte salt with no digest, so a wrong passphrase is not detected here.
     */
    private void initPlain() throws IOException {
        byte[] salt = readBytes(16);
        char[] pass = CryptFile.getPassphrase();
        cipher = new KeystreamCipher(salt, new KeyExpander(salt, pass));
    }

    /**
     * A 20-byte digest follows the salt and must equal the keyed digest of salt and passphrase
     * before the cipher is built.
     */
    private void initSalted() throws IOException, ProtocolException {
        byte[] salt = readBytes(16);
        char[] pass = CryptFile.getPassphrase();
        byte[] hmac = readBytes(20);
        byte[] newHmac = DigestHelper.computeKeyedDigest(salt, pass);
        verifyKey(hmac, newHmac);
        cipher = new KeystreamCipher(salt, new KeyExpander(salt, pass));
    }

    /**
     * Same header and check as version 1, but the key comes from KeyMixer.deriveKey and feeds a
     * StreamCipher.
     */
    private void initSaltedV2() throws IOException, ProtocolException {
        byte[] salt = readBytes(16);
        char[] pass = CryptFile.getPassphrase();
        byte[] hmac = readBytes(20);
        byte[] newHmac = DigestHelper.computeKeyedDigest(salt, pass);
        verifyKey(hmac, newHmac);
        cipher = new StreamCipher(salt, KeyMixer.deriveKey(salt, pass));
    }

    /**
     * The salt is masked only after verifyKey, so the digest uses the salt as stored while the
     * cipher uses the masked salt; swapping these steps would make the check fail.
     */
    private void initMacOne() throws IOException, ProtocolException {
        byte[] salt = readBytes(16);
        char[] pass = CryptFile.getPassphrase();
        byte[] hmac = readBytes(20);
        byte[] newHmac = DigestHelper.computeKeyedDigest(salt, pass);
        verifyKey(hmac, newHmac);
        applyMask(5, salt);
        KeyExpander keyGen = new KeyExpander(salt, pass);
        cipher = new KeystreamCipher(salt, keyGen);
    }

    private void initMacTwo() throws IOException, ProtocolException {
        byte[] salt = readBytes(16);
        char[] pass = CryptFile.getPassphrase();
        byte[] hmac = readBytes(20);
        byte[] newHmac = DigestHelper.computeKeyedDigest(salt, pass);
        verifyKey(hmac, newHmac);
        applyMask(5, salt);
        cipher = new StreamCipher(salt, KeyMixer.deriveKey(salt, pass));
    }

    /**
     * Versions 128–130 match versions 0–2 except that the passphrase comes from loadKey.
     */
    private void initLegacy() throws IOException, CommandException, ProtocolException {
        byte[] salt = readBytes(16);
        char[] pass = loadKey();
        cipher = new KeystreamCipher(salt, new KeyExpander(salt, pass));
    }

    private void initLegacySalted() throws IOException, ProtocolException, CommandException {
        byte[] salt = readBytes(16);
        char[] pass = loadKey();
        byte[] hmac = readBytes(20);
        byte[] newHmac = DigestHelper.computeKeyedDigest(salt, pass);
        verifyKey(hmac, newHmac);
        cipher = new KeystreamCipher(salt, new KeyExpander(salt, pass));
    }

    private void initLegacyMac() throws IOException, ProtocolException, CommandException {
        byte[] salt = readBytes(16);
        char[] pass = loadKey();
        byte[] hmac = readBytes(20);
        byte[] newHmac = DigestHelper.computeKeyedDigest(salt, pass);
        verifyKey(hmac, newHmac);
        cipher = new StreamCipher(salt, KeyMixer.deriveKey(salt, pass));
    }

    /**
     * After the version the header holds two 16-byte salts, two 20-byte fields and two 32-byte
     * fields, 136 bytes in all. The session key from PasswordKeyExchange is combined with the salt
     * to build the cipher.
     */
    private void initKeyedSession() throws IOException, CommandException, ProtocolException {
        byte[] salt = readBytes(16);
        byte[] salt2 = readBytes(16);
        char[] pass = loadKey();
        byte[] hmac = readBytes(20);
        byte[] hmacKey = readBytes(20);
        byte[] clientKey = readBytes(32);
        byte[] encryptedKey = readBytes(32);
        try {
            state = new PasswordKeyExchange(pass, salt, hmac, clientKey, salt2, hmacKey, encryptedKey);
            cipher = new StreamCipher(salt, KeyMixer.combineDigests(salt, state.getSessionKey()));
        }
        catch (ProtocolException p) {
            // A failed exchange drops the cached key for keyId, so the next open asks again.
            keyCache.remove(keyId);
            throw p;
        }
    }

    private void initKeyedPlain() throws IOException, ProtocolException, CommandException {
        byte[] salt = readBytes(16);
        char[] pass = loadKey();
        byte[] hmac = readBytes(20);
        byte[] newHmac = DigestHelper.computeKeyedDigest(salt, pass);
        verifyKey(hmac, newHmac);
        applyMask(5, salt);
        cipher = new KeystreamCipher(salt, new KeyExpander(salt, pass));
    }

    /**
     * Passes 6 to applyMask; since applyMask only tests for at least 2, the masking is the same as
     * with 5.
     */
    private void initKeyedMac() throws IOException, ProtocolException, CommandException {
        byte[] salt = readBytes(16);
        char[] pass = loadKey();
        byte[] hmac = readBytes(20);
        byte[] newHmac = DigestHelper.computeKeyedDigest(salt, pass);
        verifyKey(hmac, newHmac);
        applyMask(6, salt);
        cipher = new StreamCipher(salt, KeyMixer.deriveKey(salt, pass));
    }

    /**
     * Same layout as 131, but the salt is masked after the exchange, so the exchange sees the salt
     * as stored and only the cipher sees the masked one.
     */
    private void initSessionMac() throws IOException, CommandException, ProtocolException {
        byte[] salt = readBytes(16);
        byte[] salt2 = readBytes(16);
        char[] pass = loadKey();
        byte[] hmac = readBytes(20);
        byte[] hmacKey = readBytes(20);
        byte[] clientKey = readBytes(32);
        byte[] encryptedKey = readBytes(32);
        state = new PasswordKeyExchange(pass, salt, hmac, clientKey, salt2, hmacKey, encryptedKey);
        applyMask(7, salt);
        cipher = new StreamCipher(salt, KeyMixer.combineDigests(salt, state.getSessionKey()));
    }

    /**
     * Changes the array in place and needs at least 15 bytes (the salts have 16). Later steps use
     * bytes that earlier steps already changed: with a[2]=1 and a[3]=2, a[3] becomes 3, and that 3
     * is then XORed into a[7].
     */
    private void applyMask(int version, byte[] a) {
        if (version >= 2 ) {
            a[3] = (byte) (a[3] ^ a[2]);
            a[5] = (byte) (a[5] ^ a[4]);
            a[7] = (byte) (a[7] ^ a[3]);
            a[13] = (byte) (a[13] ^ a[5]);
            a[13] = (byte) (a[13] ^ a[14]);
        }
    }

    /**
     * Uses the key given to the constructor first, then keyCache, then a prompt through
     * TextSource, and caches what was typed. Unattended mode throws instead of prompting.
     */
    private char[] loadKey() throws CommandException, ProtocolException {
        if (key == null) {
            key = keyCache.get(keyId);
        }
        if (key == null) {
            if (Features.isUnattended()) {
                throw new ProtocolException();
            }
            TextSource sc = TextSource.create(keyId, configuration);
            key = sc.readSecondary();
            keyCache.put(keyId, key);
        }
        return key;
    }

    /**
     * On a mismatch the cached key is removed, so a wrong cached key is not used again.
     */
    private void verifyKey(byte[] b, byte[] b2) throws ProtocolException {
        if (!Arrays.equals(b, b2)) {
            keyCache.remove(keyId);
            throw new ProtocolException();
        }
    }

    /**
     * Builds a big-endian int. The 0xFF masks stop sign extension: byte C8 gives 200 rather than a
     * negative value.
     */
    private int readVersion() throws IOException {
        byte[] b = readBytes(4);
        // a leading marker is followed by four more header bytes before the version
        if (CryptFile.isMarker(b)) {
            readBytes(4);
            b = readBytes(4);
        }
        return (0xFF & b[0]) << 24 | (0xFF & b[1]) << 16 | (0xFF & b[2]) << 8 | 0xFF & b[3];
    }

    /**
     * Returns a buffer of exactly the requested length, filled by readNBytes.
     */
    private byte[] readBytes(int length) throws IOException {
        byte[] buf = new byte[length];
        in.readNBytes(buf, 0, length);
        return buf;
    }

    @Override
    public int available() throws IOException {
        return in.available();
    }

    @Override
    public void close() throws IOException {
        in.close();
    }

    /**
     * Mark, reset and skip are unsupported and throw with entries from messages.
     */
    @Override
    public void mark(int readlimit) {
        throw new RuntimeException(messages[0]);
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    /**
     * End of stream (-1) passes through undecoded. The decoded byte is masked to 0–255, so a byte
     * of 0xFF is returned as 255 and not mistaken for end of stream.
     */
    @Override
    public int read() throws IOException {
        int n = in.read();
        if (n < 0) {
            return n;
        }
        byte b = cipher.decodeByte((byte) n);
        return 0xFF & b;
    }

    @Override
    public int read(byte[] b) throws IOException {
        // Decodes in place only the n bytes actually read.
        int n = in.read(b);
        if (n < 0) {
            return n;
        }
        cipher.decodeBlock(b, 0, n);
        return n;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // Decodes only n bytes from off, leaving the rest of b untouched.
        int n = in.read(b, off, len);
        if (n < 0) {
            return n;
        }
        cipher.decodeBlock(b, off, n);
        return n;
    }

    @Override
    public void reset() {
        throw new RuntimeException(messages[1]);
    }

    @Override
    public long skip(long n) {
        throw new RuntimeException(messages[2]);
    }

    /**
     * Returns null for every version without a key exchange.
     */
    PasswordKeyExchange getState() {
        return state;
    }
    
    /**
     * Returns the passphrase only when no session state exists; the session versions return null.
     */
    char[] getKey() {
        if (state == null) {
            return key;
        }
        return null;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Holds three messages, used by mark, reset and skip at indices 0, 1 and 2.
     */
    private static final String[] messages;
    // decodes the string table
    static {
        // Fills messages from the string a in chunks. The first chunk is 42 characters, and each
        // later length is the character that follows the previous chunk. Each character is XORed
        // with 69 ^ m, where m cycles through seven values by position, and the result is
        // interned.
        String[] s = new String[3];
        int k = 0;
        String a = "";
        int i = a.length();
        int n = -1;
        int p = 42;
        do {
            n++;
            char[] c = a.substring(n, n + p).toCharArray();
            int l = c.length;
            int j = 0;
            do {
                int m;
                switch (j % 7) {
                    case 0:
                        m = 44;
                        break;
                    case 1:
                        m = 104;
                        break;
                    case 2:
                        m = 87;
                        break;
                    case 3:
                        m = 58;
                        break;
                    case 4:
                        m = 89;
                        break;
                    case 5:
                        m = 82;
                        break;
                    default:
                        m = 62;
                        break;
                }
                c[j] = (char) (c[j] ^ (69 ^ m));
                j++;
            } while (j < l);
            String s2 = new String(c);
            s[k++] = s2.intern();
            n += p;
            if (n < i) {
                p = a.charAt(n);
            }
            else {
                break;
            }
        } while (true);
        messages = s;
        // Created here, so keyCache exists before any constructor can use it.
        keyCache = new HashMap<>();
    }
}
