/*
 * Stores a grid of byte cells as height rows of width bytes. Each accessor takes x then y but
 * reads bytes[y][x], so x picks the column.
 */
package c.i.c.h.c;

import java.util.Arrays;

/**
 * This class represents a byte matrix of dimensions width x height. A cell is accessed by its (x,y)
 * position.
 */
public final class ByteMatrix {

    private final byte[][] bytes;

    private final int width;
    private final int height;

    public ByteMatrix(int width, int height) {
        // Every cell starts at zero, the Java default for a new byte array.
        this.bytes = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public byte get(int x, int y) {
        return bytes[y][x];
    }

    public void clear(byte value) {
        for (byte[] array : bytes) {
            Arrays.fill(array, value);
        }
    }

    public void set(int x, int y, int value) {
        // The int is narrowed to a byte, so 256 is stored as 0 and 255 reads back as -1.
        bytes[y][x] = (byte) value;
    }

    public void set(int x, int y, boolean value) {
        bytes[y][x] = (byte) (value ? 1 : 0);
    }

    /**
     * Returns the live rows, so writes through this array change the matrix.
     */
    public byte[][] getArray() {
        return bytes;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(width * 2 * height + 2);
        for (int y = 0; y < height; y++) {
            byte[] row = bytes[y];
            for (int x = 0; x < width; x++) {
                // Only 0 and 1 print as digits; any other value, such as -1 after clear((byte)
                // -1), prints as two spaces. Each row is 2*width characters plus a newline.
                switch (row[x]) {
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
