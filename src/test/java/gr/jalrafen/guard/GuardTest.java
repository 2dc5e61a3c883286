package gr.jalrafen.guard;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standins.guardserver.GuardServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J21 at the guard's level: protect() asks the authorisation server (the loopback stand-in, at the
 * address the app's web service setting holds), and the action goes on only when it permits.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuardTest {

    private GuardServerStandIn mServer;
    private final List<String> mPermitted = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        mServer = new GuardServerStandIn();
        mServer.start();
    }

    @After
    public void stopServer() throws Exception {
        mServer.stop();
    }

    private IGuard guard(String serverPath) {
        Application app = RuntimeEnvironment.getApplication();
        ActionParams params = new ActionParams();
        params.put("CusID", "C1");
        params.put("SdtID", "7");
        params.put("SLMTaskID", "T9");
        params.put("Reason", "Invoice Save");
        IGuard guard = new GuardProvider(app, mServer.getUrl(serverPath)).of("Invoice Save. Customer: C1", params);
        guard.setCallback(new IGuard.ProtectionCallback() {
            @Override
            public void onPermit(String name, ActionParams p) {
                mPermitted.add(name + "|" + p.get("CusID"));
            }
        });
        return guard;
    }

    /**
     * Runs the main looper until the answer has been handled (a permit or a toast).
     */
    private void awaitAnswer() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!mPermitted.isEmpty() || ShadowToast.getLatestToast() != null) {
                return;
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void restServerPermits_actionGoesOn() throws Exception {
        mServer.setPermit(true);
        guard("/guard/").protect();
        awaitAnswer();

        assertEquals(1, mPermitted.size());
    }

    @Test
    public void unreachableServer_actionStops() throws Exception {
        String url = mServer.getUrl("/guard/");
        mServer.stop();
        Application app = RuntimeEnvironment.getApplication();
        IGuard guard = new GuardProvider(app, url).of("Invoice Save", new ActionParams());
        guard.setCallback(new IGuard.ProtectionCallback() {
            @Override
            public void onPermit(String name, ActionParams p) {
                mPermitted.add(name);
            }
        });
        guard.protect();
        awaitAnswer();

        assertTrue(mPermitted.isEmpty());
        assertEquals(app.getString(R.string.onlineCommunicationError), ShadowToast.getTextOfLatestToast());
    }
}
