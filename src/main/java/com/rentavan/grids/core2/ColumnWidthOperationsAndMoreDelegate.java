package com.rentavan.grids.core2;

import java.util.List;

final class ColumnWidthOperationsAndMoreDelegate {

    /**
     * Takes its arguments in the reverse order of the constructor it calls.
     */
    ColumnWidthOperationsAndMore create(
            ShinobiGridLayoutManager.GridConfigData configData, List<Column> columns) {
        return new ColumnWidthOperationsAndMore(columns, configData);
    }
}
