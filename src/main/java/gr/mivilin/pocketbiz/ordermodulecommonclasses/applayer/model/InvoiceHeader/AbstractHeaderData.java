package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader;

import android.os.Parcel;
import android.os.Parcelable;

import gr.mivilin.pocketbiz.annotationprocessor.annotations.AssignDatamember;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.InvoiceHeader.model.HeaderItemUISection;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.model.ObservableArrayMap;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.retrieveSqlFieldValues.ExtraFieldValues;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.ParcelableMapUtilities;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;

/**
 * Base for a document header that is both Parcelable and a java.util.Observable. Observers are
 * notified when the extra-fields map reports a change. Subclasses supply the setters, getUIInfo,
 * isNull and the Parcelable CREATOR. A subclass constructor calls super(in) first, so any subclass
 * fields must be written after super.writeToParcel and read back in that same order.
 */
public abstract class AbstractHeaderData extends Observable
        implements Parcelable, ObservableArrayMap.OnMapChanged {

    /**
     * isprinted is not set in the no-arg constructor and is neither written nor read by the
     * Parcelable code. It is null in a new instance and after a parcel round trip.
     */
    @AssignDatamember("isprinted")
    protected Integer isprinted;

    /**
     * Set only by onChanged(String). It is not parceled, so a copy rebuilt from a Parcel starts at
     * "" again.
     */
    protected String lastDatamemberChanged = "";
    @AssignDatamember("invmasterid")
    protected Integer invmasterid;
    @AssignDatamember("slmtaskid")
    protected Integer slmtaskid;

    @AssignDatamember("sdtid")
    protected Integer sdtid;
    @AssignDatamember("dosid")
    protected Integer dosid;
    @AssignDatamember("docnumber")
    protected Integer docnumber;
    @AssignDatamember("dockatahorisidate")
    protected Date dockatahorisidate;
    @AssignDatamember("doccreatedondate")
    protected Date doccreatedondate;
    @AssignDatamember("docekdosidate")
    protected Date docekdosidate;
    @AssignDatamember("docrequestdate")
    protected Date docrequestdate;
    @AssignDatamember("cusid")
    protected Integer cusid;
    @AssignDatamember("adridlogistiriou")
    protected Integer adridlogistiriou;
    @AssignDatamember("adridproorismou")
    protected Integer adridproorismou;

    @AssignDatamember("curid")
    protected Integer curid;
    @AssignDatamember("slmid")
    protected Integer slmid;
    @AssignDatamember("cpmid")
    protected Integer cpmid;
    @AssignDatamember("wrhid")
    protected Integer wrhid;
    @AssignDatamember("asdraft")
    protected Integer asdraft;

    @AssignDatamember("replid")
    protected Integer replID;
    @AssignDatamember("visitid")
    protected Integer visitid;
    @AssignDatamember("issynced")
    protected Integer issynced;
    @AssignDatamember("blockorder")
    protected Integer blockorder;

    @AssignDatamember("tdotraderdiscpcnt")
    protected BigDecimal tdotraderdiscpcnt;

    @AssignDatamember("tdopaymentdiscpcnt")
    protected BigDecimal tdopaymentdiscpcnt;
    @AssignDatamember("totallines")
    protected Integer totalLines;

    @AssignDatamember("tdoweight")
    protected BigDecimal tdoweight;

    @AssignDatamember("cusiddebit")
    protected Integer cusiddebit;

    @AssignDatamember("nextinvmasterid")
    protected Integer nextinvmasterid;

    @AssignDatamember("previousinvmasterid")
    protected Integer previousinvmasterid;

    /**
     * The annotation value is the datamember name, not the field name. For example sumQtyA is
     * tagged tdoqtya and sumNetValue is tagged tdonetstock, so searches by key must use the
     * annotation text.
     */
    @AssignDatamember("tdoqtya")
    protected BigDecimal sumQtyA;

    @AssignDatamember("tdoqtyb")
    protected BigDecimal sumQtyB;

    @AssignDatamember("sumitemdiscountvalue")
    protected BigDecimal sumItemDiscountValue;

    @AssignDatamember("sumpricelistdiscountvalue")
    protected BigDecimal sumPricelistDiscountValue;

    @AssignDatamember("tdotraderdisc")
    protected BigDecimal sumCustomerDiscountValue;

    @AssignDatamember("tdopaymentdisc")
    protected BigDecimal sumPaymentDiscountValue;

    @AssignDatamember("sumfirstdiscountvalue")
    protected BigDecimal sumFirstDiscountValue;

    @AssignDatamember("sumseconddiscountvalue")
    protected BigDecimal sumSecondDiscountValue;
    @AssignDatamember("sumDiscountValue")
    protected BigDecimal sumDiscountValue;

    @AssignDatamember("tdogrossvalue")
    protected BigDecimal sumGrossValue;

    @AssignDatamember("tdonetstock")
    protected BigDecimal sumNetValue;

    @AssignDatamember("tdovatstock")
    protected BigDecimal sumVatValue;

    @AssignDatamember("sumefkvalue")
    protected BigDecimal sumEfkValue;

    @AssignDatamember("tdosumvalue")
    protected BigDecimal tdosumvalue;

    /**
     * Not annotated, and reported to observers through ObservableArrayMap.OnMapChanged rather than
     * through setters.
     */
    protected ObservableArrayMap<String, ExtraFieldValues> mExtraFields;

    @AssignDatamember("docidakiromeno")
    protected Integer docidakiromeno;

    @AssignDatamember("docidakirotiko")
    protected Integer docidakirotiko;

    /**
     * Instantiates a new Header data.
     */
    public AbstractHeaderData() {

        // Numeric ids start at 0 and BigDecimal totals at BigDecimal.ZERO, so the writeToParcel
        // and toString calls on them cannot hit null in a fresh instance.
        invmasterid = 0;
        slmtaskid = 0;

        sdtid = 0;
        dosid = 0;
        docnumber = 0;
        // Each date is the moment of construction, so the four dates may differ by a few
        // milliseconds.
        dockatahorisidate = new Date();
        doccreatedondate = new Date();
        docekdosidate = new Date();
        docrequestdate = new Date();
        cusid = 0;
        adridlogistiriou = 0;
        adridproorismou = 0;
        curid = 0;
        slmid = 0;
        cpmid = 0;
        wrhid = 0;
        asdraft = 0;
        // These ids start as null rather than 0. getCusIdDebit and getBlockorder map null to 0 on
        // read, while getReplID and getVisitid return null as is.
        replID = null;
        visitid = null;
        issynced = 0;
        blockorder = 0;
        tdotraderdiscpcnt = BigDecimal.ZERO;
        tdopaymentdiscpcnt = BigDecimal.ZERO;
        totalLines = 0;
        tdoweight = BigDecimal.ZERO;

        cusiddebit = null;
        nextinvmasterid = null;
        previousinvmasterid = null;

        sumQtyA = BigDecimal.ZERO;
        sumQtyB = BigDecimal.ZERO;

        sumItemDiscountValue = BigDecimal.ZERO;

        sumPricelistDiscountValue = BigDecimal.ZERO;

        sumCustomerDiscountValue = BigDecimal.ZERO;

        sumPaymentDiscountValue = BigDecimal.ZERO;

        sumFirstDiscountValue = BigDecimal.ZERO;

        sumSecondDiscountValue = BigDecimal.ZERO;

        sumDiscountValue = BigDecimal.ZERO;

        sumGrossValue = BigDecimal.ZERO;

        sumNetValue = BigDecimal.ZERO;

        sumVatValue = BigDecimal.ZERO;

        sumEfkValue = BigDecimal.ZERO;

        tdosumvalue = BigDecimal.ZERO;

        // A new empty map is registered with this object, so every change to extra fields goes
        // through onChanged and on to observers.
        mExtraFields = new ObservableArrayMap<>();
        mExtraFields.setOnMapChanged(this);
    }

    protected AbstractHeaderData(Parcel in) {

        // written first by writeToParcel, so read first
        sumDiscountValue = new BigDecimal(in.readString());

        // Reads must follow writeToParcel value for value and in the same order. Parcel has no
        // field names, so a skipped, swapped or added read shifts every later value and breaks the
        // casts or BigDecimal parsing.
        invmasterid = (Integer) in.readValue(Integer.class.getClassLoader());
        slmtaskid = (Integer) in.readValue(Integer.class.getClassLoader());
        sdtid = (Integer) in.readValue(Integer.class.getClassLoader());
        dosid = (Integer) in.readValue(Integer.class.getClassLoader());
        docnumber = (Integer) in.readValue(Integer.class.getClassLoader());
        // Rebuilt from the milliseconds written by writeToParcel, so the instant is kept exactly.
        dockatahorisidate = new Date(in.readLong());
        doccreatedondate = new Date(in.readLong());
        docekdosidate = new Date(in.readLong());
        docrequestdate = new Date(in.readLong());
        cusid = (Integer) in.readValue(Integer.class.getClassLoader());
        adridlogistiriou = (Integer) in.readValue(Integer.class.getClassLoader());
        adridproorismou = (Integer) in.readValue(Integer.class.getClassLoader());
        curid = (Integer) in.readValue(Integer.class.getClassLoader());
        slmid = (Integer) in.readValue(Integer.class.getClassLoader());
        cpmid = (Integer) in.readValue(Integer.class.getClassLoader());
        wrhid = (Integer) in.readValue(Integer.class.getClassLoader());
        asdraft = (Integer) in.readValue(Integer.class.getClassLoader());
        replID = (Integer) in.readValue(Integer.class.getClassLoader());
        visitid = (Integer) in.readValue(Integer.class.getClassLoader());
        issynced = (Integer) in.readValue(Integer.class.getClassLoader());
        blockorder = (Integer) in.readValue(Integer.class.getClassLoader());
        // Parses the plain string written by writeToParcel, for example "12.50" back to 12.50. A
        // missing or reordered write makes this throw NumberFormatException.
        tdotraderdiscpcnt = new BigDecimal(in.readString());
        tdopaymentdiscpcnt = new BigDecimal(in.readString());
        totalLines = (Integer) in.readValue(Integer.class.getClassLoader());
        tdoweight = new BigDecimal(in.readString());

        cusiddebit = (Integer) in.readValue(Integer.class.getClassLoader());
        nextinvmasterid = (Integer) in.readValue(Integer.class.getClassLoader());
        previousinvmasterid = (Integer) in.readValue(Integer.class.getClassLoader());

        sumQtyA = new BigDecimal(in.readString());
        sumQtyB = new BigDecimal(in.readString());

        sumItemDiscountValue = new BigDecimal(in.readString());

        sumPricelistDiscountValue = new BigDecimal(in.readString());


        sumCustomerDiscountValue = new BigDecimal(in.readString());

        sumPaymentDiscountValue = new BigDecimal(in.readString());

        sumFirstDiscountValue = new BigDecimal(in.readString());

        sumSecondDiscountValue = new BigDecimal(in.readString());

        sumGrossValue = new BigDecimal(in.readString());

        sumNetValue = new BigDecimal(in.readString());

        sumVatValue = new BigDecimal(in.readString());

        sumEfkValue = new BigDecimal(in.readString());

        tdosumvalue = new BigDecimal(in.readString());

        docidakiromeno = (Integer) in.readValue(Integer.class.getClassLoader());
        docidakirotiko = (Integer) in.readValue(Integer.class.getClassLoader());

        // The map is rebuilt from the parcel without a listener. Registering this object again is
        // what brings extra-field changes back to observers after a round trip.
        mExtraFields = ParcelableMapUtilities.readObservableArrayMap(in, ExtraFieldValues.class);
        mExtraFields.setOnMapChanged(this);

    }

    /**
     * Gets the last data member changed, or "" if none has been reported yet
     *
     * @return the last datamember changed
     */
    public String getDatamember() {
        return lastDatamemberChanged;
    }

    /**
     * Each subclass builds the UI sections for its own header. Any exception it raises is passed
     * on unchanged to the caller.
     */
    public abstract ArrayList<HeaderItemUISection> getUIInfo(boolean priceIsVisible) throws Exception;

    /**
     * Getter for porder.gettdotraderdiscpcnt
     *
     * @return the entity property
     */
    public BigDecimal gettdotraderdiscpcnt() {
        return tdotraderdiscpcnt;
    }

    /**
     * Getter for porder.tdopaymentdiscpcnt
     *
     * @return the entity property
     */
    public BigDecimal gettdopaymentdiscpcnt() {
        return tdopaymentdiscpcnt;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public Integer getinvmasterid() {
        return invmasterid;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public Integer getsdtid() {
        return sdtid;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public Integer getslmtaskid() {
        return slmtaskid;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public Integer getdosid() {
        return dosid;
    }

    /**
     * Getter entity property for docPerson.pord.docnumber
     *
     * @return the entity property
     */
    public Integer getdocnumber() {
        return docnumber;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public Date getdockatahorisidate() {
        return dockatahorisidate;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public Date getdoccreatedondate() {
        return doccreatedondate;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public Date getdocekdosidate() {
        return docekdosidate;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public Date getdocrequestdate() {
        return docrequestdate;
    }

    /**
     * Getter entity property for docPerson.pord.cusid
     *
     * @return the entity property
     */
    public Integer getcusid() {
        return cusid;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public Integer getadridlogistiriou() {
        return adridlogistiriou;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public Integer getadridproorismou() {
        return adridproorismou;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public Integer getcurid() {
        return curid;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public Integer getslmid() {
        return slmid;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public Integer getcpmid() {
        return cpmid;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public Integer getwrhid() {
        return wrhid;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public Integer getasdraft() {
        return asdraft;
    }

    /**
     * Getter for order.replIdentifier
     *
     * @return the entity property
     */
    public Integer getReplID() {
        return replID;
    }

    /**
     * Getter for order.visitId
     *
     * @return the entity property
     */
    public Integer getVisitid() {
        return visitid;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public Integer getissynced() {
        return issynced;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public Integer getBlockorder() {
        // defaults to 0 when unset
        return blockorder == null ? 0 : blockorder;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public Integer getCusIdDebit() {
        // defaults to 0 when unset
        return cusiddebit == null ? 0 : cusiddebit;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public BigDecimal getSumQtyA() {
        return sumQtyA;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */

    public BigDecimal getSumQtyB() {
        return sumQtyB;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public BigDecimal getSumItemDiscountValue() {
        return sumItemDiscountValue;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */

    public BigDecimal getSumPricelistDiscountValue() {
        return sumPricelistDiscountValue;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public BigDecimal getSumCustomerDiscountValue() {
        return sumCustomerDiscountValue;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public BigDecimal getSumPaymentDiscountValue() {
        return sumPaymentDiscountValue;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public BigDecimal getSumFirstDiscountValue() {
        return sumFirstDiscountValue;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public BigDecimal getSumSecondDiscountValue() {
        return sumSecondDiscountValue;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public BigDecimal getSumDiscountValue() {
        return sumDiscountValue;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public BigDecimal getSumGrossValue() {
        return sumGrossValue;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public BigDecimal getSumNetValue() {
        return sumNetValue;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public BigDecimal getSumVatValue() {
        return sumVatValue;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public BigDecimal getSumEfkValue() {
        return sumEfkValue;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public BigDecimal getTdoSumValue() {
        return tdosumvalue;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public Integer getTotalLines() {
        return totalLines;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public BigDecimal getTdoweight() {
        return tdoweight;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public Integer getNextInvMasterId() {
        return nextinvmasterid;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public Integer getPreviousInvMasterId() {
        return previousinvmasterid;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public Integer getDocidakiromeno() {
        return docidakiromeno;
    }

    /**
     * Getter entity property for
     *
     * @return the entity property
     */
    public Integer getDocidakirotiko() {
        return docidakirotiko;
    }

    /**
     * Getter for order.isprinted
     *
     * @return the entity property
     */
    public Integer getIsPrinted() {
        return isprinted;
    }

    /**
     * Setter for order.isprinted
     *
     * @param value the value
     */
    @SuppressWarnings("SameParameterValue")
    public void setIsPrinted(Integer value) {
        // Only assigns the field. It does not call setChanged or notify observers, and the value
        // is not kept across parceling.
        this.isprinted = value;
    }

    /**
     * Getter for mExtraFields
     *
     * @return mExtraFields
     */
    public ObservableArrayMap<String, ExtraFieldValues> getExtraFields() {
        // Returns the live map, so changes made through it reach this object's observers while the
        // listener is registered.
        return mExtraFields;
    }

    /**
     * Setter for mExtraFields
     *
     * @param value Παράμετρος στην οποία να αποθηκευθούν τα extra fields
     */
    public void setExtraFields(ObservableArrayMap<String, ExtraFieldValues> value) {
        mExtraFields = value;
    }

    @Override
    public void onChanged(String key) {
        // Stored before notifying so an observer can call getDatamember() inside update() and
        // learn which key changed. notifyObservers() passes null as the argument, so this field is
        // the only place the key is available.
        lastDatamemberChanged = key;
        // Observable.notifyObservers does nothing unless the changed flag is set first. The flag
        // is cleared again once notification happens.
        setChanged();
        notifyObservers();
    }

    @Override
    public void onChanged() {
        setChanged();
        notifyObservers();
    }

    @Override
    public String toString() {
        // Calls toPlainString on each listed total, so it throws if any of them has been set to
        // null.
        return "HeaderData{" +
                "sumQtyA=" + sumQtyA.toPlainString() +
                ", sumQtyB=" + sumQtyB.toPlainString() +
                ", sumItemDiscountValue=" + sumItemDiscountValue.toPlainString() +
                ", sumPricelistDiscountValue=" + sumPricelistDiscountValue.toPlainString() +
                ", sumCustomerDiscountValue=" + sumCustomerDiscountValue.toPlainString() +
                ", sumPaymentDiscountValue=" + sumPaymentDiscountValue.toPlainString() +
                ", sumFirstDiscountValue=" + sumFirstDiscountValue.toPlainString() +
                ", sumSecondDiscountValue=" + sumSecondDiscountValue.toPlainString() +
                ", sumGrossValue=" + sumGrossValue.toPlainString() +
                ", sumNetValue=" + sumNetValue.toPlainString() +
                ", sumVatValue=" + sumVatValue.toPlainString() +
                ", sumEfkValue=" + sumEfkValue.toPlainString() +
                ", tdosumvalue=" + tdosumvalue.toPlainString() +
                ", tdoweight=" + tdoweight.toPlainString() +
                ", nextinvmasterid=" + nextinvmasterid +
                ", previousinvmasterid=" + previousinvmasterid +
                '}';
    }

    //region Parcelable-----------------------------------------------------------------------------------------

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(sumDiscountValue.toPlainString());

        // writeValue records a type tag with the value. A null Integer round-trips as null, so the
        // nullable ids (replID, visitid, cusiddebit, nextinvmasterid, previousinvmasterid) keep
        // their unset state.
        dest.writeValue(invmasterid);
        dest.writeValue(slmtaskid);
        dest.writeValue(sdtid);
        dest.writeValue(dosid);
        dest.writeValue(docnumber);
        // Dates travel as epoch milliseconds. A null date throws here, so all four dates must be
        // non-null before parceling; the no-arg constructor sets them to the creation time.
        dest.writeLong(dockatahorisidate.getTime());

        dest.writeLong(doccreatedondate.getTime());

        dest.writeLong(docekdosidate.getTime());

        dest.writeLong(docrequestdate.getTime());

        dest.writeValue(cusid);
        dest.writeValue(adridlogistiriou);
        dest.writeValue(adridproorismou);
        dest.writeValue(curid);
        dest.writeValue(slmid);
        dest.writeValue(cpmid);
        dest.writeValue(wrhid);

        dest.writeValue(asdraft);
        dest.writeValue(replID);
        dest.writeValue(visitid);
        dest.writeValue(issynced);
        dest.writeValue(blockorder);
        // BigDecimal travels as its plain string and is parsed back with new BigDecimal(String).
        // toPlainString avoids exponent notation: 1.5E+2 is written as "150" and read back as 150
        // with scale 0. A value such as 12.50 keeps its scale of 2. Every BigDecimal written this
        // way must be non-null or this line throws.
        dest.writeString(tdotraderdiscpcnt.toPlainString());
        dest.writeString(tdopaymentdiscpcnt.toPlainString());

        dest.writeValue(totalLines);
        dest.writeString(tdoweight.toPlainString());


        dest.writeValue(cusiddebit);
        dest.writeValue(nextinvmasterid);
        dest.writeValue(previousinvmasterid);

        dest.writeString(sumQtyA.toPlainString());
        dest.writeString(sumQtyB.toPlainString());

        dest.writeString(sumItemDiscountValue.toPlainString());

        dest.writeString(sumPricelistDiscountValue.toPlainString());

        dest.writeString(sumCustomerDiscountValue.toPlainString());

        dest.writeString(sumPaymentDiscountValue.toPlainString());

        dest.writeString(sumFirstDiscountValue.toPlainString());

        dest.writeString(sumSecondDiscountValue.toPlainString());


        dest.writeString(sumGrossValue.toPlainString());

        dest.writeString(sumNetValue.toPlainString());

        dest.writeString(sumVatValue.toPlainString());

        dest.writeString(sumEfkValue.toPlainString());

        dest.writeString(tdosumvalue.toPlainString());

        dest.writeValue(docidakiromeno);
        dest.writeValue(docidakirotiko);

        // Written last so it lines up with readObservableArrayMap, the last read in the Parcel
        // constructor. The listener stays registered, so changes to mExtraFields still reach
        // onChanged and this object's observers after this method runs.
        ParcelableMapUtilities.writeObservableArrayMap(mExtraFields, dest);
        /*keep listener*/
        mExtraFields.setOnMapChanged(this);
    }

    //endregion

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setinvmasterid(Integer value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setsdtid(Integer value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setslmtaskid(Integer value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setdosid(Integer value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setdocnumber(Integer value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setdockatahorisidate(Date value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setdoccreatedondate(Date value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setdocekdosidate(Date value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setdocrequestdate(Date value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setcusid(Integer value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setadridlogistiriou(Integer value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setadridproorismou(Integer value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setcurid(Integer value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setslmid(Integer value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setcpmid(Integer value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setwrhid(Integer value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setasdraft(Integer value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setReplID(Integer value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setVisitid(Integer value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setissynced(Integer value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setBlockorder(Integer value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void settdotraderdiscpcnt(BigDecimal value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void settdopaymentdiscpcnt(BigDecimal value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setTotalLines(Integer value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setTdoweight(BigDecimal value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setCusIdDebit(Integer value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setNextInvMasterId(Integer value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setPreviousInvMasterId(Integer value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setSumQtyA(BigDecimal value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setSumQtyB(BigDecimal value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setSumItemDiscountValue(BigDecimal value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setSumPricelistDiscountValue(BigDecimal value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setSumCustomerDiscountValue(BigDecimal value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setSumPaymentDiscountValue(BigDecimal value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setSumFirstDiscountValue(BigDecimal value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setSumSecondDiscountValue(BigDecimal value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setSumDiscountValue(BigDecimal value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setSumGrossValue(BigDecimal value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setSumNetValue(BigDecimal value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setSumVatValue(BigDecimal value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setSumEfkValue(BigDecimal value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setTdoSumValue(BigDecimal value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setDocidakiromeno(Integer value);

    /**
     * Sets the value at datamember.tag
     * specified from annotation.
     *
     * @param value the value
     */
    public abstract void setDocidakirotiko(Integer value);

    /**
     * Returns true if the header data is to be treated as null
     *
     * @return the boolean
     */
    public abstract boolean isNull();

}
