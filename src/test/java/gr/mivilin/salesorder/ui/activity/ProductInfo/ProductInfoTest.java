package gr.mivilin.salesorder.ui.activity.ProductInfo;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import gr.mivilin.extras.Utils;
import gr.mivilin.grid.mvpGridImp.SiebenShinobiStaticColumnImp;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.SiebenOrderApplication;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.managers.productinfo.ProductInfoManager;
import gr.mivilin.pocketbiz.ordermodulecommonclasses.applayer.usecases.productinfo.ProductMediaFile;
import gr.mivilin.pocketbiz.sales.R;
import gr.mivilin.pocketbizorderclasses.extras.MediaProcess;
import gr.mivilin.salesorder.testing.AppTestBase;
import gr.mivilin.salesorder.testing.UserActions;
import gr.mivilin.salesorder.ui.activity.SalesOrderActivity;
import gr.mivilin.salesorder.ui.activity.newGrid.GridCells;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J12: the user taps the info cell of the orange juice in the catalogue; the product info screen
 * shows its info form (productInfoSql) and its media files (ItemsMediaSQL on tblMedia), and the
 * leaflet, tapped in the viewer, is handed to a PDF app through the app's FileProvider.
 */
@Config(qualifiers = "w1280dp-h800dp")
public class ProductInfoTest extends AppTestBase {

    @Test
    public void infoCellShowsTheProductsInfoAndOpensItsFile() throws Exception {
        loadRows("userrows/order.sql");
        // the leaflet the main app downloaded into the working folder
        File leaflet = new File(Utils.getWorkingFolderAbsolutePath(), "Media/900-orange-juice-leaflet.pdf");
        assertTrue(leaflet.getParentFile().isDirectory() || leaflet.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(leaflet)) {
            out.write("%PDF-1.4 leaflet".getBytes(StandardCharsets.US_ASCII));
        }
        // the media task finds the same leaflet as a local file without a uri
        assertEquals(leaflet, new MediaProcess(RuntimeEnvironment.getApplication(), 1, null, "orange-juice-leaflet.pdf", null).execute(900).get());
        SalesOrderActivity order = openOrder("").get();
        ProductMediaFile local = new ProductMediaFile();
        local.setIsLocal(1);
        local.setMediaID(900);
        local.setMediaFileName("orange-juice-leaflet.pdf");
        assertEquals(leaflet.getPath(), new ProductInfoManager(local).loadMedia().getPath());
        // the online query is the second child of productInfoSql, empty in the user's configuration
        assertEquals("", SiebenOrderApplication.getInstance().getAppBundleHolder().getProductInfoItem().productInfoSqlOnline);
        SiebenShinobiStaticColumnImp grid = order.findViewById(R.id.gridCatalogue);
        runUntil("the catalogue shows the range", () -> GridCells.products(grid).size() == 2);

        // the info cell of row 0 (orange juice) opens the product info screen for the product
        List<ImageButton> info = new ArrayList<>();
        GridCells.collect(grid.getInfoGrid().getDataRecyclerView().findViewHolderForAdapterPosition(0).itemView, ImageButton.class, info);
        info.get(0).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1001, started.getIntExtra("stiid", 0));
        ProductInfoActivity productInfo = Robolectric.buildActivity(ProductInfoActivity.class, started).setup().get();
        GridView files = productInfo.findViewById(R.id.media_gridView);
        runUntil("the media files show", () -> files.getAdapter() != null && files.getAdapter().getCount() == 1);
        runUntilIdle();

        List<String> form = texts(productInfo.findViewById(R.id.product_info_container));
        assertTrue(form.toString(), form.containsAll(List.of("Κωδικός", "B001", "Περιγραφή", "Orange juice 1L", "Τιμή", "1.5")));
        assertTrue(texts(files).contains("orange-juice-leaflet.pdf"));

        // the leaflet in the viewer; the tap on its page calls the page's openExternalApp
        files.performItemClick(files.getChildAt(0), 0, 0);
        runUntilIdle();
        List<WebView> pages = new ArrayList<>();
        GridCells.collect(UserActions.latestDialog().getWindow().getDecorView(), WebView.class, pages);
        Object page = shadowOf(pages.get(0)).getJavascriptInterface("openExternalApp");
        Method tap = page.getClass().getMethod("performClick");
        tap.setAccessible(true);
        tap.invoke(page);

        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("gr.mivilin.pocketbiz.sales.provider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("/files/PocketBizEnterprise/Media/900-orange-juice-leaflet.pdf", view.getData().getPath());
    }

    private static List<String> texts(android.view.View root) {
        List<TextView> views = new ArrayList<>();
        GridCells.collect(root, TextView.class, views);
        List<String> texts = new ArrayList<>();
        for (TextView view : views) {
            texts.add(view.getText().toString());
        }
        return texts;
    }
}
