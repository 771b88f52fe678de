/*
 * Robolectric tests of what the app does once the server stops accepting a signed-in user's token.
 * Each test seeds a pair of users and a message with the ViewMessageActivityTest helpers, opens
 * the board as the receiver, and then expires the receiver's token on StandIns.backend. The first
 * test checks that the reminder alarm and the sync job are dropped, that the expiry dialog leads
 * back to SplashScreen, and that signing in again brings the sync job back. The second test checks
 * that marking a message done with a stale token changes nothing locally and still logs out.
 */
package com.b2c.secretaire;

import static com.b2c.secretaire.ViewMessageActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.b2c.secretaire.fcm.MessageSyncService;
import com.b2c.secretaire.model.MessageDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {
    /**
     * Compared with equals against the dialog's whole message, so any change to the wording breaks
     * both tests.
     */
    static final String EXPIRED = "Your session has expired. Please log in again.";

    /** Waits for the expiry dialog; by then the session must be gone. */
    static void awaitLogout() throws InterruptedException {
        StandIns.await(() -> dialog() != null && EXPIRED.equals(message(dialog())));
        // With "" as the default, a removed userID key and an empty one both pass.
        assertEquals("", prefs().getString("userID", ""));
    }

    @Test
    public void expiredSessionStopsTheJobAndAlarmsAndRestartsAtTheLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        StandIns.User[] users = pair();
        // The message is due later than now(), so enabling reminders gives the board something to
        // set an alarm for.
        send(users[0], users[1], "Quarterly review", now() + 86400);
        prefs().edit().putBoolean("reminder_enable", true).commit();
        board(users[1], new Intent()).finish();
        // Exactly one alarm is the baseline. The later empty list then shows that the logout
        // cancelled it, not that no alarm was ever set.
        StandIns.await(() -> shadowOf(alarms).getScheduledAlarms().size() == 1);

        // The board opens again in the same process; meanwhile the token went stale.
        StandIns.backend.expireToken(users[1].id);
        // Kept as again so that the activity it starts after the dialog can be read from its
        // shadow.
        ViewMessageActivity again = Robolectric.buildActivity(ViewMessageActivity.class).setup().get();
        awaitLogout();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        // Services recorded before the logout are forgotten, so the check that follows sees only
        // whether a sync job is still queued.
        shadowOf(app).clearStartedServices();
        idle(180);
        assertNull(MessageSyncTest.nextJob());

        confirm();
        Intent launcher = shadowOf(again).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), launcher.getComponent().getClassName());
        assertTrue(again.isFinishing());

        // Logged in again, the board schedules the sync anew.
        StandIns.signIn(users[1]);
        // A fresh board with the restored session must queue MessageSyncService again, so the
        // logout does not switch sync off for good.
        Robolectric.buildActivity(ViewMessageActivity.class).setup();
        idle(0);
        assertEquals(MessageSyncService.class.getName(), MessageSyncTest.nextJob().getComponent().getClassName());
    }

    @Test
    public void markingDoneWithAStaleTokenKeepsTheRowAndLogsOut() throws Exception {
        StandIns.User[] users = pair();
        send(users[0], users[1], "Renew the passport", now());
        ViewMessageActivity activity = board(users[1], new Intent());
        rows(activity, 1);
        StandIns.backend.expireToken(users[1].id);
        MessageListAdapterTest.row(activity, R.id.tv_isDone).performClick();
        confirm();
        awaitLogout();
        // Read back from local storage: the failed call must leave the row not completed.
        assertFalse(MessageDataModel.first(MessageDataModel.class).isCompleted);
    }
}
