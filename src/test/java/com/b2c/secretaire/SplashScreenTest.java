/*
 * Robolectric tests of the splash screen's routing and of work the app does when its process
 * starts. launch builds a SplashScreen, checks the version label, runs the main looper four
 * seconds ahead and returns the intent the splash started. Shared preferences are changed between
 * launches, so each launch shows which stored state leads to which screen. The second test reruns
 * PushPop.onCreate for a signed-in user and waits until StandIns.backend holds the device's push
 * token.
 */
package com.b2c.secretaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.b2c.secretaire.common.Constants;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheVersionAndRoutesFirstLaunchThenByStoredToken() {
        // The first launch has no tour flag stored, so it goes to IntroActivity. The extra's
        // default is true, so the check fails unless the splash put false in it.
        Intent tour = launch();
        assertEquals(IntroActivity.class.getName(), tour.getComponent().getClassName());
        assertFalse(tour.getBooleanExtra(app.getString(R.string.key_is_come_from_login), true));

        app.getSharedPreferences(app.getString(R.string.pref_name_user_guide_help), 0).edit()
                .putBoolean(app.getString(R.string.prf_key_is_show_tour), true).commit();
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());

        // A stored token takes priority over the tour flag set just above.
        app.getSharedPreferences("SessionData", 0).edit().putString("token", "stored").commit();
        assertEquals(ViewMessageActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void appStartSendsASignedInUsersPushToken() throws Exception {
        StandIns.User user = StandIns.signedUp("Cleo", false);
        StandIns.signIn(user);
        ((PushPop) app).onCreate(); // the next start of the app's process
        String token = FirebaseInstanceId.getInstance().getToken();
        StandIns.await(() -> token.equals(StandIns.backend.fcmTokenFor(user.id)));
        assertTrue(new File(Constants.APP_FOLDER_PATH).isDirectory());
    }

    private Intent launch() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        TextView version = splash.findViewById(R.id.tv_versionName);
        assertEquals("Version 1.8", version.getText().toString());
        // The splash must have finished and started its next screen within four seconds of
        // main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }
}
