/*
 * Acts as an empty header. isNull reports true and getUIInfo returns a fresh empty section list.
 * Each setter overridden here has an empty body, so writes neither change state nor notify
 * observers. It parcels through the same AbstractHeaderData path as HeaderData. Its own CREATOR
 * makes it unparcel as a NullHeaderData.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.model.HeaderItemUISection;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

public class NullHeaderData extends AbstractHeaderData
{
    /**
     * A new empty list is returned on each call rather than null, so callers can iterate it
     * directly; ignoreEmptySections has no effect here.
     */
    @Override
    public ArrayList<HeaderItemUISection> getUIInfo(boolean ignoreEmptySections) throws Exception
    {
        return new ArrayList<>();
    }

    /**
     * Counterpart of HeaderData.isNull, which returns false.
     */
    @Override
    public boolean isNull()
    {
        return true;
    }

    /**
     * Discards the value: no field is written, and unlike HeaderData no helper comparison or
     * observer notification takes place.
     */
    @Override
    public void settdotraderdiscpcnt(BigDecimal tdotraderdiscpcnt)
    {

    }

    @Override
    public void settdopaymentdiscpcnt(BigDecimal tdopaymentdiscpcnt)
    {

    }

    @Override
    public void setinvmasterid(Integer invmasterid)
    {

    }

    @Override
    public void setsdtid(Integer sdtid)
    {

    }

    @Override
    public void setslmtaskid(Integer slmtaskid)
    {

    }

    @Override
    public void setdosid(Integer dosid)
    {

    }

    @Override
    public void setdocnumber(Integer docnumber)
    {

    }

    @Override
    public void setdockatahorisidate(Date dockatahorisidate)
    {

    }

    @Override
    public void setdoccreatedondate(Date doccreatedondate)
    {

    }

    @Override
    public void setdocekdosidate(Date docekdosidate)
    {

    }

    @Override
    public void setdocrequestdate(Date docrequestdate)
    {

    }

    @Override
    public void setcusid(Integer cusid)
    {

    }

    @Override
    public void setadridlogistiriou(Integer adridlogistiriou)
    {

    }

    @Override
    public void setadridproorismou(Integer adridproorismou)
    {

    }

    @Override
    public void setcurid(Integer curid)
    {

    }

    @Override
    public void setslmid(Integer slmid)
    {

    }

    @Override
    public void setcpmid(Integer cpmid)
    {

    }

    @Override
    public void setwrhid(Integer wrhid)
    {

    }

    @Override
    public void setasdraft(Integer asdraft)
    {

    }

    @Override
    public void setReplID(Integer replID)
    {

    }

    @Override
    public void setVisitid(Integer visitid)
    {

    }

    @Override
    public void setissynced(Integer issynced)
    {

    }

    @Override
    public void setBlockorder(Integer block)
    {

    }

    @Override
    public void setCusIdDebit(Integer cusIdDebit)
    {

    }

    @Override
    public void setSumQtyA(BigDecimal value)
    {

    }

    @Override
    public void setSumQtyB(BigDecimal value)
    {

    }

    @Override
    public void setSumItemDiscountValue(BigDecimal value)
    {

    }

    @Override
    public void setSumPricelistDiscountValue(BigDecimal value)
    {

    }

    @Override
    public void setSumCustomerDiscountValue(BigDecimal value)
    {

    }

    @Override
    public void setSumPaymentDiscountValue(BigDecimal value)
    {

    }

    @Override
    public void setSumFirstDiscountValue(BigDecimal value)
    {

    }

    @Override
    public void setSumSecondDiscountValue(BigDecimal value)
    {

    }

    /**
     * Empty like the rest; in HeaderData this setter also skips notification, so in neither
     * variant does this call reach observers.
     */
    @Override
    public void setSumDiscountValue(BigDecimal value)
    {

    }

    @Override
    public void setSumGrossValue(BigDecimal value)
    {

    }

    @Override
    public void setSumNetValue(BigDecimal value)
    {

    }

    @Override
    public void setSumVatValue(BigDecimal value)
    {

    }

    @Override
    public void setSumEfkValue(BigDecimal sumEfk)
    {

    }

    @Override
    public void setTdoSumValue(BigDecimal tdoSumValDecimal)
    {

    }

    @Override
    public void setTotalLines(Integer totalLines)
    {

    }

    @Override
    public void setTdoweight(BigDecimal tdoweight)
    {

    }

    @Override
    public void setNextInvMasterId(Integer invMasterId)
    {

    }

    @Override
    public void setPreviousInvMasterId(Integer invMasterId)
    {

    }

    @Override
    public void setDocidakirotiko(Integer value)
    {

    }

    @Override
    public void setDocidakiromeno(Integer value)
    {

    }

    /**
     * Field setup is left to AbstractHeaderData, as in HeaderData.
     */
    public NullHeaderData()
    {
        super();
    }

    /**
     * Whatever the base constructor reads from the parcel is restored here, even though the
     * setters of this class ignore later writes.
     */
    public NullHeaderData(Parcel in)
    {
        super(in);
    }

    /*Parcelable implementation*/
    public static final Parcelable.Creator<NullHeaderData> CREATOR = new Parcelable.Creator<NullHeaderData>()
    {
        // Building through the Parcel constructor keeps the unparcelled object a NullHeaderData,
        // so isNull still returns true after a round trip.
        public NullHeaderData createFromParcel(Parcel in)
        {
            return new NullHeaderData(in);
        }

        @Override
        public NullHeaderData[] newArray(int size)
        {
            // Allocates an array of the requested size with null slots, for the framework to fill.
            return new NullHeaderData[size];
        }
    };
}
