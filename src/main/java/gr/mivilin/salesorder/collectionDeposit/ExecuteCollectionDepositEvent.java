package gr.mivilin.salesorder.collectionDeposit;

public class ExecuteCollectionDepositEvent {
  private String mNotes;

  /**
   * Notes for the deposit; stored as the header's CDHNotes value.
   */
  public ExecuteCollectionDepositEvent(String notes) {
    this.mNotes = notes;
  }

  public String getNotes() {
    return mNotes;
  }
}
