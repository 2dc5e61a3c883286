/*
 * Hosts the collection deposit screen. It builds its presenter from the launching intent's extras,
 * adds the grid fragment only once, and turns toolbar taps into event-bus events; the grid
 * presenter handles the exclude, include and rollback events. The deposit button opens a dialog
 * pre-filled with the amount read from the grid fragment's presenter. The dialog reports back
 * through execute, which posts an ExecuteCollectionDepositEvent. Every sticky event on the bus is
 * cleared when the activity is destroyed.
 */
package gr.mivilin.salesorder.collectionDeposit;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import gr.mivilin.extras.DoubleTapProtector;
import gr.mivilin.pocketbiz.sales.R;

import java.math.BigDecimal;

public class CollectionDepositActivity extends XvanActionActivity<CollectionDepositView, CollectionDepositPresenter>
    implements CollectionDepositView,
    CollectionDepositFragmentDialog.OnCollectionDeposit {

    private DoubleTapProtector dtp = new DoubleTapProtector();

    @Override
    public CollectionDepositPresenter createPresenter() {
        Bundle bundle = this.getIntent().getExtras();
        CollectionDepositPresenter presenter = new CollectionDepositPresenter(bundle);
        return presenter;
    }

    @Override
    public void initActionUI() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        CollectionDepositFragment collectionDepositFragment = (CollectionDepositFragment) fragmentManager.findFragmentByTag(CollectionDepositFragment.TAG);

        FragmentTransaction tran = fragmentManager.beginTransaction();

        // The fragment manager recreates a tagged fragment after a configuration change, so the
        // lookup by tag comes first; adding without it would put a second grid fragment into the
        // container.
        if (collectionDepositFragment == null) {
            tran.add(R.id.action_fragment_container,
                new CollectionDepositFragment(),
                CollectionDepositFragment.TAG);
            tran.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_collection_deposit, menu);

        // Each of the three buttons always shows in the action bar with a 24dp FontAwesome icon
        // tinted with mIconColor. If the menu resource lacked one of these ids, findItem would
        // return null and the next call would throw.
        MenuItem btnDeposit = menu.findItem(R.id.btnDeposit);
        btnDeposit.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        btnDeposit.setIcon(new IconicsDrawable(getApplicationContext())
            .icon(FontAwesome.Icon.faw_floppy_o)
            .color(mIconColor)
            .sizeDp(24));

        MenuItem btnExclude = menu.findItem(R.id.btnExclude);
        btnExclude.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        btnExclude.setIcon(new IconicsDrawable(getApplicationContext())
            .icon(FontAwesome.Icon.faw_check_square_o)
            .color(mIconColor)
            .sizeDp(24));

        MenuItem btnInclude = menu.findItem(R.id.btnInclude);
        btnInclude.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        btnInclude.setIcon(new IconicsDrawable(getApplicationContext())
            .icon(FontAwesome.Icon.faw_square_o)
            .color(mIconColor)
            .sizeDp(24));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // A tap that the protector flags as a double tap is consumed by returning true, so no
        // event is posted and no second dialog opens.
        if (dtp.doubleTapDetected()) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.btnDeposit:
                openDepositDialog();
                return true;

            case R.id.btnExclude:
                mEventBus.post(new ExcludeDepositDocumentsEvent());
                return true;

            case R.id.btnInclude:
                mEventBus.post(new IncludeDepositDocumentsEvent());
                return true;

            // This item gets no icon or show-as-action setup in onCreateOptionsMenu, so it appears
            // however the menu resource defines it.
            case R.id.btnRollbackExclusion:
                mEventBus.post(new RollbackExclusionDepositDocumentsEvent());
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void openDepositDialog() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction tran = fragmentManager.beginTransaction();
        Fragment previousDialogFragment = fragmentManager.findFragmentByTag(CollectionDepositFragmentDialog.TAG);

        // Removing a dialog still registered under the same tag, in the same transaction, keeps at
        // most one deposit dialog on screen.
        if (previousDialogFragment != null) {
            tran.remove(previousDialogFragment);
        }

        // The removal of the old dialog and the addition of the new one are recorded as one
        // back-stack entry.
        tran.addToBackStack(null);

        CollectionDepositFragment collectionDepositFragment = (CollectionDepositFragment) getSupportFragmentManager()
            .findFragmentByTag(CollectionDepositFragment.TAG);
        // If the grid fragment is not found, no dialog is shown. Otherwise the proposed amount is
        // the fragment presenter's getAmountToDeposit value, rendered with BigDecimal.toString and
        // parsed back by the dialog.
        if (collectionDepositFragment != null) {
            CollectionDepositFragmentDialog fragmentDialog = CollectionDepositFragmentDialog
                .newInstance(collectionDepositFragment.getPresenter()
                    .getAmountToDeposit().toString());
            fragmentDialog.show(tran, CollectionDepositFragmentDialog.TAG);
        }
    }

    @Override
    public void execute(BigDecimal amount, String notes) {
        // The dialog calls this through OnCollectionDeposit only after the entered text parses as
        // a BigDecimal. The amount and notes are passed on as an event and not processed here.
        mEventBus.post(new ExecuteCollectionDepositEvent(amount, notes));
    }

    @Override
    protected void onDestroy() {
        // Clears every sticky event on the bus before teardown, so a later registerSticky call,
        // such as the grid presenter's in attachView, does not receive events left over from this
        // screen.
        mEventBus.removeAllStickyEvents();
        super.onDestroy();
    }
}
