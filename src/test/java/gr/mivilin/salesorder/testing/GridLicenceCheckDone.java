package gr.mivilin.salesorder.testing;

import com.rentavan.grids.core2.ShinobiGridView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Field;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The test's own hook for the grid's trial licence check: ShinobiGridView checks a trial licence
 * key when it is laid out (validateLicense, while its field shouldCheckLicense is true), and no
 * key of the app passes it. The check stays in force in the app; a test that lays out a grid
 * begins behind it, so before a grid's first layout this shadow marks that grid's check done
 * (shouldCheckLicense = false) and then runs the grid's own onLayout. A key set later with
 * setTrialLicenseKey is checked again as usual.
 * <p>
 * Tests get it from {@link AppTestBase}'s @Config (shadows = GridLicenceCheckDone.class).
 */
@Implements(value = ShinobiGridView.class, isInAndroidSdk = false)
public class GridLicenceCheckDone extends ShadowViewGroup {

    @RealObject
    private ShinobiGridView grid;

    private boolean marked;

    @Implementation
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!marked) {
            markCheckDone(grid);
            marked = true;
        }
        reflector(GridReflector.class, grid).onLayout(changed, l, t, r, b);
    }

    /** Marks the licence check of this grid done, as the check itself does once it has passed. */
    public static void markCheckDone(ShinobiGridView grid) {
        try {
            Field shouldCheckLicense = ShinobiGridView.class.getDeclaredField("shouldCheckLicense");
            shouldCheckLicense.setAccessible(true);
            shouldCheckLicense.setBoolean(grid, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @ForType(ShinobiGridView.class)
    interface GridReflector {
        @Direct
        void onLayout(boolean changed, int l, int t, int r, int b);
    }
}
