/*
 * Event that carries the grid style parsed from the deposit grid XML to its subscribers.
 */
package gr.mivilin.salesorder.collectionDeposit;

import gr.mivilin.grid.decoration.GridStyle;

public class GetGridDesignEvent {
  private GridStyle mGridStyle;

  public GetGridDesignEvent(GridStyle gridStyle) {
    this.mGridStyle = gridStyle;
  }

  public GridStyle getGridStyle() {
    return mGridStyle;
  }
}
