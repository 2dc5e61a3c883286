/*
 * Holds the editable document header and tells observers when one of its values actually changes.
 * Every setter except setSumDiscountValue and setExtraFields follows the same pattern. It asks the
 * shared HeaderDataHelper singleton to compare the incoming value with the current one under a
 * datamember key. Only when the comparison returns false does it store the value, mark the object
 * changed and notify observers. Repeated identical writes therefore cause no observer traffic. The
 * same helper builds the UI sections from this object through getUIInfo, while field storage and
 * parceling come from AbstractHeaderData.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.model.HeaderItemUISection;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ObservableArrayMap;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveSqlFieldValues.ExtraFieldValues;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public class HeaderData extends AbstractHeaderData
{
    /**
     * Stores the value and notifies only when the helper's comparison under 'tdotraderdiscpcnt'
     * returns false; a true result leaves both the field and the observers untouched. For example,
     * once the field holds 10 and the helper reports a match for 10, calling again with 10 does
     * nothing.
     */
    public void settdotraderdiscpcnt(final BigDecimal value)
    {
        boolean compare = HeaderDataHelper.getInstance().compare("tdotraderdiscpcnt", this, value);
        if (!compare)
        {
            tdotraderdiscpcnt = value;
            // The field is assigned before the change flag and notification, so observers reacting
            // to this update already read the new value.
            setChanged();
            notifyObservers();
        }
    }

    public void settdopaymentdiscpcnt(final BigDecimal value)
    {
        boolean compare = HeaderDataHelper.getInstance().compare("tdopaymentdiscpcnt", this, value);
        if (!compare)
        {
            tdopaymentdiscpcnt = value;
            setChanged();
            notifyObservers();
        }
    }

    public void setinvmasterid(final Integer value)
    {
        boolean compare = HeaderDataHelper.getInstance().compare("invmasterid", this, value);
        if (!compare)
        {
            invmasterid = value;
            setChanged();
            notifyObservers();
        }
    }

    public void setsdtid(final Integer value)
    {
        boolean compare = HeaderDataHelper.getInstance().compare("sdtid", this, value);
        if (!compare)
        {
            sdtid = value;
            setChanged();
            notifyObservers();
        }
    }

    public void setslmtaskid(final Integer value)
    {
        boolean compare = HeaderDataHelper.getInstance().compare("slmtaskid", this, value);
        if (!compare)
        {
            slmtaskid = value;
            setChanged();
            notifyObservers();
        }
    }

    public void setdosid(final Integer value)
    {
        boolean compare = HeaderDataHelper.getInstance().compare("dosid", this, value);
        if (!compare)
        {
            dosid = value;
            setChanged();
            notifyObservers();
        }
    }

    public void setdocnumber(final Integer value)
    {
        boolean compare = HeaderDataHelper.getInstance().compare("docnumber", this, value);
        if (!compare)
        {
            docnumber = value;
            setChanged();
            notifyObservers();
        }
    }

    /**
     * Date setters follow the same pattern; whether two dates count as the same is decided
     * entirely by the helper, not by this class.
     */
    public void setdockatahorisidate(final Date value)
    {
        boolean compare = HeaderDataHelper.getInstance().compare("dockatahorisidate", this, value);
        if (!compare)
        {
            dockatahorisidate = value;
            setChanged();
            notifyObservers();
        }
    }

    public void setdoccreatedondate(final Date value)
    {
        boolean compare = HeaderDataHelper.getInstance().compare("doccreatedondate", this, value);
        if (!compare)
        {
            doccreatedondate = value;
            setChanged();
            notifyObservers();
        }
    }

    public void setdocekdosidate(final Date value)
    {
        boolean compare = HeaderDataHelper.getInstance().compare("docekdosidate", this, value);
        if (!compare)
        {
            docekdosidate = value;
            setChanged();
            notifyObservers();
        }
    }

    public void setdocrequestdate(final Date value)
    {
        boolean compare = HeaderDataHelper.getInstance().compare("docrequestdate", this, value);
        if (!compare)
        {
            docrequestdate = value;
            setChanged();
            notifyObservers();
        }
    }

    /**
     * Example: with cusid at 5, setcusid(7) gets false from the helper, stores 7 and notifies; a
     * second setcusid(7) gets a match and returns without notifying.
     */
    public void setcusid(final Integer value)
    {
        boolean compare = HeaderDataHelper.getInstance().compare("cusid", this, value);
        if (!compare)
        {
            cusid = value;
            setChanged();
            notifyObservers();
        }
    }

    public void setadridlogistiriou(final Integer value)
    {
        boolean compare = HeaderDataHelper.getInstance().compare("adridlogistiriou", this, value);
        if (!compare)
        {
            adridlogistiriou = value;
            setChanged();
            notifyObservers();
        }
    }

    public void setadridproorismou(final Integer value)
    {
        boolean compare = HeaderDataHelper.getInstance().compare("adridproorismou", this, value);
        if (!compare)
        {
            adridproorismou = value;
            setChanged();
            notifyObservers();
        }
    }

    public void setcurid(final Integer value)
    {
        boolean compare = HeaderDataHelper.getInstance().compare("curid", this, value);
        if (!compare)
        {
            curid = value;
            setChanged();
            notifyObservers();
        }
    }

    public void setslmid(final Integer value)
    {
        boolean compare = HeaderDataHelper.getInstance().compare("slmid", this, value);
        if (!compare)
        {
            slmid = value;
            setChanged();
            notifyObservers();
        }
    }

    public void setcpmid(final Integer value)
    {
        boolean compare = HeaderDataHelper.getInstance().compare("cpmid", this, value);
        if (!compare)
        {
            cpmid = value;
            setChanged();
            notifyObservers();
        }
    }

    public void setwrhid(final Integer value)
    {
        boolean compare = HeaderDataHelper.getInstance().compare("wrhid", this, value);
        if (!compare)
        {
            wrhid = value;
            setChanged();
            notifyObservers();
        }
    }

    public void setasdraft(final Integer value)
    {
        boolean compare = HeaderDataHelper.getInstance().compare("asdraft", this, value);
        if (!compare)
        {
            asdraft = value;
            setChanged();
            notifyObservers();
        }
    }

    public void setReplID(final Integer value)
    {
        boolean compare = HeaderDataHelper.getInstance().compare("replID", this, value);
        if (!compare)
        {
            replID = value;
            setChanged();
            notifyObservers();
        }
    }

    public void setVisitid(final Integer value)
    {
        boolean compare = HeaderDataHelper.getInstance().compare("visitid", this, value);
        if (!compare)
        {
            visitid = value;
            setChanged();
            notifyObservers();
        }
    }

    public void setissynced(final Integer value)
    {
        boolean compare = HeaderDataHelper.getInstance().compare("issynced", this, value);
        if (!compare)
        {
            issynced = value;
            setChanged();
            notifyObservers();
        }
    }

    /**
     * Marks this as a real header; NullHeaderData returns true here, so callers can tell the two
     * variants apart by this call.
     */
    @Override
    public boolean isNull()
    {
        return false;
    }

    public void setBlockorder(final Integer value)
    {
        boolean compare = HeaderDataHelper.getInstance().compare("blockorder", this, value);
        if (!compare)
        {
            blockorder = value;
            setChanged();
            notifyObservers();
        }
    }

    public void setCusIdDebit(final Integer value)
    {
        boolean compare = HeaderDataHelper.getInstance().compare("cusiddebit", this, value);
        if (!compare)
        {
            cusiddebit = value;
            setChanged();
            notifyObservers();
        }
    }

    /**
     * The comparison key 'tdoqtya' is not the field name; the helper is consulted under that
     * datamember key while the value is stored in sumQtyA.
     */
    public void setSumQtyA(final BigDecimal value)
    {

        boolean compare = HeaderDataHelper.getInstance().compare("tdoqtya", this, value);
        if (!compare)
        {
            sumQtyA = value;
            setChanged();
            notifyObservers();
        }
    }

    /**
     * Same split as setSumQtyA: compared under 'tdoqtyb', stored in sumQtyB.
     */
    public void setSumQtyB(final BigDecimal value)
    {
        boolean result = HeaderDataHelper.getInstance().compare("tdoqtyb", this, value);
        if (!result)
        {
            sumQtyB = value;
            setChanged();
            notifyObservers();
        }
    }

    public void setSumItemDiscountValue(final BigDecimal value)
    {
        boolean result = HeaderDataHelper.getInstance().compare("sumItemDiscountValue", this, value);
        if (!result)
        {
            sumItemDiscountValue = value;
            setChanged();
            notifyObservers();
        }
    }

    public void setSumPricelistDiscountValue(final BigDecimal value)
    {
        boolean result = HeaderDataHelper.getInstance().compare("sumPricelistDiscountValue", this, value);
        if (!result)
        {
            sumPricelistDiscountValue = value;
            setChanged();
            notifyObservers();
        }
    }

    /**
     * Compared under 'tdotraderdisc' but stored in sumCustomerDiscountValue; changing either name
     * alone changes which value the helper checks.
     */
    public void setSumCustomerDiscountValue(final BigDecimal value)
    {
        boolean result = HeaderDataHelper.getInstance().compare("tdotraderdisc", this, value);
        if (!result)
        {
            sumCustomerDiscountValue = value;
            setChanged();
            notifyObservers();
        }
    }

    /**
     * Compared under 'tdopaymentdisc', stored in sumPaymentDiscountValue.
     */
    public void setSumPaymentDiscountValue(final BigDecimal value)
    {
        boolean result = HeaderDataHelper.getInstance().compare("tdopaymentdisc", this, value);
        if (!result)
        {
            sumPaymentDiscountValue = value;
            setChanged();
            notifyObservers();
        }
    }

    public void setSumFirstDiscountValue(final BigDecimal value)
    {
        boolean result = HeaderDataHelper.getInstance().compare("sumFirstDiscountValue", this, value);
        if (!result)
        {
            sumFirstDiscountValue = value;
            setChanged();
            notifyObservers();
        }
    }

    public void setSumSecondDiscountValue(final BigDecimal value)
    {
        boolean result = HeaderDataHelper.getInstance().compare("sumSecondDiscountValue", this, value);
        if (!result)
        {
            sumSecondDiscountValue = value;
            setChanged();
            notifyObservers();
        }
    }

    /**
     * Unlike its siblings, assigns directly with no comparison and no notification, so this call
     * never tells observers about the new discount total.
     */
    public void setSumDiscountValue(final BigDecimal value)
    {
        sumDiscountValue = value;
    }

    /**
     * Gross, net and VAT setters compare under 'tdogrossvalue', 'tdonetstock' and 'tdovatstock',
     * not under their field names.
     */
    public void setSumGrossValue(final BigDecimal value)
    {
        boolean result = HeaderDataHelper.getInstance().compare("tdogrossvalue", this, value);
        if (!result)
        {
            sumGrossValue = value;
            setChanged();
            notifyObservers();
        }
    }

    public void setSumNetValue(final BigDecimal value)
    {
        boolean result = HeaderDataHelper.getInstance().compare("tdonetstock", this, value);
        if (!result)
        {
            sumNetValue = value;
            setChanged();
            notifyObservers();
        }
    }

    public void setSumVatValue(final BigDecimal value)
    {
        boolean result = HeaderDataHelper.getInstance().compare("tdovatstock", this, value);
        if (!result)
        {
            sumVatValue = value;
            setChanged();
            notifyObservers();
        }
    }

    public void setSumEfkValue(final BigDecimal value)
    {
        boolean result = HeaderDataHelper.getInstance().compare("sumEfkValue", this, value);
        if (!result)
        {
            sumEfkValue = value;
            setChanged();
            notifyObservers();
        }
    }

    public void setTdoSumValue(final BigDecimal value)
    {
        boolean result = HeaderDataHelper.getInstance().compare("tdosumvalue", this, value);
        if (!result)
        {
            tdosumvalue = value;
            setChanged();
            notifyObservers();
        }
    }

    /**
     * Compared under the lowercase key 'totallines' while the value goes into totalLines.
     */
    public void setTotalLines(final Integer value)
    {
        boolean result = HeaderDataHelper.getInstance().compare("totallines", this, value);
        if (!result)
        {
            totalLines = value;
            setChanged();
            notifyObservers();
        }
    }

    public void setTdoweight(final BigDecimal value)
    {
        boolean result = HeaderDataHelper.getInstance().compare("tdoweight", this, value);
        if (!result)
        {
            tdoweight = value;
            setChanged();
            notifyObservers();
        }
    }

    /**
     * The linked-document ids for next and previous use the same compare-then-notify pattern under
     * their lowercase keys.
     */
    public void setNextInvMasterId(final Integer value)
    {
        boolean result = HeaderDataHelper.getInstance().compare("nextinvmasterid", this, value);
        if (!result)
        {
            nextinvmasterid = value;
            setChanged();
            notifyObservers();
        }
    }

    public void setPreviousInvMasterId(final Integer value)
    {
        boolean result = HeaderDataHelper.getInstance().compare("previousinvmasterid", this, value);
        if (!result)
        {
            previousinvmasterid = value;
            setChanged();
            notifyObservers();
        }
    }

    public void setDocidakirotiko(final Integer value)
    {
        boolean result = HeaderDataHelper.getInstance().compare("docidakirotiko", this, value);
        if (!result)
        {
            docidakirotiko = value;
            setChanged();
            notifyObservers();
        }
    }

    public void setDocidakiromeno(final Integer value)
    {
        boolean result = HeaderDataHelper.getInstance().compare("docidakiromeno", this, value);
        if (!result)
        {
            docidakiromeno = value;
            setChanged();
            notifyObservers();
        }
    }

    /**
     * Replaces the map reference directly with no comparison or notification; the caller's map is
     * held as is, so later changes made through it are visible from this header.
     */
    public void setExtraFields(final ObservableArrayMap<String, ExtraFieldValues> extraFields)
    {
        mExtraFields = extraFields;
    }

    /**
     * Delegates to the helper, which builds the section list from this object's values;
     * ignoreEmptySections is passed through unchanged, and any exception from the helper reaches
     * the caller.
     */
    @Override
    public ArrayList<HeaderItemUISection> getUIInfo(boolean ignoreEmptySections) throws Exception
    {
        return HeaderDataHelper.getInstance().getUI(this, ignoreEmptySections);
    }


    /**
     * All field setup is left to AbstractHeaderData.
     */
    public HeaderData()
    {
        super();
    }

    /**
     * Restores a header from a parcel through the base constructor, which decides what is read and
     * in what order.
     */
    public HeaderData(Parcel in)
    {
        super(in);
    }

    /**
     * Android's Parcelable contract looks for this public static CREATOR; unparcelling a
     * HeaderData goes through createFromParcel to the Parcel constructor.
     */
    public static final Parcelable.Creator<HeaderData> CREATOR = new Parcelable.Creator<HeaderData>()
    {
        public HeaderData createFromParcel(Parcel in)
        {
            return new HeaderData(in);
        }

        // Allocates an array of the requested size with null slots, for the framework to fill.
        @Override
        public HeaderData[] newArray(int size)
        {
            return new HeaderData[size];
        }
    };
}
