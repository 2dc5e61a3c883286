/*
 * Mutable event that carries an Integer stiid and a String datamember exactly as given to the
 * constructor. The basket and catalogue subclasses add nothing to it and differ only in type.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.basket.state;

public class BarcodeReceivedEvent {
    Integer stiid;
    String datamember;

    public BarcodeReceivedEvent(Integer stiid, String datamember) {
        this.stiid = stiid;
        this.datamember = datamember;
    }

    public Integer getStiid() {
        return stiid;
    }

    public void setStiid(Integer stiid) {
        this.stiid = stiid;
    }

    public String getDatamember() {
        return datamember;
    }

    public void setDatamember(String datamember) {
        this.datamember = datamember;
    }
}
