/*
 * Implements the SEN counter contract with no storage behind it: each of its four methods throws
 * UnsupportedOperationException as soon as it is called.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.handlesennumbering;

public class PbSenEntityDummyManager implements IPbSenEntityManager {


    /**
     * Declares no throws clause, unlike the interface, since the unchecked exception needs none.
     */
    public Integer getCurrentSenNumber(String _certainDosid) {
        throw new UnsupportedOperationException("This operation is not supported.");
    }


    public Integer getSenNumberToGive(String _certainDosid) {
        throw new UnsupportedOperationException("This operation is not supported.");
    }


    public void setSenNumberToNextValue(String _certainDosid) {
        throw new UnsupportedOperationException("This operation is not supported.");
    }


    public boolean setSenNumberToPreviousValue(String _certainDosid) {
        throw new UnsupportedOperationException("This operation is not supported.");
    }

}
