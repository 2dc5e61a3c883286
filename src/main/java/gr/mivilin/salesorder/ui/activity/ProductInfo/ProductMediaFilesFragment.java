/*
 * Shows a product's media files in a grid and downloads missing ones on request. The presenter is
 * built with the job manager, event bus, app bundle holder and product id. onViewCreated asks it
 * for the file list, and it reports back through populateList and refreshSingleItem. Tapping a
 * file with no doc image id either opens the viewer in ProductInfoActivity, if the file is already
 * downloaded, or asks whether to download it. Any download first checks for internet access.
 */
package gr.mivilin.salesorder.ui.activity.ProductInfo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.birbit.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import gr.mivilin.extras.NetworkUtils;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.baseclasses.mvp.BaseMvpFragment;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.appbundlemanager.AppBundleHolder;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo.ProductInfoFile;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo.SalesOrderProductInfoFilesListViewAdapter;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.utilities.FileUtilities;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.salesorder.mvp.presenter.ProductMediaFilesFragmentPresenter;
import gr.mivilin.salesorder.mvp.view.ProductMediaFilesFragmentView;

import java.util.ArrayList;

public class ProductMediaFilesFragment extends BaseMvpFragment<ProductMediaFilesFragmentView, ProductMediaFilesFragmentPresenter> implements ProductMediaFilesFragmentView {
    public static final String BUNDLE_KEY_STIID = "stiid";
    public static final String TAG_PRODUCTFILES = "ProductMediaMediaFilesFragment";
    /**
     * Created in populateList. refreshSingleItem needs it to exist first.
     */
    private SalesOrderProductInfoFilesListViewAdapter filesAdapter;
    @BindView(R.id.media_gridView)
    GridView gridView;
    /**
     * Saved in onCreateView for the adapter that populateList builds later.
     */
    private LayoutInflater inflater;

    protected JobManager mJobManager;
    protected EventBus mEventBus;

    public AppBundleHolder getAppBundleHolder() {
        return SiebenOrderApplication.getInstance().getAppBundleHolder();
    }

    @Override
    public ProductMediaFilesFragmentPresenter createPresenter() {
        // The job manager and event bus are fetched here, before the presenter exists.
        // onDestroyView later uses mEventBus.
        mJobManager = SiebenOrderApplication.getInstance().getJobManager();
        mEventBus = SiebenOrderApplication.getInstance().getEventBus();
        // The arguments must come from newInstance. Without them, getArguments() is null.
        return new ProductMediaFilesFragmentPresenter(mJobManager, mEventBus, getAppBundleHolder(), getArguments().getInt(BUNDLE_KEY_STIID));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_product_files;
    }

    public static ProductMediaFilesFragment newInstance(int stiid) {
        ProductMediaFilesFragment fragment = new ProductMediaFilesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_STIID, stiid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        return inflater.inflate(R.layout.fragment_product_files, container, false);
    }

    @Override
    public void onDestroyView() {
        // Unregisters the presenter from the shared event bus before the view is torn down.
        mEventBus.unregister(getPresenter());
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts loading the full file list once the grid view exists.
        getPresenter().retrieveFiles();
    }

    /**
     * Replaces the grid adapter and the tap handler with new ones built over the given list.
     */
    @Override
    public void populateList(final ArrayList<ProductInfoFile> files) {
        filesAdapter = new SalesOrderProductInfoFilesListViewAdapter(inflater, R.layout.sales_order_product_info_files_griditem,
                files);
        gridView.setAdapter(filesAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View itemView, final int position, long id) {

                try {
                    // Entries with a non-empty doc image id do nothing when tapped.
                    if (TextUtils.isEmpty(files.get(position).getDocImageId()) == true) {
                        // Looks up the download state by media id in the app's context.
                        if (FileUtilities.isFileDownloaded(files.get(position).getMediaID(), getActivity().getApplicationContext()) == true) {
                            ((ProductInfoActivity) getActivity()).showSalesOrderMediaFileViewerAsDialog(files, position);
                        } else {

                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                            alertBuilder.setTitle(getActivity().getString(R.string.SalesOrderDetailsMoreButtonAlertTitle));
                            alertBuilder.setMessage(R.string.SalesOrderProductInfoFilesFragmentDownloadMediaFile);

                            // Each button gets its own listener, tagged with a string, because
                            // onClick never reads the which argument.
                            alertBuilder.setPositiveButton(R.string.SalesOrderDetailsRemoveProductYes, new downloadMediaFileClickListner(position, "positive", files));
                            alertBuilder.setNegativeButton(R.string.SalesOrderDetailsRemoveProductNo, new downloadMediaFileClickListner(position, "negative", files));
                            alertBuilder.setNeutralButton("All Files", new downloadMediaFileClickListner(position, "neutral", files));

                            final AlertDialog alert = alertBuilder.create();
                            alert.show();
                        }
                    }
                } catch (Exception err) {
                    // Any failure in the tap handling, such as an activity that is not a
                    // ProductInfoActivity, is printed and the tap is dropped.
                    err.printStackTrace();
                }

            }
        });

    }

    @Override
    public void refreshSingleItem(ProductInfoFile productFile, int position) {
        // Updates a single grid cell in place at the given position, without rebuilding the
        // adapter.
        filesAdapter.replace(position, productFile);
    }

    /**
     * Carries the tapped position and the file list into the download dialog's buttons.
     */
    private class downloadMediaFileClickListner implements DialogInterface.OnClickListener {
        private int position;
        private String buttonPressed;
        private ArrayList<ProductInfoFile> files;

        public downloadMediaFileClickListner(int position, String buttonPressed, ArrayList<ProductInfoFile> files) {
            this.position = position;
            this.buttonPressed = buttonPressed;
            this.files = files;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();

            // The button is identified by the tag, compared without regard to case.
            boolean neutral = buttonPressed.equalsIgnoreCase("neutral") ? true : false;
            boolean positive = buttonPressed.equalsIgnoreCase("positive") ? true : false;
            boolean negative = buttonPressed.equalsIgnoreCase("negative") ? true : false;

            // The negative choice does nothing beyond closing the dialog.
            if (neutral || positive) {
                if (NetworkUtils.isInternetAvailable() == true) {
                    if (positive) {
                        // Downloads only the tapped file and passes its position along with the
                        // media id.
                        final String mediaID = files.get(position).getMediaID();
                        getPresenter().retrieveSingleFile(mediaID, position);
                    } else if (neutral) {
                        // "All Files" asks the presenter for the whole list again.
                        getPresenter().retrieveFiles();
                    }
                } else {
                    showNoInternetConnectionDialog();
                }
            }
        }
    }

    /**
     * A simple dismissible notice, shown instead of starting any download.
     */
    private void showNoInternetConnectionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Information");
        builder.setMessage("No internet");
        builder.setPositiveButton(R.string.ErrorDialogOkBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
