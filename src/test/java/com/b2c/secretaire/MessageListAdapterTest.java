/*
 * Covers the action buttons on a board row, using the pair, send, board, rows, dialog and confirm
 * helpers of ViewMessageActivityTest. In each test one server call is first held and answered with
 * status 500, so the failure dialog can be checked with the rows and stored data left as they
 * were. The same action is then repeated without holding. The manager marks an activity done,
 * which removes it until a pull to refresh brings it back. The secretary takes a receiver off the
 * activity and then deletes it.
 */
package com.b2c.secretaire;

import static com.b2c.secretaire.ViewMessageActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.b2c.secretaire.model.MessageDataModel;
import com.b2c.secretaire.model.ReceiverInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MessageListAdapterTest {

    /**
     * Returns a view from the first row of the board list, so the list must already hold at least
     * one laid-out row.
     */
    static View row(ViewMessageActivity activity, int id) {
        return list(activity).getChildAt(0).findViewById(id);
    }

    @Test
    public void managerMarksAnActivityDoneAndPullToRefreshShowsItAgain() throws Exception {
        StandIns.User[] users = pair();
        send(users[0], users[1], "Sign the contract", now());
        ViewMessageActivity activity = board(users[1], new Intent());
        rows(activity, 1);
        // A call the server answers with an error status is told as such and changes nothing.
        StandIns.holding(() -> {
            row(activity, R.id.tv_isDone).performClick();
            confirm();
        });
        StandIns.answer("Done_Activity", 500, "");
        // Polls until the dialog shows the generic error string, and the row count is checked only
        // after that.
        StandIns.await(() -> message(dialog()).equals(activity.getString(R.string.common_something_wrong)));
        assertEquals(1, list(activity).getChildCount());
        row(activity, R.id.tv_isDone).performClick();
        confirm();
        // A completed activity drops off the board, and the stored row is flagged isCompleted.
        rows(activity, 0);
        assertTrue(MessageDataModel.first(MessageDataModel.class).isCompleted);

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list(activity).getParent();
        // The listener has no public getter, so it is read from the field mListener by reflection.
        // Calling it reloads the list, and the done row comes back with its done button invisible.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        assertEquals(1, list(activity).getChildCount());
        assertEquals(View.INVISIBLE, row(activity, R.id.tv_isDone).getVisibility());
    }

    @Test
    public void secretaryTakesOffAReceiverThenDeletesTheActivity() throws Exception {
        StandIns.User[] users = pair();
        send(users[0], users[1], "Book the flights", now());
        ViewMessageActivity activity = board(users[0], new Intent());
        rows(activity, 1);
        ((ViewGroup) row(activity, R.id.flowLayout)).getChildAt(0).performClick();
        assertEquals("Are you sure you want to delete activity for Max ?", message(dialog()));
        confirm();
        StandIns.await(() -> ReceiverInfo.first(ReceiverInfo.class).isRemoved);
        // Once the receiver row is flagged isRemoved, its chip is shown disabled.
        assertFalse(((ViewGroup) row(activity, R.id.flowLayout)).getChildAt(0).isEnabled());

        StandIns.holding(() -> {
            row(activity, R.id.iv_deleteMessage).performClick();
            confirm();
        });
        StandIns.answer("Remove_Activity", 500, "");
        StandIns.await(() -> message(dialog()).equals(activity.getString(R.string.common_something_wrong)));
        // The failed delete leaves the message row in the database.
        assertEquals(1, MessageDataModel.count(MessageDataModel.class));
        row(activity, R.id.iv_deleteMessage).performClick();
        confirm();
        rows(activity, 0);
        assertEquals(0, MessageDataModel.count(MessageDataModel.class));
    }
}
