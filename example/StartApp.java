import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.b2c.secretaire.R;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

/**
 * The README's start example. It does only the host's part: it starts the stand-in backend from
 * stubs/ on this machine, lets Robolectric create the Application (PushPop) and the launcher
 * activity, runs the main looper past the splash delay and prints the activity the app lands on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static final BackendServer backend = new BackendServer();

    @BeforeClass
    public static void startBackend() {
        backend.start();
        System.setProperty("secretaire.api.url", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void firstLaunch() throws Exception {
        System.out.println("first launch: " + launch());
    }

    @Test
    public void launchWithStoredSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.pref_name_user_guide_help), Context.MODE_PRIVATE)
                .edit().putBoolean(app.getString(R.string.prf_key_is_show_tour), true).commit();
        app.getSharedPreferences("SessionData", Context.MODE_PRIVATE).edit()
                .putString("userID", "1").putString("token", "stored-token").commit();
        System.out.println("launch with a stored session: " + launch());
    }

    @SuppressWarnings("unchecked")
    private static String launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> start =
                (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Robolectric.buildActivity(start, launcher).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(app).getNextStartedActivity();
        return start.getSimpleName() + " -> "
                + (next == null ? "(nothing)" : next.getComponent().getShortClassName().substring(1));
    }
}
