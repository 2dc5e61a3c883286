/*
 * Describes a reset-discounts confirmation dialog for the shared custom dialog fragment
 * configuration. Each text getter reads its string from the application's resources at call time.
 * The positive button maps to a new ResetDiscountsEvent, and the negative button maps to no event.
 * The class holds no fields, so its parcel form carries no data and CREATOR simply rebuilds an
 * equivalent instance.
 */
package gr.mivilin.salesorder.ui.activity.ProductOptions;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.customdialogfragment.CustomDialogFragmentConfiguration;
import gr.mivilin.pocketbiz.sales.R;

public class ResetDiscountsDialogConfiguration extends CustomDialogFragmentConfiguration {

    public ResetDiscountsDialogConfiguration() {
    }

    @Override
    public String getTitle() {
        return SiebenOrderApplication.getInstance().
                getString(R.string.ResetDiscountConfirmationDialogTitle);
    }

    @Override
    public String getMessage() {
        return SiebenOrderApplication.getInstance().
                getString(R.string.ResetDiscountConfirmationDialogMessage);
    }

    @Override
    public String getPositiveButtonTitle() {
        return SiebenOrderApplication.getInstance().
                getString(R.string.ResetDiscountConfirmationDialogPositive);
    }

    @Override
    public String getNegativeButtonTitle() {
        return SiebenOrderApplication.getInstance().
                getString(R.string.ResetDiscountConfirmationDialogNegative);
    }

    /**
     * A fresh event object is built on every call, so two calls never hand out the same instance.
     */
    @Override
    public Object getPositiveButtonEvent() {
        return new ResetDiscountsEvent();
    }

    @Override
    public Object getNegativeButtonEvent() {
        // Null means no event object is attached to the negative button.
        return null;
    }

    /**
     * Reads nothing from the parcel because the class has no state of its own to restore; the
     * result matches the no-argument constructor.
     */
    protected ResetDiscountsDialogConfiguration(Parcel in) {
    }

    public static final Parcelable.Creator<ResetDiscountsDialogConfiguration> CREATOR = new Parcelable.Creator<ResetDiscountsDialogConfiguration>() {
        @Override
        public ResetDiscountsDialogConfiguration createFromParcel(Parcel source) {
            return new ResetDiscountsDialogConfiguration(source);
        }

        @Override
        public ResetDiscountsDialogConfiguration[] newArray(int size) {
            return new ResetDiscountsDialogConfiguration[size];
        }
    };

}
