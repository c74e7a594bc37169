package c.i.c.h.c;

import java.util.Arrays;

/**
 * This class represents a byte matrix of dimensions width x height. A cell is accessed by its (x,y)
 * position.
 */
public final class b_2 {

    private final byte[][] a;

    private final int b;
    private final int c;

    public b_2(int width, int height) {
        this.a = new byte[height][width];
        this.b = width;
        this.c = height;
    }

    public byte a(int x, int y) {
        return a[y][x];
    }

    public void a(byte value) {
        for (byte[] array : a) {
            Arrays.fill(array, value);
        }
    }

    public void a(int x, int y, int value) {
        a[y][x] = (byte) value;
    }

    public void a(int x, int y, boolean value) {
        a[y][x] = (byte) (value ? 1 : 0);
    }

    public byte[][] a() {
        return a;
    }

    // Returns the height.
    public int b() {
        return c;
    }

    // Returns the width.
    public int c() {
        return b;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(b * 2 * c + 2);
        for (int i = 0; i < c; i++) {
            byte[] rows = a[i];
            for (int y = 0; y < this.b; y++) {
                switch (rows[y]) {
                    case 0:
                        builder.append(" 0");
                        break;
                    case 1:
                        builder.append(" 1");
                        break;
                    default:
                        builder.append("  ");
                }
            }
            builder.append('\n');
        }
        return builder.toString();
    }
}
