/*
 * Covers reminder alarms, judged by what AlarmManager holds. Each test links a secretary and a
 * manager and sends scheduled activities through the API. The manager's sync then stores them,
 * with two preferences in effect: reminder_enable and reminder_seekbar_value. The asserts imply
 * lead times of 5, 10 and 15 minutes for interval values 0, 1 and 2. Alarms are set or cancelled
 * by the settings screen, by the sync, by a boot broadcast for a manager, and by marking an
 * activity done.
 */
package com.b2c.secretaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.b2c.secretaire.Webservices.MessageSyncContainer;
import com.b2c.secretaire.common.CryptLib;
import com.b2c.secretaire.model.MessageDataModel;
import com.b2c.secretaire.util.CommonSharedPreferences;
import com.b2c.secretaire.util.CustomSeekBar;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

/** Reminders: settings, alarms set by the sync and after a reboot, and the reminder itself. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * hour is one hour from now in epoch seconds, computed per test instance, and alarm times are
     * that value minus the lead time, times 1000.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final long hour = System.currentTimeMillis() / 1000L + 3600;

    /**
     * The second account gets the true flag and is the manager, and both are linked before any
     * send.
     */
    private StandIns.User[] pair() throws Exception {
        StandIns.User secretary = StandIns.signedUp("Sam", false);
        StandIns.User manager = StandIns.signedUp("Max", true);
        StandIns.linked(secretary, manager);
        return new StandIns.User[]{secretary, manager};
    }

    /** The secretary's activity for the manager at the given epoch second; its id. */
    private String send(StandIns.User[] pair, String text, long seconds) throws Exception {
        HashMap<String, String> request = StandIns.session(pair[0]);
        request.put("MobileNumbers", pair[1].mobile);
        request.put("Message", CryptLib.getInstance().encrypt(text));
        // The schedule is sent as epoch seconds in a string.
        request.put("Scheduled_On", String.valueOf(seconds));
        return StandIns.api().callSendMessageWS(request).execute().body().messageID;
    }

    /** The manager's sync as the job runs it, until his messages are stored. */
    private void sync(StandIns.User manager, int messages) throws Exception {
        StandIns.signIn(manager);
        new MessageSyncContainer(app);
        // Polls until the given user's stored row count reaches the expected number.
        StandIns.await(() -> MessageDataModel.find(MessageDataModel.class, "UserID = ?", manager.id).size() == messages);
    }

    private void reminders(boolean on, int interval) {
        // commit writes synchronously, so the next read sees the new values.
        new CommonSharedPreferences(app).getSharedPreference().edit()
                .putBoolean("reminder_enable", on).putInt("reminder_seekbar_value", interval).commit();
    }

    private static List<ScheduledAlarm> alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private static Intent intent(ScheduledAlarm alarm) {
        return shadowOf(alarm.operation).getSavedIntent();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void settingsStoreSwitchAndIntervalAndSetOrCancelAlarms() throws Exception {
        StandIns.User[] pair = pair();
        send(pair, "Visit the bank", hour);
        reminders(false, 0);
        sync(pair[1], 1);
        // With reminders off, the sync sets no alarm.
        assertTrue(alarms(app).isEmpty());

        SettingScreen screen = Robolectric.buildActivity(SettingScreen.class).setup().get();
        SwitchCompat on = screen.findViewById(R.id.switchReminder);
        CustomSeekBar interval = screen.findViewById(R.id.seekBarSetTime);
        assertFalse(on.isChecked());
        on.performClick();
        assertEquals(View.VISIBLE, interval.getVisibility());
        // Switching on sets the alarm with interval 0, so for example 5 minutes gives (hour - 300)
        // * 1000 ms.
        assertEquals((hour - 5 * 60) * 1000L, alarms(screen).get(0).triggerAtTime);
        interval.setProgress(2);
        // Moving the seek bar stores the new value at once.
        assertEquals(2, new CommonSharedPreferences(app).getSharedPreference().getInt("reminder_seekbar_value", 0));

        on.performClick();
        // Cancelling the turn-off dialog leaves the switch on. The alarm now uses interval 2, so
        // it fires 15 minutes early.
        answer(AlertDialog.BUTTON_NEGATIVE);
        StandIns.await(on::isChecked);
        assertEquals((hour - 15 * 60) * 1000L, alarms(screen).get(0).triggerAtTime);

        on.performClick();
        // Confirming turns reminders off, removes every alarm and stores false.
        answer(AlertDialog.BUTTON_POSITIVE);
        StandIns.await(() -> alarms(screen).isEmpty());
        assertFalse(new CommonSharedPreferences(app).getSharedPreference().getBoolean("reminder_enable", true));
    }

    @Test
    public void syncSetsAlarmsBeforeOpenMessagesThatShowTheDecryptedText() throws Exception {
        StandIns.User[] pair = pair();
        String first = send(pair, "Visit the bank", hour);
        // This activity is due an hour ago, so it gets no alarm and only one is set.
        send(pair, "Too late", hour - 7200);
        reminders(true, 1);
        sync(pair[1], 2);
        List<ScheduledAlarm> alarms = alarms(app);
        assertEquals(1, alarms.size());
        assertEquals((hour - 10 * 60) * 1000L, alarms.get(0).triggerAtTime);
        // The notification id is the message id followed by the user id, parsed as one int, so
        // "12" and "3" give 123.
        int id = Integer.parseInt(first + pair[1].id);
        assertEquals(id, intent(alarms.get(0)).getIntExtra("notificationID", 0));

        // Firing the alarm posts a notification under that id with the decrypted text on an
        // existing channel. The notification opens the board.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarms.get(0));
        StandIns.await(() -> shadowOf(app.getSystemService(NotificationManager.class)).size() == 1);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Notification reminder = shadowOf(notifications).getNotification(id);
        assertEquals("Visit the bank", reminder.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notifications.getNotificationChannel(reminder.getChannelId()));
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(ViewMessageActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void rebootSetsTheAlarmsAgainForAManagerOnly() throws Exception {
        StandIns.User[] pair = pair();
        send(pair, "Visit the bank", hour);
        // Both users sync with reminders off, so no alarm exists before the boot broadcasts.
        reminders(false, 2);
        sync(pair[0], 1);
        sync(pair[1], 1);
        reminders(true, 2);
        StandIns.signIn(pair[0]);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        StandIns.await(() -> true);
        // For the signed-in secretary, the boot broadcast leaves no alarm.
        assertTrue(alarms(app).isEmpty());

        StandIns.signIn(pair[1]);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        StandIns.await(() -> alarms(app).size() == 1);
        assertEquals((hour - 15 * 60) * 1000L, alarms(app).get(0).triggerAtTime);
        // The alarm's messageBody extra holds the encrypted text, and the assert relies on encrypt
        // giving the same output for the same input.
        assertEquals(CryptLib.getInstance().encrypt("Visit the bank"), intent(alarms(app).get(0)).getStringExtra("messageBody"));
    }

    @Test
    public void longIdsGetTheirRemindersFromSyncAndSettingsAndLoseThemWhenDone() throws Exception {
        StandIns.User[] pair = pair();
        reminders(true, 0);
        StandIns.signIn(pair[1]);
        // This id has 11 digits, so the concatenated id does not fit an int. The expected
        // notification id is the low 32 bits of that number, taken by BigInteger.intValue.
        String id = "98765432101";
        String day = new SimpleDateFormat("dd/MM/yyyy").format(new Date(hour * 1000L));
        StandIns.holding(() -> new MessageSyncContainer(app));
        // The held sync is answered with a hand-built Get_All_Message body holding one record due
        // at hour on its own day.
        StandIns.answer("Get_All_Message", 200, "{\"StatusCode\":200,\"ResultData\":[{\"MESSAGE_ID\":\"" + id
                + "\",\"MESSAGE_TEXT\":\"" + CryptLib.getInstance().encrypt("Long id") + "\",\"SELECTED_DATE\":\""
                + day + "\",\"SELECTED_DATETIME\":" + hour + "}]}");
        StandIns.await(() -> alarms(app).size() == 1);
        assertEquals(new BigInteger(id + pair[1].id).intValue(), intent(alarms(app).get(0)).getIntExtra("notificationID", 0));

        SettingScreen screen = Robolectric.buildActivity(SettingScreen.class).setup().get();
        SwitchCompat on = screen.findViewById(R.id.switchReminder);
        on.performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        StandIns.await(() -> alarms(app).isEmpty());
        // Switching back on rebuilds the alarm from the stored row.
        on.performClick();
        assertEquals(1, alarms(app).size());

        ViewMessageActivity board = ViewMessageActivityTest.board(pair[1], new Intent().putExtra("datetime", day));
        ViewMessageActivityTest.rows(board, 1);
        StandIns.holding(() -> {
            MessageListAdapterTest.row(board, R.id.tv_isDone).performClick();
            ViewMessageActivityTest.confirm();
        });
        // A successful done answer removes that activity's alarm.
        StandIns.answer("Done_Activity", 200, "{\"StatusCode\":200}");
        StandIns.await(() -> alarms(app).isEmpty());
    }
}
