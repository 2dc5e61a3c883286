/*
 * Holds one process-wide list of GroupDiscountQueryComponents. Callers reset it with
 * createInitialGroupDiscountQuery, append with addToInitialGroupDiscountQuery and read it back
 * through the getter. The list is null until it is created or set, and
 * CleanGroupDiscountQueryComponentsList nulls it again, so an add made before recreating it throws
 * NullPointerException.
 */
package gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.specialdiscounts;

import java.util.ArrayList;

//Singleton InitialGroupDiscountQueryManager , for having the list of GroupDiscountQueryComponents
public class InitialGroupDiscountQueryManager {

    protected static InitialGroupDiscountQueryManager _instance;

    private ArrayList<GroupDiscountQueryComponents> initialGroupDiscountQuery ;

    private InitialGroupDiscountQueryManager()
    {}

    /**
     * Only the lazy creation of the instance is synchronized, so concurrent first calls share one
     * instance, while the list methods have no locking.
     */
    public synchronized static InitialGroupDiscountQueryManager getInstance() {
        if (_instance == null) {
            _instance = new InitialGroupDiscountQueryManager();
        }
            return _instance;

    }

    public void createInitialGroupDiscountQuery(){
        initialGroupDiscountQuery = new ArrayList<>();
    }

    /**
     * Returns the live list rather than a copy, so changes the caller makes alter the shared
     * state.
     */
    public ArrayList<GroupDiscountQueryComponents> getInitialGroupDiscountQuery() {
        return initialGroupDiscountQuery;
    }

    public void setInitialGroupDiscountQuery(ArrayList<GroupDiscountQueryComponents> initialGroupDiscountQuery) {
        this.initialGroupDiscountQuery = initialGroupDiscountQuery;
    }

    public void addToInitialGroupDiscountQuery(GroupDiscountQueryComponents groupDiscountQueryComponent)
    {
        initialGroupDiscountQuery.add(groupDiscountQueryComponent);
    }

    protected void CleanGroupDiscountQueryComponentsList()
    {
        initialGroupDiscountQuery = null;
    }

}
