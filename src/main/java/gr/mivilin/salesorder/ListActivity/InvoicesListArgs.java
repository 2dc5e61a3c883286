/*
 * Carries the settings a list screen starts with: a mode number, eight action-visibility flags and
 * three strings, and moves them through a Parcel. writeToParcel and the Parcel constructor keep
 * one fixed field order. Each subclass's CREATOR rebuilds its own type through that constructor,
 * so every subclass shares this layout. Subclasses may override the getters, while the setters and
 * the Parcel code work on the fields directly.
 */
package gr.mivilin.salesorder.ListActivity;

import android.os.Parcel;
import android.os.Parcelable;

public class InvoicesListArgs implements Parcelable {
    /**
     * Used when the Parcel names this class itself; subclasses declare their own CREATOR so that
     * they come back as their own type.
     */
    public static final Parcelable.Creator<InvoicesListArgs> CREATOR = new Parcelable.Creator<InvoicesListArgs>() {
        @Override
        public InvoicesListArgs createFromParcel(Parcel source) {
            return new InvoicesListArgs(source);
        }

        @Override
        public InvoicesListArgs[] newArray(int size) {
            return new InvoicesListArgs[size];
        }
    };
    /**
     * Holds one of the ListActivityModes numbers when set; unset, it is 0, the same number as
     * LIST_ACTIVITY_MODE_SALES.
     */
    private int mMode;
    private boolean mShowDeleteAction;
    private boolean mShowCancelAction;
    private boolean mShowEditAction;
    private boolean mShowCopyAction;
    private boolean mShowPrintAction;
    private boolean mShowViewAction;
    private boolean mShowReportAction;
    private boolean mLoadCus;
    /**
     * These three strings may be null; writeString and readString carry a null through as null.
     */
    private String mConfigXml;
    private String mImportantFields;
    private String mCaller;

    public InvoicesListArgs() {
        super();
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: one int, eight flag bytes, then
     * three strings. A change on one side must be made on the other.
     */
    public InvoicesListArgs(Parcel in) {
        this.mMode = in.readInt();
        this.mShowDeleteAction = in.readByte() != 0;
        this.mShowCancelAction = in.readByte() != 0;
        this.mShowEditAction = in.readByte() != 0;
        this.mShowCopyAction = in.readByte() != 0;
        this.mShowPrintAction = in.readByte() != 0;
        this.mShowViewAction = in.readByte() != 0;
        this.mShowReportAction = in.readByte() != 0;
        this.mLoadCus = in.readByte() != 0;
        this.mConfigXml = in.readString();
        this.mImportantFields = in.readString();
        this.mCaller = in.readString();
    }


    public boolean getLoadCus() {
        return mLoadCus;
    }

    public void setLoadCus(boolean mLoadCus) {
        this.mLoadCus = mLoadCus;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mMode) {
        this.mMode = mMode;
    }

    public String getConfigXml() {
        return mConfigXml;
    }

    public void setConfigXml(String mConfigXml) {
        this.mConfigXml = mConfigXml;
    }

    public String getImportantFields() {
        return mImportantFields;
    }

    public void setImportantFields(String mImportantFields) {
        this.mImportantFields = mImportantFields;
    }

    public boolean getShowCancelAction() {
        return mShowCancelAction;
    }

    public void setShowCancelAction(boolean mShowCancelAction) {
        this.mShowCancelAction = mShowCancelAction;
    }

    public boolean getShowCopyAction() {
        return mShowCopyAction;
    }

    public void setShowCopyAction(boolean mShowCopyAction) {
        this.mShowCopyAction = mShowCopyAction;
    }

    public boolean getShowDeleteAction() {
        return mShowDeleteAction;
    }

    public void setShowDeleteAction(boolean mShowDeleteAction) {
        this.mShowDeleteAction = mShowDeleteAction;
    }

    public boolean getShowEditAction() {
        return mShowEditAction;
    }

    public void setShowEditAction(boolean mShowEditAction) {
        this.mShowEditAction = mShowEditAction;
    }

    public boolean getShowPrintAction() {
        return mShowPrintAction;
    }

    public void setShowPrintAction(boolean mShowPrintAction) {
        this.mShowPrintAction = mShowPrintAction;
    }

    public boolean getShowViewAction() {
        return mShowViewAction;
    }

    public void setShowViewAction(boolean mShowViewAction) {
        this.mShowViewAction = mShowViewAction;
    }

    public boolean getShowReportAction() {
        return mShowReportAction;
    }

    public void setShowReportAction(boolean mShowReportAction) {
        this.mShowReportAction = mShowReportAction;
    }

    public String getCaller() {
        return mCaller;
    }

    public void setCaller(String mCaller) {
        this.mCaller = mCaller;
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so the contents flag is 0.
        return 0;
    }

    /**
     * Writes the fields, not the getters, so a value that a subclass only computes in an
     * overridden getter is not stored; the receiving instance's getters compute it again.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mMode);
        // Each flag takes one byte, 1 for true and 0 for false, which the Parcel constructor reads
        // back with != 0.
        dest.writeByte(this.mShowDeleteAction ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mShowCancelAction ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mShowEditAction ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mShowCopyAction ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mShowPrintAction ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mShowViewAction ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mShowReportAction ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mLoadCus ? (byte) 1 : (byte) 0);
        // Strings go last, after the int and the eight bytes, to match the read order.
        dest.writeString(this.mConfigXml);
        dest.writeString(this.mImportantFields);
        dest.writeString(this.mCaller);
    }
}
