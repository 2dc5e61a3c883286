/*
 * Fragment that holds the deposit grid. It creates the grid presenter only on a fresh start and
 * sets the grid to multiple-row selection with cells disabled, with split scroll and vertical
 * lines taken from the app configuration. Its own presenter can close the activity or show a long
 * toast through exit and showToast.
 */
package gr.mivilin.salesorder.collectionDeposit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import gr.mivilin.grid.RowSelectionMode;
import gr.mivilin.grid.mvpGridImp.GridView;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.mvp.BaseMvpFragment;
import gr.mivilin.pocketbiz.sales.R;

public class CollectionDepositFragment extends BaseMvpFragment<CollectionDepositFragmentView, CollectionDepositFragmentPresenter>
    implements CollectionDepositFragmentView {


    /**
     * The activity uses this tag both to add the fragment once and to find it when reading the
     * amount for the deposit dialog.
     */
    public static final String TAG = "COLLECTION_DEPOSIT_FRAGMENT";

    private GridView<CollectionDepositFragmentGridPresenter> mGridView;
    private CollectionDepositFragmentGridPresenter mGridPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        mGridView = (GridView) rootView.findViewById(R.id.gridCollectionDeposit);


        // Only on a fresh start is a grid presenter created, and its constructor queues the
        // init-grid job. When saved state exists, none is created here, so no second init job is
        // queued.
        if (savedInstanceState == null) {
            mGridPresenter = new CollectionDepositFragmentGridPresenter();
            mGridView.setPresenter(mGridPresenter);
        }

        // Both flags are read from the app configuration and reapplied on every view creation,
        // restored or not.
        boolean splitScroll = SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getSplitScroll();
        boolean showVerticalLines = SiebenOrderApplication.getInstance().getAppBundleHolder().getConfiguration().getShowVerticalGridlines();
        // 2: multiple row selection
        mGridView.setRowSelectionMode(RowSelectionMode.MULTIPLE_SELECTIONS);
        mGridView.hasCellsDisabled(true);
        mGridView.hasInfoShown(false);
        mGridView.hasDiagonalScroll(splitScroll);
        mGridView.showVerticalLines(showVerticalLines);
        return rootView;
    }

    @Override
    public CollectionDepositFragmentPresenter createPresenter() {
        return new CollectionDepositFragmentPresenter();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_collection_deposit;
    }

    @Override
    public void exit() {
        // getActivity() returns null once the fragment is detached, so exit may only be called
        // while the fragment is attached.
        getActivity().finish();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }
}
