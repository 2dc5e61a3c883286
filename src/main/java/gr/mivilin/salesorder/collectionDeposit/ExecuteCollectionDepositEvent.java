package gr.mivilin.salesorder.collectionDeposit;

import java.math.BigDecimal;

public class ExecuteCollectionDepositEvent {
  private BigDecimal mAmount;
  private String mNotes;

  /**
   * The amount the user confirmed, stored as the header's CDHValue, and notes for the deposit,
   * stored as the header's CDHNotes value.
   */
  public ExecuteCollectionDepositEvent(BigDecimal amount, String notes) {
    this.mAmount = amount;
    this.mNotes = notes;
  }

  public BigDecimal getAmount() {
    return mAmount;
  }

  public String getNotes() {
    return mNotes;
  }
}
