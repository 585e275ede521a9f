package app.tree;

import java.awt.GraphicsConfiguration;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * A project file that may be stored encrypted. An encrypted file begins with
 * {@link #HEADER}: a marker and four more bytes, then the format's version, as
 * {@link EncryptingOutputStream} writes it and {@link EncryptedInputStream} reads it.
 * A file without the marker is read as it stands.
 */
public class CryptFile {

    /** The first bytes of an encrypted file; the first four are the marker. */
    public static final byte[] HEADER = { 'E', 'N', 'C', 'F', 0, 0, 0, 1 };

    /** The passphrase of files written without a password of their own. */
    private static final char[] PASSPHRASE = "app.tree.CryptFile".toCharArray();

    /**
     * Exactly one of password and exchange is set, or neither.
     */
    private final File file;
    private final char[] password;
    private final PasswordKeyExchange exchange;
    private boolean encrypted;

    public CryptFile(File file) {
        // With no password, reading and writing go through a null password.
        this(file, (char[]) null, 0);
    }

    /**
     * @param password the file's password, or null for the built-in passphrase
     * @param format the format to write; 0 is the current one
     */
    public CryptFile(File file, char[] password, int format) {
        this.file = file;
        this.password = password;
        this.exchange = null;
    }

    /**
     * @param exchange agrees on the key with the user when the file is written
     * @param format the format to write; 0 is the current one
     */
    public CryptFile(File file, PasswordKeyExchange exchange, int format) {
        this.file = file;
        this.password = null;
        this.exchange = exchange;
    }

    public static char[] getPassphrase() {
        // Returns a copy, so a caller can wipe its array without changing the constant.
        return PASSPHRASE.clone();
    }

    public static char[] getDefaultPassword() {
        return getPassphrase();
    }

    /** Whether the given first bytes of a file are the marker of an encrypted file. */
    public static boolean isMarker(byte[] head) {
        // Only the first four bytes are compared. A head shorter than four bytes, such as from a
        // short file, is never a marker.
        return head != null && head.length >= 4 && Arrays.equals(Arrays.copyOf(head, 4), Arrays.copyOf(HEADER, 4));
    }

    /** Opens the file for reading; an encrypted file is deciphered as it is read. */
    public InputStream openInput(GraphicsConfiguration gc) throws IOException, CodedException, ProtocolException, CommandException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        // The mark covers the whole header, so reset can return to the start after the four bytes
        // below are read.
        in.mark(HEADER.length);
        // Gives fewer bytes for a file under four bytes long. Such a file is then read as it
        // stands.
        byte[] head = in.readNBytes(4);
        // Rewinds to the start, so the stream returned, plain or deciphering, reads the header
        // again.
        in.reset();
        encrypted = isMarker(head);
        if (!encrypted) {
            return in;
        }
        return new EncryptedInputStream(file.getName(), in, password, gc);
    }

    public InputStream read(GraphicsConfiguration gc) throws IOException, CodedException, ProtocolException, CommandException {
        return openInput(gc);
    }

    /** Opens the file for writing; what is written is enciphered. */
    public OutputStream openOutput(GraphicsConfiguration gc) throws IOException, CommandException {
        // Opening the stream empties an existing file before any key is agreed.
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        encrypted = true;
        // An exchange takes precedence over a password.
        if (exchange != null) {
            return new EncryptingOutputStream(out, exchange);
        }
        return new EncryptingOutputStream(out, password);
    }

    /** Whether the file last read or written is encrypted. */
    public boolean isEncrypted() {
        return encrypted;
    }

    public String getLabel() {
        return file.getName();
    }
}
