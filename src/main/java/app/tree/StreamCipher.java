package app.tree;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the current encrypted file formats: AES in counter mode, keyed
 * with the 32 bytes derived from the password ({@link KeyMixer}) and started at
 * the file's 16-byte salt. Enciphering and deciphering are the same operation,
 * and the position in the keystream carries over from one call to the next.
 */
class StreamCipher implements ByteCodec {

	private final Cipher cipher;

	StreamCipher(byte[] iv, byte[] key) {
		try {
			// NoPadding keeps every length unchanged; the key must be 16, 24 or 32 bytes and the
			// IV 16.
			cipher = Cipher.getInstance("AES/CTR/NoPadding");
			// Counter mode uses the encrypt setting in both directions, so decoding only encodes
			// again.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		}
		catch (GeneralSecurityException e) {
			// An unavailable algorithm or a key or IV of the wrong length fails at construction.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public byte encodeByte(byte b) {
		byte[] one = { b };
		// A single byte moves the keystream on by one, so byte and block calls can be mixed in
		// file order.
		encodeBlock(one, 0, 1);
		return one[0];
	}

	@Override
	public byte decodeByte(byte b) {
		return encodeByte(b);
	}

	@Override
	public void encodeBlock(byte[] buf, int off, int len) {
		try {
			// Output goes over the input in place; CTR output is as long as its input, so the
			// buffer is always large enough.
			cipher.update(buf, off, len, buf, off);
		}
		catch (ShortBufferException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void decodeBlock(byte[] buf, int off, int len) {
		encodeBlock(buf, off, len);
	}
}
