package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.BindException;
import java.util.function.BooleanSupplier;

import portdync.BackendServer;

/**
 * Shared by the tests: the backend stand-in, and waiting for Api callbacks (they reach the main
 * looper through CCHandler).
 */
public final class Ui {

    private static BackendServer backend;

    private Ui() {
    }

    /** Starts the backend stand-in at the tests' gyt2.server (127.0.0.1:17090) once. */
    public static synchronized void backend() throws Exception {
        if (backend == null) {
            try {
                backend = BackendServer.start(Integer.parseInt(System.getProperty("gyt2.server").split(":")[1]));
            } catch (BindException alreadyRunning) {
                // started by another Robolectric sandbox of this run
            }
        }
    }

    /**
     * Before the first ActivityGroup starts (tab host): LocalActivityManager.startActivity fails
     * under SDK 35 while the sdk-sandbox activity flag is on, so the flags get a fake with it off.
     */
    public static void activityGroups() throws Exception {
        com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl();
        flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        java.lang.reflect.Field f = com.android.sdksandbox.flags.Flags.class.getDeclaredField("FEATURE_FLAGS");
        f.setAccessible(true);
        f.set(null, flags);
    }

    /** Idles the main looper until cond holds; fails after 20 s. */
    public static void until(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
