package c.i.c.h.c;

/**
 * Holds a pair of byte arrays.
 */
final class a_2 {

    private final byte[] a;
    private final byte[] b;

    a_2(byte[] first, byte[] second) {
        this.a = first;
        this.b = second;
    }

    public byte[] a() {
        return a;
    }

    public byte[] b() {
        return b;
    }
}
