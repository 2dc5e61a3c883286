/*
 * Builds a new calculator on each call, so the widths are always computed from the config data
 * passed in at that moment.
 */
package com.rentavan.grids.core2;

import java.util.List;

final class ColumnWidthCalculatorFactory {

    /**
     * Takes its arguments in the reverse order of the constructor it calls.
     */
    ColumnWidthCalculator create(
            ShinobiGridLayoutManager.GridConfigData configData, List<Column> columns) {
        return new ColumnWidthCalculator(columns, configData);
    }
}
