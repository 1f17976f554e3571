package in.velbeno;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ExpandableListView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import androidx.core.content.FileProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import in.velbeno.route.ServerRequest;
import in.velbeno.stubs.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against its own server replacement, and waits for the app's requests. The homes' store
 * version check reads a public page with Jsoup, outside the app's request classes: https, and http to any
 * host but this machine, goes through a closed local port, so that call and the pictures' loads fail at
 * once and reach no real host, whatever the machine's name lookup does.
 */
public abstract class ServerTest {

    protected StubServer server;

    /** Tells, while a test runs for minutes, where it stands, so that a run that hangs says where. */
    private Thread watch;

    /** The activities a test opened, paused at its end so that their timers stop. */
    private final List<Activity> opened = new ArrayList<>();
    private final Application.ActivityLifecycleCallbacks tracker = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            opened.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
            opened.remove(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            opened.remove(activity);
        }
    };

    @Before
    public void startServer() throws Exception {
        Thread test = Thread.currentThread();
        watch = new Thread(() -> {
            try {
                for (Thread.sleep(180000); ; Thread.sleep(60000)) {
                    StringBuilder trace = new StringBuilder("A test runs for minutes, at:");
                    StackTraceElement[] at = test.getStackTrace();
                    for (int i = 0; i < Math.min(at.length, 50); i++) {
                        trace.append("\n\tat ").append(at[i]);
                    }
                    System.err.println(trace);
                }
            } catch (InterruptedException e) {
                // the test ended
            }
        });
        watch.setDaemon(true);
        watch.start();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(tracker);
        // FileProvider keeps the roots it first read, but each test has its own external files folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = StubServer.start();
        System.setProperty(ServerRequest.SERVER_PROPERTY, server.url());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
    }

    @After
    public void stopServer() {
        watch.interrupt();
        for (Activity activity : new ArrayList<>(opened)) {
            try {
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
            } catch (RuntimeException e) {
                // an activity that can't pause has no timer running
            }
        }
        // requests still in flight end here, against this test's server, and not inside the next test
        waitUntil(() -> true);
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(tracker);
        System.clearProperty(ServerRequest.SERVER_PROPERTY);
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds and the app's requests, which run on the AsyncTask
     * threads, have all been answered and handed to the main thread.
     */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean() && requestsDone()) {
                idle();
                return;
            }
            Thread.yield();
        }
        fail("timed out");
    }

    /**
     * Runs the main looper's due tasks as its idle() does, but only so many: each animation frame moves the
     * clock on, so an animation that never ends, such as a list's smooth scroll that finds nothing to move,
     * would keep idle() going for ever.
     */
    protected static void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 5000 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
    }

    /**
     * Taps a group of a drawer's list, as the user does, and lets the screen settle. The list smooth-scrolls
     * to the group; where a refresh of the list meets that scroll, it finds nothing to move and goes on for
     * ever, so the list is then stopped, as a finger on it would.
     */
    protected static void tapGroup(ExpandableListView list, int group) {
        list.performItemClick(null, list.getHeaderViewsCount() + group, group);
        idle();
        list.smoothScrollBy(0, 0);
    }

    private static boolean requestsDone() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }
}
