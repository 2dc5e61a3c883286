package com.rentavan.grids.core2;

class Utils {

    /**
     * Performs integer division.
     * @param dividend The amount to be divided.
     * @param divisor The divisor to divide by.
     * @return The quotient.
     */
    static int div(int dividend, int divisor) {
        // Java division truncates toward zero: div(-7, 2) is -3. A divisor of zero throws
        // ArithmeticException.
        return dividend / divisor;
    }

    /**
     * Performs integer remainder, using the standard % operator.
     * @param dividend The amount to be divided.
     * @param divisor The divisor to divide by.
     * @return The remainder.
     */
    static int mod(int dividend, int divisor) {
        // The sign follows the dividend: mod(-7, 2) is -1.
        return dividend % divisor;
    }

    /**
     * Gets the flattened data position from a row and column.
     */
    static int getPosition(int row, int column, int columnCount) {
        if (columnCount < 1) {
            throw new IllegalArgumentException("Cannot getPosition for zero or negative columnCount.");
        }
        // Row-major flattening: row 2, column 1 with 3 columns gives 7. Column is not checked
        // against columnCount.
        return columnCount * row + column;
    }

    static int calculateTotalRows(int dataItemCount, int columnCount) {
        if (columnCount == 0) {
            throw new ArithmeticException("Divide by zero error - cannot calculate number of rows to fit all data on screen with zero column count.");
        }
        // Rounds up so that a partial last row counts: 7 items over 3 columns gives 3 rows. A
        // negative columnCount is not rejected.
        return (int) Math.ceil((float) dataItemCount/columnCount);
    }

    /**
     * Integer multiplication.
     * @param factorA Factor a.
     * @param factorB Factor b.
     * @return The product.
     */
    static int multiply(int factorA, int factorB) {
        // Overflow wraps silently, as with the * operator.
        return factorA * factorB;
    }
}
