/*
 * Pairs two byte arrays kept by reference, not copied: the first constructor argument comes back
 * as data bytes, the second as error-correction bytes.
 */
package c.i.c.h.c;

/**
 * Holds a pair of byte arrays.
 */
final class BlockPair {

    private final byte[] dataBytes;
    private final byte[] errorCorrectionBytes;

    BlockPair(byte[] first, byte[] second) {
        this.dataBytes = first;
        this.errorCorrectionBytes = second;
    }

    public byte[] getDataBytes() {
        return dataBytes;
    }

    public byte[] getErrorCorrectionBytes() {
        return errorCorrectionBytes;
    }
}
