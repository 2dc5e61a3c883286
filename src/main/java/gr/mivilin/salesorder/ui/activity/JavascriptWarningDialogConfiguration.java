/*
 * Describes a warning dialog whose body is a message supplied by the caller, with the title and
 * button labels read from string resources. The positive button maps to a new
 * JavascriptWarningOkEvent, and the negative button maps to no event. The message is the only
 * state written to a Parcel and read back through CREATOR.
 */
package gr.mivilin.salesorder.ui.activity;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.customdialogfragment.CustomDialogFragmentConfiguration;
import gr.mivilin.pocketbiz.sales.R;

public class JavascriptWarningDialogConfiguration extends CustomDialogFragmentConfiguration {

  private String message;

  public JavascriptWarningDialogConfiguration(String message) {
    this.message = message;
  }

  @Override public String getTitle() {
    return SiebenOrderApplication.getInstance().getString(R.string.javascriptWarningDialogTitle);
  }

  @Override public String getMessage() {
    return message;
  }

  @Override public String getPositiveButtonTitle() {
    return SiebenOrderApplication.getInstance().getString(R.string.javascriptWarningDialogOk);
  }

  @Override public String getNegativeButtonTitle() {
    return SiebenOrderApplication.getInstance().getString(R.string.javascriptWarningDialogCancel);
  }

  @Override public Object getPositiveButtonEvent() {
    return new JavascriptWarningOkEvent();
  }

  @Override public Object getNegativeButtonEvent() {
    // Returns null, so no event object is supplied for the negative button.
    return null;
  }

  /**
   * Reads in the same order writeToParcel writes, which here is just the message; a null message
   * round-trips as null.
   */
  public JavascriptWarningDialogConfiguration(Parcel in) {
    this.message = in.readString();
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(message);
  }

  /**
   * Creator that Parcelable needs to rebuild instances; each instance comes from the Parcel
   * constructor.
   */
  public static final Parcelable.Creator<JavascriptWarningDialogConfiguration> CREATOR =
      new Parcelable.Creator<JavascriptWarningDialogConfiguration>() {
        @Override
        public JavascriptWarningDialogConfiguration createFromParcel(Parcel source) {
          return new JavascriptWarningDialogConfiguration(source);
        }

        @Override
        public JavascriptWarningDialogConfiguration[] newArray(int size) {
          return new JavascriptWarningDialogConfiguration[size];
        }
      };
}
