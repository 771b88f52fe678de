/*
 * Drives the message board through Robolectric, using StandIns to sign users up and in and to
 * reach the API, then reading the page on screen or the latest dialog. Messages are sent before
 * board builds the activity, so the board finds them when it starts. The list helper measures and
 * lays the list out so that its rows exist as children, and rows polls until the expected count
 * appears. The two tests cover the day's listing after a sync, then the unpaid manager's banner,
 * purchase result and the order in which back presses close things.
 */
package com.b2c.secretaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.b2c.secretaire.common.CryptLib;
import com.b2c.secretaire.fabmenu.FloatingActionMenu;
import com.b2c.secretaire.model.MessageDataModel;
import com.b2c.secretaire.util.CommonSharedPreferences;
import com.b2c.secretaire.util.TimeUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.billing.StoreBillingService;

@RunWith(RobolectricTestRunner.class)
public class ViewMessageActivityTest {

    /** A secretary and the manager she is linked to. */
    static StandIns.User[] pair() throws Exception {
        StandIns.User secretary = StandIns.signedUp("Sam", false);
        StandIns.User manager = StandIns.signedUp("Max", true);
        StandIns.linked(secretary, manager);
        // Callers rely on this order: index 0 sends the messages and index 1 owns the board in the
        // first test.
        return new StandIns.User[]{secretary, manager};
    }

    /** Sends an activity at the given epoch second; returns its id. */
    static String send(StandIns.User from, StandIns.User to, String text, long seconds) throws Exception {
        // The sender's session fields come first, then the message fields; the text is encrypted
        // with CryptLib before it enters the request, and Scheduled_On carries epoch seconds as a
        // decimal string.
        HashMap<String, String> request = StandIns.session(from);
        request.put("MobileNumbers", to.mobile);
        request.put("Message", CryptLib.getInstance().encrypt(text));
        request.put("Scheduled_On", String.valueOf(seconds));
        // execute runs the call synchronously, so the send has been answered before this method
        // returns, and a status other than 200 fails the test here rather than later on the board.
        MessageDataModel answer = StandIns.api().callSendMessageWS(request).execute().body();
        assertEquals(200, answer.statusCode);
        return answer.messageID;
    }

    /**
     * Epoch seconds, the unit Scheduled_On takes; integer division drops the milliseconds.
     */
    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    /** The message board of the signed-in user, with the unpaid store installed. */
    static ViewMessageActivity board(StandIns.User user, Intent intent) {
        StandIns.signIn(user);
        // A static field that outlives each activity, so it is reset before every board is built.
        BaseActivity.isServiceRunning = false;
        // Must come before buildActivity so the board finds this store while it sets up.
        StoreBillingService.install(RuntimeEnvironment.getApplication());
        // setup runs create, start, post-create, resume and visible, leaving the board on screen.
        return Robolectric.buildActivity(ViewMessageActivity.class, intent).setup().get();
    }

    /** The list of the page on screen, laid out. */
    static RecyclerView list(ViewMessageActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Pager adapters mark only the current page user-visible, while neighbouring pages
            // also have views, so the view check alone could pick the wrong page.
            if (f.getUserVisibleHint() && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.recyclerView_messageList);
                // An exact 2000-pixel box makes RecyclerView create and bind its rows;
                // getChildCount counts only rows that have been laid out.
                int size = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY);
                list.measure(size, size);
                list.layout(0, 0, 2000, 2000);
                return list;
            }
        }
        throw new AssertionError("no page on screen");
    }

    static void rows(ViewMessageActivity activity, int count) throws InterruptedException {
        // The list is laid out again on every poll, because rows arriving after the sync become
        // children only through a fresh layout; the wait passes on exactly count rows.
        StandIns.await(() -> list(activity).getChildCount() == count);
    }

    static String text(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_message_text)).getText().toString();
    }

    static AlertDialog dialog() {
        // The latest dialog shown in this test, cast to the support AlertDialog; null when none
        // has been shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work the click posted run before the test checks its
        // effect.
        idle(0);
    }

    static void idle(int seconds) {
        // Advances the main looper's clock by the given seconds and runs what falls due; idle(0)
        // runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static SharedPreferences prefs() {
        return new CommonSharedPreferences(RuntimeEnvironment.getApplication()).getSharedPreference();
    }

    /** The menu's own button (the library's class, not the app's items). */
    static View menuButton(ViewGroup menu) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            // The exact class is compared so that the app's own fabmenu buttons don't match; this
            // is the button whose click opens the menu in the second test.
            if (menu.getChildAt(i).getClass() == com.github.clans.fab.FloatingActionButton.class) {
                return menu.getChildAt(i);
            }
        }
        throw new AssertionError("no menu button");
    }

    @Test
    public void showsTheDaysActivitiesAfterTheSync() throws Exception {
        StandIns.User[] users = pair();
        long at = now();
        send(users[0], users[1], "Call the bank", at);
        // 86400 seconds is one day later, so this message belongs to tomorrow's page and must not
        // show on today's.
        send(users[0], users[1], "Dentist", at + 86400);
        ViewMessageActivity activity = board(users[1], new Intent());
        ViewPager pager = activity.findViewById(R.id.vpPager);
        assertEquals(TimeUtils.getPositionForDay(Calendar.getInstance()), pager.getCurrentItem());
        // One row: only the message due today is listed, though both were sent.
        rows(activity, 1);
        // The board reports its screen and the user's role to analytics.
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        assertTrue(analytics.getScreens().contains("Dashboard"));
        // The Dashboard event's params sit at the same index in getLoggedParams as its name in
        // getLoggedEvents; the owner is the manager, so is_parent is the string "true".
        assertEquals("true", analytics.getLoggedParams().get(analytics.getLoggedEvents().indexOf("Dashboard")).getString("is_parent"));
        // Both messages reached the local store, tomorrow's included, though only one is listed.
        assertEquals(2, MessageDataModel.count(MessageDataModel.class));
        assertEquals("Call the bank", text(list(activity), 0));
        TextView time = list(activity).getChildAt(0).findViewById(R.id.tv_messageTime);
        // HH:mm is the 24-hour clock in the default time zone, so a message due at 14:05 local
        // time shows 14:05.
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(at * 1000L)), time.getText().toString());

        // A page whose view is made anew lists the day again.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            // Detaching and attaching the visible page destroys and re-creates its view while the
            // fragment survives; commitNow applies each step at once, so the check below fails if
            // the page fills its list only when first created.
            if (page.getUserVisibleHint()) {
                activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
                activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
            }
        }
        rows(activity, 1);
    }

    @Test
    public void unpaidManagerGetsTheBannerAndBackClosesTheMenuBeforeAsking() throws Exception {
        StandIns.User manager = StandIns.signedUp("Mia", true);
        String subscribed = RuntimeEnvironment.getApplication().getString(R.string.prf_key_is_subscribe);
        // commit writes synchronously, so the flag is stored before the board is built.
        prefs().edit().putBoolean(subscribed, true).commit();
        ViewMessageActivity activity = board(manager, new Intent());
        TextView banner = activity.findViewById(R.id.tv_trialVersionText);
        ViewGroup parentMenu = activity.findViewById(R.id.fabMenu_parent);
        // The store knows no purchase, so the stored subscription is dropped.
        StandIns.await(() -> !prefs().getBoolean(subscribed, true));
        // The wait above defaults to true, so it passes only once false is actually stored, not
        // merely when the key is removed; the manager's menu is then hidden and the banner offers
        // the subscription.
        assertEquals(View.GONE, parentMenu.getVisibility());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(activity.getString(R.string.subscription), banner.getText().toString());

        banner.performClick();
        // The banner starts the subscription list for a result; the test hands back RESULT_OK
        // itself, as the shop would after a purchase.
        Intent shop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SubscriptionListActivity.class.getName(), shop.getComponent().getClassName());
        shadowOf(activity).receiveResult(shop, Activity.RESULT_OK, new Intent());
        // After a successful result the manager's menu shows and the banner hides, while
        // floating_action_menu stays hidden for this user.
        assertEquals(View.VISIBLE, parentMenu.getVisibility());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.floating_action_menu).getVisibility());

        menuButton(parentMenu).performClick();
        // Two seconds of looper time let the menu's delayed steps run before isOpened is read.
        idle(2);
        assertTrue(((FloatingActionMenu) parentMenu).isOpened());
        // The first back press only closes the open menu, so no dialog has been shown yet.
        activity.onBackPressed();
        idle(2);
        assertFalse(((FloatingActionMenu) parentMenu).isOpened());
        assertNull(ShadowDialog.getLatestDialog());
        // With the menu closed, back asks before closing the app, and confirming finishes the
        // activity.
        activity.onBackPressed();
        assertEquals("Are you sure you want to close application?", message(dialog()));
        confirm();
        assertTrue(activity.isFinishing());
    }
}
