/*
 * Describes the save-confirmation dialog, with the title, message and button labels read from
 * string resources. The positive button maps to a new SaveOrderEvent, and the negative button maps
 * to no event. The class holds no state of its own, so its Parcel constructor reads nothing back.
 */
package gr.mivilin.salesorder.ui.activity;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.customdialogfragment.CustomDialogFragmentConfiguration;
import gr.mivilin.pocketbiz.sales.R;

public class SaveOrderDialogConfiguration extends CustomDialogFragmentConfiguration {

  @Override public String getTitle() {
    return SiebenOrderApplication.getInstance().getString(R.string.Save);
  }

  @Override public String getMessage() {
    return SiebenOrderApplication.getInstance().getString(R.string.SaveConfirmation);
  }

  @Override public String getPositiveButtonTitle() {
    // The positive button reuses the Save string that also serves as the title.
    return SiebenOrderApplication.getInstance().getString(R.string.Save);
  }

  @Override public String getNegativeButtonTitle() {
    return SiebenOrderApplication.getInstance().getString(R.string.ReturnToEdit);
  }

  @Override public Object getPositiveButtonEvent() {
    return new SaveOrderEvent();
  }

  @Override public Object getNegativeButtonEvent() {
    return null;
  }

  public SaveOrderDialogConfiguration() {
  }

  /**
   * Reads nothing because the class has no fields; any field added must be read here in the order
   * it is written.
   */
  protected SaveOrderDialogConfiguration(Parcel in) {
  }

  /**
   * Creator that Parcelable needs; it rebuilds instances through the empty Parcel constructor.
   */
  public static final Parcelable.Creator<SaveOrderDialogConfiguration> CREATOR = new Parcelable.Creator<SaveOrderDialogConfiguration>() {
    @Override
    public SaveOrderDialogConfiguration createFromParcel(Parcel source) {
      return new SaveOrderDialogConfiguration(source);
    }

    @Override
    public SaveOrderDialogConfiguration[] newArray(int size) {
      return new SaveOrderDialogConfiguration[size];
    }
  };
}
