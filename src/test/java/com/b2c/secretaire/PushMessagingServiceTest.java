/*
 * Hands push intents to PushMessagingService and inspects the notification it posts. A message
 * push carrying a date starts a sync of the signed-in user's messages. Its notification opens the
 * board flagged as coming from a notification and turned to that day's page. A request push
 * broadcasts get_new_request and notifies with a link to the manager list. A token delivery stores
 * the current instance token in preferences.
 */
package com.b2c.secretaire;

import static com.b2c.secretaire.ViewMessageActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.b2c.secretaire.fcm.PushMessagingService;
import com.b2c.secretaire.model.MessageDataModel;
import com.b2c.secretaire.util.TimeUtils;
import com.google.firebase.iid.FirebaseInstanceId;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessagingServiceTest {

    /**
     * Each call builds a new service with the intent and starts it once, with start id 1.
     */
    static void deliver(Intent intent) {
        Robolectric.buildService(PushMessagingService.class, intent).create().startCommand(0, 1);
    }

    /** What the posted notification opens. */
    static Intent opens() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads only the first posted notification, so it assumes one was posted.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void messagePushSyncsAndItsNotificationOpensTheActivitysDay() throws Exception {
        StandIns.User[] users = pair();
        // The activity is set three days ahead at noon, and sending it in epoch seconds divides
        // milliseconds by 1000.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        day.set(Calendar.HOUR_OF_DAY, 12);
        send(users[0], users[1], "Board meeting", day.getTimeInMillis() / 1000L);
        StandIns.signIn(users[1]);
        // The push carries the day in dd/MM/yyyy, the same pattern the board reads from datetime.
        String date = new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
        deliver(new Intent().putExtra("type", "message").putExtra("datetime", date));
        StandIns.await(() -> MessageDataModel.count(MessageDataModel.class) == 1);

        Intent open = opens();
        assertEquals(ViewMessageActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("isComeFromNotification", false));
        ViewMessageActivity activity = board(users[1], open);
        ViewPager pager = activity.findViewById(R.id.vpPager);
        // The page is computed with TimeUtils.getPositionForDay from the same Calendar, so both
        // sides agree on the day.
        assertEquals(TimeUtils.getPositionForDay(day), pager.getCurrentItem());
        rows(activity, 1);
        assertEquals("Board meeting", text(list(activity), 0));
    }

    @Test
    public void requestPushTellsTheMemberListAndANewTokenIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        deliver(new Intent().putExtra("type", "request"));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "get_new_request".equals(i.getAction())));
        Intent open = opens();
        assertEquals(MemberListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(app.getString(R.string.label_manager), open.getStringExtra(app.getString(R.string.key_page_title)));
        // The extra defaults to true here, so the notification must set it false explicitly.
        assertFalse(open.getBooleanExtra(app.getString(R.string.key_secretary_list), true));

        String token = FirebaseInstanceId.getInstance().getToken();
        // The service started next is handed back to PushMessagingService, and the preference
        // fcm_token must then equal the instance token.
        deliver(shadowOf(app).getNextStartedService());
        assertEquals(token, prefs().getString("fcm_token", null));
    }
}
