/*
 * Checks the background message sync and the local day query. A job started by the dispatcher runs
 * MessageSyncService, brings newly sent activities onto an open board, and is started again after
 * a minute. Repeated syncs update stored rows instead of adding copies. The manager's copy takes
 * the server's removal flag but keeps the completion set locally. The sender's copy holds one
 * receiver row whose done flag follows the server. DBOperation.getAllMessageData is checked for
 * its filtering by user and day, its time order and the fresh objects it returns.
 */
package com.b2c.secretaire;

import static com.b2c.secretaire.ViewMessageActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.b2c.secretaire.Webservices.MessageSyncContainer;
import com.b2c.secretaire.fcm.MessageSyncService;
import com.b2c.secretaire.model.MessageDataModel;
import com.b2c.secretaire.model.ReceiverInfo;
import com.b2c.secretaire.model.SessionModel;
import com.b2c.secretaire.util.DBOperation;
import com.firebase.jobdispatcher.JobService;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageSyncTest {

    /** The dispatcher's next start of the sync job, or null. */
    static Intent nextJob() {
        // Each call takes started services off the queue and skips those whose action is not
        // ACTION_EXECUTE. Skipped intents are lost, and the result is null once the queue is
        // empty.
        Intent next;
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (next != null && !JobService.ACTION_EXECUTE.equals(next.getAction()));
        return next;
    }

    /** Runs the job the dispatcher started, as the system would. */
    static void runJob() {
        Intent job = nextJob();
        // Fails unless the job targets MessageSyncService, then starts it with flags 0 and start
        // id 1.
        assertEquals(MessageSyncService.class.getName(), job.getComponent().getClassName());
        Robolectric.buildService(MessageSyncService.class, job).create().startCommand(0, 1);
    }

    static MessageDataModel stored() {
        return MessageDataModel.first(MessageDataModel.class);
    }

    @Test
    public void scheduledJobBringsNewActivitiesOntoTheBoard() throws Exception {
        StandIns.User[] users = pair();
        send(users[0], users[1], "Order lunch", now());
        ViewMessageActivity activity = board(users[1], new Intent());
        rows(activity, 1);
        send(users[0], users[1], "Call Paris", now());
        runJob();
        rows(activity, 2);
        // The job recurs every minute.
        idle(61);
        runJob();
    }

    /** A sync as the job starts it, for the signed-in user. */
    static void sync(StandIns.User user) {
        // The container syncs for whoever is signed in, so signing in has to come first.
        StandIns.signIn(user);
        new MessageSyncContainer(RuntimeEnvironment.getApplication());
    }

    @Test
    public void syncUpdatesOnlyRemovalOnStoredRowsAndKeepsOneReceiverRow() throws Exception {
        StandIns.User[] users = pair();
        String id = send(users[0], users[1], "Pay rent", now());
        sync(users[1]);
        StandIns.await(() -> MessageDataModel.count(MessageDataModel.class) == 1);
        MessageDataModel row = stored();
        // Completion is set locally before the removal, and it is checked again after the resync.
        row.isCompleted = true;
        row.save();
        // The secretary takes the manager off the activity.
        HashMap<String, String> off = StandIns.session(users[0]);
        off.put("Message_ID", id);
        off.put("Receiver_ID", users[1].id);
        // The removal is made directly through the API with the secretary's session fields plus
        // the message and receiver ids.
        assertEquals(200, StandIns.api().callRemoveActivity(off).execute().body().statusCode);
        sync(users[1]);
        StandIns.await(() -> stored().isRemoved);
        assertEquals(1, MessageDataModel.count(MessageDataModel.class));
        // One row remains, it is now removed, and it is still completed, so the sync changed only
        // isRemoved.
        assertTrue(stored().isCompleted);

        // The sender's copy: one receiver row, refreshed on each sync.
        sync(users[0]);
        StandIns.await(() -> ReceiverInfo.count(ReceiverInfo.class) == 1);
        assertFalse(ReceiverInfo.first(ReceiverInfo.class).isDone);
        HashMap<String, String> done = StandIns.session(users[1]);
        done.put("Message_ID", id);
        // The manager marks the activity done on the server, and the secretary's next sync flips
        // the same receiver row instead of adding a second one.
        assertEquals(200, StandIns.api().callDoneActivity(done).execute().body().statusCode);
        sync(users[0]);
        StandIns.await(() -> ReceiverInfo.first(ReceiverInfo.class).isDone);
        assertEquals(1, ReceiverInfo.count(ReceiverInfo.class));
    }

    /**
     * Saves a minimal row straight to the database, with only owner, id, day, time and done flag
     * set.
     */
    static void row(String user, String id, String day, long at, boolean done) {
        MessageDataModel m = new MessageDataModel(id);
        m.userID = user;
        m.selected_Date = day;
        m.selectedDateTime = at;
        m.isCompleted = done;
        m.save();
    }

    static String ids(List<MessageDataModel> rows) {
        return rows.stream().map(m -> m.messageID).collect(Collectors.joining(","));
    }

    @Test
    public void dayListHoldsTheUsersRowsOfThatDayInTimeOrder() {
        // The session user is set to 7, so the user 8 row must never be returned.
        SessionModel.getInstance().userID = "7";
        String day = "02/03/2024";
        row("7", "1", day, 300, false);
        row("7", "2", day, 100, true);
        row("7", "3", day, 200, false);
        row("7", "4", "03/03/2024", 50, false);
        row("8", "5", day, 60, false);
        DBOperation db = new DBOperation();
        // With false, completed row 2 is left out, row 4 is on another day and row 5 belongs to
        // another user. That leaves 3 (at 200) and 1 (at 300), in ascending time.
        assertEquals("3,1", ids(db.getAllMessageData(false, day)));
        List<MessageDataModel> all = db.getAllMessageData(true, day);
        assertEquals("2,3,1", ids(all));
        // Fresh, changeable rows on each call: the list decrypts them in place.
        all.get(0).text = "changed";
        all.remove(1);
        assertNull(db.getAllMessageData(true, day).get(0).text);
    }
}
