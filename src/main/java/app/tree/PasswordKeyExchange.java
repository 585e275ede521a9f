/*
 * Builds and checks the values two parties exchange for password-based key agreement. The
 * two-password constructor makes a random 16-byte nonce per side, a keyed digest of each nonce
 * with that side's secret as a verifier, and a proof that hides each side's derived key under one
 * shared random mask. The seven-argument constructor finds the side whose verifier matches the
 * expected password. verifyProof recovers a session key from that side's proof, and the
 * constructor then issues a fresh nonce, verifier and mask for that side. authStatus records the
 * outcome for getStatus.
 */
package app.tree;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

/**
 * Password-based key agreement and authentication.
 */
public class PasswordKeyExchange {
    private Random random = new SecureRandom();
    private String localPassword;
    private String remotePassword;
    private int authStatus;
    private byte[] localNonce;
    private byte[] remoteNonce;
    private byte[] localVerifier;
    private byte[] remoteVerifier;
    private byte[] localProof;
    private byte[] remoteProof;
    private byte[] sessionKey;
    private byte[] mask;
    private boolean authenticated = false;

    public PasswordKeyExchange() {
        authStatus = 0;
    }

    PasswordKeyExchange(char[] localPasswordChars, char[] remotePasswordChars) {
        // A null password becomes an empty string here, so only the no-argument constructor leaves
        // both passwords null.
        localPassword = localPasswordChars == null ? "" : String.valueOf(localPasswordChars);
        remotePassword = remotePasswordChars == null ? "" : String.valueOf(remotePasswordChars);

        // 0: no passwords, 1: local only or both equal, 2: remote only, 3: two different passwords
        if (isBlank(localPasswordChars) && isBlank(remotePasswordChars)) {
            authStatus = 0;
        } else if (isBlank(localPasswordChars)) {
            authStatus = 2;
        } else if (isBlank(remotePasswordChars)) {
            authStatus = 1;
        } else if (Arrays.equals(localPasswordChars, remotePasswordChars)) {
            authStatus = 1;
        } else {
            authStatus = 3;
        }

        // A blank local password falls back to the default password, and a blank remote password
        // reuses the local secret. For example, local "abc" with remote null gives both sides
        // "abc" and status 1.
        char[] localSecret = localPasswordChars;
        if (isBlank(localPasswordChars)) {
            localSecret = CryptFile.getDefaultPassword();
        }
        char[] remoteSecret = remotePasswordChars;
        if (isBlank(remotePasswordChars)) {
            remoteSecret = localSecret;
        }

        localNonce = generateNonce();
        remoteNonce = generateNonce();
        localVerifier = DigestHelper.computeKeyedDigest(localNonce, localSecret);
        remoteVerifier = DigestHelper.computeKeyedDigest(remoteNonce, remoteSecret);

        byte[] localKey = KeyMixer.deriveKey(localNonce, localSecret);
        byte[] remoteKey = KeyMixer.deriveKey(remoteNonce, remoteSecret);

        // The mask takes the local key's length, so xorBytes throws if the remote key's length
        // differs.
        mask = new byte[localKey.length];
        random.nextBytes(mask);
        // Both proofs use the same mask, so localProof XOR remoteProof equals localKey XOR
        // remoteKey.
        localProof = xorBytes(localKey, mask);
        remoteProof = xorBytes(remoteKey, mask);
    }

    PasswordKeyExchange(char[] expectedPasswordChars,
                        byte[] localNonce,
                        byte[] localVerifier,
                        byte[] localProof,
                        byte[] remoteNonce,
                        byte[] remoteVerifier,
                        byte[] remoteProof) throws ProtocolException {
        char[] password = expectedPasswordChars;
        if (isBlank(password)) {
            password = CryptFile.getDefaultPassword();
        }

        // 2: the password matches the local side, 3: it matches the remote side
        boolean localValid = verifyProof(password, localNonce, localVerifier, localProof);
        boolean remoteValid = false;
        if (!localValid) {
            remoteValid = verifyProof(password, remoteNonce, remoteVerifier, remoteProof);
            if (!remoteValid) {
                throw new ProtocolException();
            }
            authStatus = 3;
        } else {
            authStatus = 2;
        }

        byte[] expectedSession;
        // This local mask shadows the field, which is reached below only through this.mask.
        byte[] mask;
        if (authStatus == 2) {
            // Only localPassword is set in this branch, so remotePassword stays null.
            localPassword = expectedPasswordChars == null ? "" : String.valueOf(expectedPasswordChars);
            this.localNonce = generateNonce();
            this.remoteNonce = remoteNonce;
            this.localVerifier = DigestHelper.computeKeyedDigest(this.localNonce, password);
            this.remoteVerifier = remoteVerifier;
            expectedSession = KeyMixer.deriveKey(this.localNonce, password);
            mask = xorBytes(sessionKey, remoteProof);
            // Only this branch sets authenticated; the status-3 path leaves it false.
            authenticated = true;
        } else {
            remotePassword = expectedPasswordChars == null ? "" : String.valueOf(expectedPasswordChars);
            this.localNonce = localNonce;
            this.remoteNonce = generateNonce();
            this.localVerifier = localVerifier;
            this.remoteVerifier = DigestHelper.computeKeyedDigest(this.remoteNonce, password);
            // Here the session key is combined with the local proof instead, and the derived key
            // for the new remote nonce takes the mask role.
            expectedSession = xorBytes(sessionKey, localProof);
            mask = KeyMixer.deriveKey(this.remoteNonce, password);
        }

        this.mask = new byte[expectedSession.length];
        // A fresh random mask hides both outgoing values: localProof = expectedSession XOR mask
        // and remoteProof = local mask XOR mask.
        random.nextBytes(this.mask);
        this.localProof = xorBytes(expectedSession, this.mask);
        this.remoteProof = xorBytes(mask, this.mask);
    }

    public int getStatus() {
        return authStatus;
    }

    /**
     * On a matching verifier, sessionKey is set to key XOR proof. That undoes a proof built as key
     * XOR mask, giving the mask back whenever the same nonce and password yield the same key.
     */
    private boolean verifyProof(char[] password, byte[] nonce, byte[] verifier, byte[] proof) {
        byte[] expected = DigestHelper.computeKeyedDigest(nonce, password);
        if (!Arrays.equals(expected, verifier)) {
            return false;
        }
        byte[] key = KeyMixer.deriveKey(nonce, password);
        sessionKey = xorBytes(key, proof);
        return true;
    }

    private byte[] generateNonce() {
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        return nonce;
    }

    /**
     * Requires equal lengths and throws an Error otherwise. The result is a new array and leaves
     * both inputs unchanged; for example {0x0F, 0xF0} XOR {0xFF, 0xFF} gives {0xF0, 0x0F}.
     */
    private byte[] xorBytes(byte[] a, byte[] b) {
        if (a.length != b.length) {
            throw new Error(messages);
        }
        byte[] result = new byte[a.length];
        int i = 0;
        while (i < result.length) {
            result[i] = a[i];
            result[i] ^= b[i];
            i++;
        }
        return result;
    }

    byte[] getLocalNonce() {
        return localNonce;
    }

    byte[] getRemoteNonce() {
        return remoteNonce;
    }

    byte[] getLocalVerifier() {
        return localVerifier;
    }

    byte[] getRemoteVerifier() {
        return remoteVerifier;
    }

    byte[] getLocalProof() {
        return localProof;
    }

    byte[] getRemoteProof() {
        return remoteProof;
    }

    byte[] getSessionKey() {
        return sessionKey;
    }

    byte[] getMask() {
        return mask;
    }

    String getLocalPassword() {
        return localPassword;
    }

    String getRemotePassword() {
        return remotePassword;
    }

    public boolean isAnonymous() {
        // True only when neither password was ever assigned; each of the other constructors sets
        // at least one of them.
        return localPassword == null && remotePassword == null;
    }

    boolean isAuthenticated() {
        return authenticated;
    }

    /**
     * Null and zero-length arrays both count as blank.
     */
    private boolean isBlank(char[] chars) {
        if (chars == null) {
            return true;
        }
        return chars.length == 0;
    }

    // Strings are stored encoded and decoded when the class is loaded.
    private static String decode(String encoded) {
        // XORs each char with 72 ^ mask, where mask repeats every 7 positions, and interns the
        // result.
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 97;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 25;
                    break;
                case 4:
                    mask = 123;
                    break;
                case 5:
                    mask = 109;
                    break;
                default:
                    mask = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (72 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static final String messages = decode("");
}
