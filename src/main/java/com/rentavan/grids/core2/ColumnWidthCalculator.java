/*
 * Fills a caller's array with column widths in one of two ways, chosen at construction: a
 * per-column default, or an even split of the width the fixed columns leave over. The constructor
 * picks the strategy and records the leftover width and the width-less column count.
 * applyColumnWidthsToInput then passes the array and this calculator to the strategy, which reads
 * those totals together with the specs' widths. The other package helpers work only on the list
 * passed to them and never read that recorded state.
 */
package com.rentavan.grids.core2;

import java.util.List;

/**
 * Fills in the width of every column. A column whose spec returns a width keeps it. The others get
 * defaultWidth when it is set; otherwise they share equally the width left by the fixed
 * columns.
 */
class ColumnWidthCalculator {
    private final List<Column> columns;
    private final ShinobiGridLayoutManager.GridConfigData configData;
    private final WidthApplier widthApplier;
    /**
     * The content width minus all fixed widths; negative when the fixed columns are wider than the
     * content.
     */
    private int remainingWidth;
    private int widthlessColumnCount;

    private static final WidthApplier defaultWidthApplier = new WidthApplier() {

        private int getColumnWidth(int index, ColumnWidthCalculator data) {
            // This applier is chosen only when defaultWidth is set, so the value unboxed here is
            // never a null default.
            return data.getColumnWidth(index) == null ? data.configData.defaultWidth : data.getColumnWidth(index);

        }

        @Override
        public void applyColumnsWidthsToInput(int[] input, ColumnWidthCalculator data) {
            // Each index looks up a column, so input must not be longer than the column list.
            for (int i = 0; i < input.length; ++i) {
                // Example: a default of 100 with specs [null, 150, null] gives [100, 150, 100],
                // whatever the content width.
                input[i] = getColumnWidth(i, data);
            }
        }
    };

    private static final WidthApplier remainderWidthApplier = new WidthApplier() {

        // A mutable holder, so the running totals carry across the calls to applyRemainderWidth
        // inside one pass.
        class Pair {
            int first;
            int second;
            Pair(int one, int two) {
                first = one;
                second = two;
            }
        }

        @Override
        public void applyColumnsWidthsToInput(int[] input, ColumnWidthCalculator data) {
            // first is the width still to share and second is the number of width-less columns
            // still to fill. Example: 100 left over 3 columns gives 33, then 67/2 = 33, then 34/1
            // = 34, totalling exactly 100.
            Pair remainingTotal = new Pair(data.remainingWidth, data.widthlessColumnCount);
            // Writes one entry per column, so input needs at least columns.size() slots.
            for (int i = 0; i < data.columns.size(); ++i) {
                if (data.getColumnWidth(i) == null) {
                    applyRemainderWidth(input, i, remainingTotal);
                } else {
                    // Fixed columns take nothing from the running total, because their widths were
                    // already subtracted in the constructor.
                    input[i] = data.getColumnWidth(i);
                }
            }
        }

        private void applyRemainderWidth(int[] input, int index, Pair remainingTotal) {
            // Once the width or the count runs out, for example when fixed widths exceed
            // configData.width, the remaining columns get 0 rather than a negative or
            // divided-by-zero width.
            if (remainingTotal.first >= 1 && remainingTotal.second >= 1) {
                input[index] = remainingTotal.first / remainingTotal.second;
                // The amount actually given is subtracted, not an ideal share, which is why the
                // shares always add up to exactly the remaining width.
                remainingTotal.first = remainingTotal.first - input[index];
                remainingTotal.second = remainingTotal.second - 1;
            } else {
                input[index] = 0;
            }
        }
    };

    private WidthApplier chooseWidthApplier() {
        // A null defaultWidth selects the remainder split. Any set value, even 0, selects
        // the fixed default.
        return configData.defaultWidth == null ? remainderWidthApplier : defaultWidthApplier;
    }

    ColumnWidthCalculator(List<Column> columns, ShinobiGridLayoutManager.GridConfigData configData) {
        this.columns = columns;
        this.configData = configData;
        // The strategy is fixed for the life of this calculator; a later change to
        // configData.defaultWidth does not switch it.
        widthApplier = chooseWidthApplier();
        // Both totals are computed once here, while each apply call reads the spec widths afresh.
        remainingWidth = totalWidthWithoutInput(configData, columns);
        widthlessColumnCount = totalNonNullWidthWithoutInput(configData, columns);
    }

    /**
     * Obtains the width set by the {@link ColumnSpec} of the column at the given index.
     *
     * @param index of the column.
     *
     * @return width (or null) of this particular column.
     */
    private Integer getColumnWidth(int index) {
        return columns.get(index).getColumnSpec().getWidth();
    }

    private int countColumnsWithWidth(List<Column> columns) {
        int count = 0;
        for (Column column : columns) {
            if (column.getColumnSpec().getWidth() != null) {
                ++count;
            }
        }

        return count;
    }

    /**
     * Only non-null widths are counted; for example [null, 120, 80] gives 200.
     */
    int calculateTotalColumnWidth(List<Column> columns) {
        int total = 0;
        for (Column column : columns) {
            Integer columnWidth = column.getColumnSpec().getWidth();
            if (columnWidth != null) {
                total += columnWidth;
            }
        }
        return total;
    }

    private int totalWidthWithoutInput(ShinobiGridLayoutManager.GridConfigData configData, List<Column> columns) {
        // Negative when the fixed widths exceed configData.width; the remainder applier then gives
        // the width-less columns 0.
        return configData.width - calculateTotalColumnWidth(columns);
    }

    private int totalNonNullWidthWithoutInput(ShinobiGridLayoutManager.GridConfigData configData, List<Column> columns) {
        // The count of width-less columns is taken from configData.columnCount, not from
        // columns.size().
        return configData.columnCount - countColumnsWithWidth(columns);
    }

    /**
     * columnCount must be positive, because zero makes the float division infinite or NaN before
     * the int cast. The leftover is divided by all columns, not only by the width-less ones.
     */
    int calculateWidthPerColumn(int width, int columnCount, List<Column> columns) {
        // Rounds up. Example: width 1000 with 390 fixed over 3 columns gives ceil(610 / 3) = 204.
        return (int) Math.ceil((width - calculateTotalColumnWidth(columns)) / (float) columnCount);
    }

    int calculateTotalWidthWithDefault(int defaultWidth, List<Column> columns) {
        // Example: 4 columns, one fixed at 120, with a default of 100 gives 3 * 100 + 120 = 420.
        int totalDefaultWidth = (columns.size() - countColumnsWithWidth(columns)) * defaultWidth;
        int totalWidth = calculateTotalColumnWidth(columns);
        return totalDefaultWidth + totalWidth;
    }

    void applyColumnWidthsToInput(int[] input) {
        // Passes this, so the static appliers can read the private fields.
        widthApplier.applyColumnsWidthsToInput(input, this);
    }

    /**
     * The two implementations are shared, stateless static instances; everything specific to one
     * calculator reaches them through the data argument.
     */
    private interface WidthApplier {
        /**
         * Applies the widths (either in terms of the {@link ColumnSpec} or the defaults based
         * on the remaining width in a {@link ShinobiGridView}) to the columns.
         * <p/>
         * This uses the array passed in as the reference and then replaces the values in this with
         * the desired widths.
         *
         * @param input The array which receives the width of each column.
         * @param data  Data which is vital for the calculations, passed in to this command.
         */
        void applyColumnsWidthsToInput(int[] input, ColumnWidthCalculator data);

    }
}
