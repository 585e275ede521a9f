/*
 * Declares single-byte and in-place block encode and decode operations.
 */
package app.tree;

public interface ByteCodec {

    byte encodeByte(byte b);

    byte decodeByte(byte b);

    void encodeBlock(byte[] buf, int off, int len);

    void decodeBlock(byte[] buf, int off, int len);
}
