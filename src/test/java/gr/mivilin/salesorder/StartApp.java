package gr.mivilin.salesorder;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import gr.mivilin.merchandize.standin.MainAppStandIn;
import gr.mivilin.merchandize.standin.StandInSalesOrderApp;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would, under Robolectric: the real Application (SalesOrderApp) on a
 * device where the main app is installed (the stand-in host: its package, its PREFERENCES and its
 * database; -Dmainapp.rows=FILE loads a SQL file of the user's rows into that database). It
 * launches the launcher activity of the manifest, prints the screen's views with their texts and
 * saves a picture of the screen to target/start-screen.png (drawn with Robolectric's native
 * graphics).
 * <p>
 * Run it with: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * (it is not part of the default test run: its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInSalesOrderApp.class, qualifiers = "w360dp-h800dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Where the picture of the screen goes (relative to the module's directory). */
    public static final String PICTURE = "target/start-screen.png";

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getSuperclass().getName()
                + "; main app " + MainAppStandIn.current().getPackageName()
                + ", database " + MainAppStandIn.current().getDatabaseFile());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("The manifest names no launcher activity");
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Launcher activity: " + launcher.getName() + ", title \"" + activity.getTitle() + "\"");

        View screen = activity.getWindow().getDecorView();
        StringBuilder tree = new StringBuilder();
        describe(screen, 0, tree);
        System.out.print(tree);

        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File(PICTURE);
        save(picture, file);
        System.out.println("Picture of the screen (" + picture.getWidth() + "x" + picture.getHeight() + "): " + file.getAbsolutePath());
    }

    /** One line a view: its class, id and text; an adapter view's items; children indented. */
    private static void describe(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                out.append(" #").append(Integer.toHexString(view.getId()));
            }
        }
        if (view instanceof EditText) {
            out.append(" text=\"").append(((EditText) view).getText()).append('"');
            if (((EditText) view).getHint() != null) {
                out.append(" hint=\"").append(((EditText) view).getHint()).append('"');
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            out.append(" items=[");
            for (int i = 0; i < adapter.getCount(); i++) {
                out.append(i > 0 ? ", " : "").append(adapter.getItem(i));
            }
            out.append("] selected=").append(((AdapterView<?>) view).getSelectedItem());
            out.append('\n');
            return;
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    private static void save(Bitmap picture, File file) throws IOException {
        File dir = file.getAbsoluteFile().getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            if (!picture.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Cannot write " + file);
            }
        }
    }
}
