/*
 * Declares the per-dosid SEN counter operations: read the current number, claim the next one, and
 * step the stored value up or down.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.handlesennumbering;

public interface IPbSenEntityManager {

    Integer getCurrentSenNumber(String _certainDosid) throws Exception;


    Integer getSenNumberToGive(String _certainDosid) throws Exception;


    void setSenNumberToNextValue(String _certainDosid) throws Exception;


    boolean setSenNumberToPreviousValue(String _certainDosid) throws Exception;

}
