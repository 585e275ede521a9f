/*
 * Encrypts everything written to it and writes a header first. Each constructor writes
 * CryptFile.HEADER, a four-byte mode number, key material, and then creates the StreamCipher that
 * all later writes depend on, so the header is written before any data. Mode 2 uses a random salt
 * and the default password, mode 130 uses a random salt and a caller's password, and mode 131
 * writes the exchanged nonces, verifiers and proofs from a PasswordKeyExchange.
 */
package app.tree;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Random;

/**
 * Converts data to an encrypted file format.
 *
 */
public class EncryptingOutputStream extends FilterOutputStream {
private final Random random;
private ByteCodec cipher;
private byte[] buffer;

public EncryptingOutputStream(OutputStream out) throws IOException {
	super(out);

	random = new SecureRandom();
	buffer = new byte[128];

	writeHeader();
}

public EncryptingOutputStream(OutputStream out, char[] password) throws IOException {
	super(out);

	random = new SecureRandom();
	buffer = new byte[128];

	if ((password != null) && (password.length != 0)) {
		writeHeaderWithKey(password);
	}
	else {
		writeHeader();
	}
}

EncryptingOutputStream(OutputStream out, PasswordKeyExchange key) throws IOException {
	super(out);

	random = new SecureRandom();
	buffer = new byte[128];

	String password = key.getLocalPassword();
	// Status 0 uses the default password, status 1 the local password, and statuses 2 and 3 the
	// exchanged parameters.
	switch (key.getStatus()) {
	case 0:
		writeHeader();
		break;
	case 1:
		writeHeaderWithKey(password.toCharArray());
		break;
	case 2:
	case 3:
		writeHeaderWithParams(key);
		break;
	default:
	}
}

private void writeHeader() throws IOException {
	out.write(CryptFile.HEADER);

	// Writes the mode number that readers of this format use to tell how the key was derived.
	writeInt(2);

	byte[] salt = generateSalt();

	char[] password = CryptFile.getDefaultPassword();

	out.write(DigestHelper.computeKeyedDigest(salt, password));

	cipher = new StreamCipher(salt, KeyMixer.deriveKey(salt, password));
}

private void writeHeaderWithKey(char[] password) throws IOException {
	out.write(CryptFile.HEADER);

	writeInt(130);

	byte[] salt = generateSalt();

	out.write(DigestHelper.computeKeyedDigest(salt, password));

	cipher = new StreamCipher(salt, KeyMixer.deriveKey(salt, password));
}

private void writeHeaderWithParams(PasswordKeyExchange key) throws IOException {
	out.write(CryptFile.HEADER);

	writeInt(131);

	byte[] salt = key.getLocalNonce();

	out.write(salt);
	out.write(key.getRemoteNonce());
	out.write(key.getLocalVerifier());
	out.write(key.getRemoteVerifier());
	out.write(key.getLocalProof());
	out.write(key.getRemoteProof());

	cipher = new StreamCipher(salt, KeyMixer.combineDigests(salt, key.getMask()));
}

/**
 * Writes the value big-endian, most significant byte first; for example 130 becomes 00 00 00 82.
 */
private void writeInt(int v) throws IOException {
	byte[] buf = new byte[4];

	buf[0] = (byte) (v >> 24);
	buf[1] = (byte) (v >> 16);
	buf[2] = (byte) (v >> 8);
	buf[3] = (byte) v;

	out.write(buf);
}

/**
 * Writes the 16 random salt bytes to the stream as well as returning them for key derivation.
 */
private byte[] generateSalt() throws IOException {
	byte[] salt = new byte[16];
	random.nextBytes(salt);

	out.write(salt);

	return salt;
}

@Override
public void close() throws IOException {
	out.close();
}

@Override
public void flush() throws IOException {
	out.flush();
}

@Override
public void write(int b) throws IOException {
	// Masking with 0xff keeps the value in the 0 to 255 range that out.write expects.
	byte c = cipher.encodeByte((byte) b);
	out.write(c & 0xff);
}

@Override
public void write(byte[] b) throws IOException {
	// Doubles the work buffer until it fits, so 300 bytes grow it from 128 to 256 to 512;
	// encrypting a copy leaves the caller's array unchanged.
	while (buffer.length < b.length) {
		buffer = new byte[2 * buffer.length];
	}
	System.arraycopy(b, 0, buffer, 0, b.length);
	cipher.encodeBlock(buffer, 0, b.length);
	out.write(buffer, 0, b.length);
}

@Override
public void write(byte[] b, int off, int len) throws IOException {
	while (buffer.length < len) {
		buffer = new byte[2 * buffer.length];
	}
	System.arraycopy(b, off, buffer, 0, len);
	cipher.encodeBlock(buffer, 0, len);
	out.write(buffer, 0, len);
}

}
