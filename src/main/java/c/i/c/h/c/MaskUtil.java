/*
 * Scores a ByteMatrix against four penalty rules and decides whether a given mask pattern applies
 * at a cell. Rules 1 and 2 compare cell values for equality, whatever the values are. Rules 3 and
 * 4 count only cells equal to 1 as dark. Every method reads the matrix array and none writes to
 * it.
 */
package c.i.c.h.c;

/**
 * <p>
 * QR CODE Utility to compute penalty scores for mask pattern
 * </p>
 */
final class MaskUtil {

    // Penalty for runs of five or more equal cells, in rows and in columns.
    static int applyMaskPenaltyRule1(ByteMatrix matrix) {
        return applyMaskPenaltyRule1Internal(matrix, true) + applyMaskPenaltyRule1Internal(matrix, false);
    }

    /**
     * With horizontal true, x walks rows and y walks cells within a row; false swaps the two. A
     * finished run of n equal cells with n of 5 or more adds 3+(n-5), so a run of seven adds 5.
     */
    private static int applyMaskPenaltyRule1Internal(ByteMatrix matrix, boolean horizontal) {
        int outerSize = horizontal ? matrix.getHeight() : matrix.getWidth();
        int innerSize = horizontal ? matrix.getWidth() : matrix.getHeight();
        byte[][] bits = matrix.getArray();
        int lastValue;
        int runLength;
        byte currentValue;
        int penalty = 0;
        for (int x = 0; x < outerSize; x++) {
            lastValue = -1;
            runLength = 0;
            for (int y = 0; y < innerSize; y++) {
                currentValue = horizontal ? bits[x][y] : bits[y][x];
                if (currentValue == lastValue) {
                    runLength++;
                } else {
                    if (runLength >= 5) {
                        penalty += 3 + (runLength - 5);
                    }
                    runLength = 1;
                    lastValue = currentValue;
                }
            }
            // A run that reaches the end of the line is never closed by the else branch, so it is
            // scored here.
            if (runLength >= 5) {
                penalty += 3 + (runLength - 5);
            }
        }
        return penalty;
    }

    /**
     * Returns true where the pattern's formula holds at (i, j). Pattern 2 holds on every i
     * divisible by 3: i=3 is true, i=4 false. Pattern 5 needs i*j to be a multiple of 6, as with
     * i=2 and j=3. Any pattern outside 0 to 7 throws.
     */
    static boolean getDataMaskBit(int maskPattern, int i, int j) {
        boolean condition;
        switch (maskPattern) {
            case 0:
                condition = (((i + j) & 0x01) == 0);
                break;
            case 1:
                condition = ((j & 0x01) == 0);
                break;
            case 2:
                condition = (i % 3 == 0);
                break;
            case 3:
                condition = ((i + j) % 3 == 0);
                break;
            case 4:
                condition = (((j / 2 + i / 3) & 0x01) == 0);
                break;
            case 5:
                condition = ((((i * j) & 0x01) + ((i * j) % 3)) == 0);
                break;
            case 6:
                condition = ((((((i * j) & 0X01) + ((i * j) % 3)) & 0x1) == 0));
                break;
            case 7:
                condition = ((((((i * j) % 3) + ((i + j) & 0x01)) & 0x1) == 0));
                break;
            default:
                throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
        }
        return condition;
    }

    /**
     * Checks cells from through to-1 after clamping both ends to the row, so a window that runs
     * off the edge checks only the cells inside it. An empty window counts as white.
     */
    private static boolean isWhiteHorizontal(byte[] row, int from, int to) {
        int end = Math.min(to, row.length); 

        from = Math.max(from, 0);

        for (int i = from; i < end; i++) {
            if (row[i] == 1) {
                return false;
            }
        }
        return true;
    }

    private static boolean isWhiteVertical(byte[][] bits, int column, int from, int to) {

        int end = Math.min(to, bits.length);

        from = Math.max(from, 0);

        for (int i = from; i < end; i++) {
            if (bits[i][column] == 1) {
                return false;
            }
        }
        return true;
    }

    // Penalty for 2x2 blocks of equal cells.
    static int applyMaskPenaltyRule2(ByteMatrix matrix) {
        byte[][] bits = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int penalty = 0;
        // Both loops stop one short of the edge so that the 2x2 block starting at (i, j) fits.
        // Overlapping blocks each count, so a uniform 3x3 area holds 4 blocks and scores 12.
        for (int i = 0; i < height - 1; i++) {
            byte[] row = bits[i];
            for (int j = 0; j < width - 1; j++) {
                byte last = row[j];
                if (last == row[j + 1] && last == bits[i + 1][j] && last == bits[i + 1][j + 1]) {
                    penalty++;
                }
            }
        }
        return 3 * penalty;
    }

    // Penalty for 1:1:3:1:1 patterns with a clear area on one side.
    static int applyMaskPenaltyRule3(ByteMatrix matrix) {
        byte[][] bits = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        int score = 0;

        // Each cell is tried as the start of a seven-cell 1,0,1,1,1,0,1 run, both across and down;
        // end < width (or height) keeps the run inside the matrix. A run counts if the four cells
        // before it or the four after it hold no 1. At x=0 the window before the run is empty and
        // so white, which means a run touching the left edge always counts. Each hit adds 40.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte[] row = bits[y];
                int end = x + 6;
                if (end < width && row[x] == 1 && row[x + 1] == 0 && row[x + 2] == 1
                        && row[x + 3] == 1 && row[x + 4] == 1 && row[x + 5] == 0 && row[end] == 1
                        && (isWhiteHorizontal(row, x - 4, x) || isWhiteHorizontal(row, x + 7, x + 11))) {
                    score++;
                }
                end = y + 6;
                if (end < height && bits[y][x] == 1 && bits[y + 1][x] == 0 && bits[y + 2][x] == 1 &&
                        bits[y + 3][x] == 1 && bits[y + 4][x] == 1 && bits[y + 5][x] == 0 && bits[end][x] == 1
                        && (isWhiteVertical(bits, x, y - 4, y) || isWhiteVertical(bits, x, y + 7, y + 11))) {
                    score++;
                }
            }
        }
        return score * 40;
    }

    // Penalty for an unbalanced share of dark cells.
    static int applyMaskPenaltyRule4(ByteMatrix matrix) {

        byte[][] bits = matrix.getArray();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int darkCells = 0;
        for (int i = 0; i < height; i++) {
            byte[] row = bits[i];
            for (int j = 0; j < width; j++) {
                if (row[j] == 1) {
                    darkCells++;
                }
            }
        }
        int totalCells = matrix.getHeight() * matrix.getWidth();
        // Twice the dark count minus the total is twice the distance from half dark. Times 10 over
        // the total, truncated, gives whole 5% steps. For example, 441 cells with 250 dark gives
        // |500-441|=59, then 590/441=1, for a penalty of 10.
        int fivePercentVariances = Math.abs((darkCells << 1) - totalCells) * 10 / totalCells;
        return fivePercentVariances * 10;
    }
}
