/*
 * Loads the selectable sets and holds them for the selection screen and its adapter. The
 * constructor queues a RetrieveSetsJob. The result is handled as a sticky SetsRetrievedEvent, so a
 * result posted before attachView still reaches the presenter once it registers. Each result is
 * wrapped into SelectableSet objects in the sets list, which the adapter reads and changes through
 * getSets. saveSelected copies each chosen set's quantity onto its Set and queues an
 * AddSetsToBasketJob with those sets.
 */
package gr.mivilin.salesorder.usecases.sets;

import com.birbit.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.parsebasicxmls.parseconfigxml.ProductModelQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.sets.SetDetailsQuery;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.sets.SetSelectionQuery;
import gr.mivilin.salesorder.collectionDeposit.XvanActionPresenter;

import java.util.ArrayList;

public class SetSelectionActivityPresenter extends XvanActionPresenter<SetSelectionActivityView>  implements SelectableSetProvider {

    private EventBus eventBus;
    private JobManager jobManager;
    
    
    /**
     * Starts empty and is replaced with a new list on each result rather than cleared, so callers
     * should go through getSets and not keep an old reference.
     */
    private ArrayList<SelectableSet> sets = new ArrayList<>();

    public SetSelectionActivityPresenter() {
        eventBus = SiebenOrderApplication.getInstance().getEventBus();
        jobManager = SiebenOrderApplication.getInstance().getJobManager();
        loadData();
    }

    @Override
    public void attachView(SetSelectionActivityView view) {
        super.attachView(view);
        // Sticky registration replays the latest SetsRetrievedEvent if it was posted while nothing
        // was registered.
        eventBus.registerSticky(this);

        // On a re-attach the list already built is pushed at once. An empty list shows nothing
        // until the event comes in.
        if (!sets.isEmpty()){
            view.setData(sets);
        }

    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        eventBus.unregister(this);
    }

    public void loadData() {
        SetSelectionQuery setSelectionQuery = SiebenOrderApplication.getInstance().getAppBundleHolder().getSetsConfig().getSetSelectionQuery();
        jobManager.addJobInBackground(new RetrieveSetsJob(setSelectionQuery));
    }

    public void onEventMainThread(SetsRetrievedEvent setsRetrievedEvent){
        // Removed first so the same result is not replayed to a later registration and built
        // again.
        eventBus.removeStickyEvent(setsRetrievedEvent);
        ArrayList<Set> rawSets = setsRetrievedEvent.getSets();
        sets = new ArrayList<>();
        for (Set rawSet :
                rawSets) {
            sets.add(new SelectableSet(rawSet));
        }
        // Events are delivered only while registered, between attachView and detachView, so a view
        // is attached at this point.
        getView().setData(sets);
    }

    public void openEditSetsForPosition(int position) {
        // position is the adapter position, which indexes this same sets list.
        getView().openEditSets(sets.get(position).getSetId());
    }

    @Override
    public ArrayList<SelectableSet> getSets() {
        return sets;
    }

    /**
     * This changes the wrapped Set objects: each selected one gets the user's quantity before it
     * is collected. For example, a set entered as 3 carries quantity 3 into the job.
     */
    private ArrayList<Set> getSelectedSets() {
        ArrayList<Set> selectedSets = new ArrayList<Set>();

        int size = sets.size();
        for (int i = 0; i < size; i++) {
            SelectableSet selectedSet = sets.get(i);
            if (selectedSet.isSelected()) {
                Set set = selectedSet.getSet();
                set.setQuantity(selectedSet.getUserSelectedQuantity());
                selectedSets.add(set);
            }

        }
        return selectedSets;
    }

    /**
     * The queries are fetched from the app bundle at call time and passed to the background job
     * along with the selected sets.
     */
    public void saveSelected() {
        ArrayList<Set> selectedSets = getSelectedSets();
        ProductModelQuery productModelQuery = SiebenOrderApplication.getInstance().getAppBundleHolder().getProductModelQuery();
        SetDetailsQuery setDetailsQuery = SiebenOrderApplication.getInstance().getAppBundleHolder().getSetsConfig().getSetDetailsQuery();
        jobManager.addJobInBackground(new AddSetsToBasketJob(selectedSets,productModelQuery,setDetailsQuery));
    }
}
