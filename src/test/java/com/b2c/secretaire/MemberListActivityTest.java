/*
 * Tests MemberListActivity in its two lists. With key_secretary_list true, a manager sees the
 * secretaries who asked him, with accept and remove buttons. Otherwise the device's contacts are
 * matched against the user's relations, with a request button and a search box. A
 * "get_new_request" broadcast reloads the relations, and contacts come from the Phones provider
 * registered under the contacts authority. The tests hold calls with StandIns.holding and then
 * answer or pass them by name, placing a failure on one exact call.
 */
package com.b2c.secretaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.b2c.secretaire.contact.ContactsFetcher;
import com.b2c.secretaire.model.Contact;
import com.b2c.secretaire.model.MemberModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MemberListActivityTest {
    static final String CONTACTS = android.Manifest.permission.READ_CONTACTS;

    /** The device's contacts provider: name, number and type of each phone number. */
    public static class Phones extends ContentProvider {
        /**
         * Static, so every provider instance that setupContentProvider creates reads the same
         * rows.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // Values go in by position: name, number, then type 2, which is Phone.TYPE_MOBILE. The
            // query must therefore ask for exactly three columns in that order, since MatrixCursor
            // rejects a row of another length.
            for (Object[] row : rows) cursor.addRow(new Object[]{row[0], row[1], 2});
            return cursor;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Takes name and number pairs; an odd count throws on the missing number. Registering the
     * provider again after the rows are filled makes the contacts authority answer with them.
     */
    private static void contacts(String... nameNumber) {
        Phones.rows.clear();
        for (int i = 0; i < nameNumber.length; i += 2) Phones.rows.add(new Object[]{nameNumber[i], nameNumber[i + 1]});
        Robolectric.setupContentProvider(Phones.class, ContactsContract.AUTHORITY);
    }

    private static MemberListActivity open(StandIns.User user, boolean secretaryList) {
        // The permission is granted before the activity starts, so it can read contacts at once.
        StandIns.signIn(user);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CONTACTS);
        Intent intent = new Intent().putExtra("key_page_title", "Members").putExtra("key_secretary_list", secretaryList);
        return Robolectric.buildActivity(MemberListActivity.class, intent).setup().get();
    }

    /** The list laid out as on screen. */
    static RecyclerView laid(RecyclerView list) {
        // RecyclerView makes row views only after measure and layout. A size of 800 by 2000 px
        // leaves room for the few rows these tests use, so getChildCount equals the number of
        // rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 2000);
        return list;
    }

    static String dialogText() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static int rows(Activity activity) {
        return laid(activity.findViewById(R.id.rvMemberList)).getChildCount();
    }

    /**
     * Lays the list out on each call, so the row reflects the adapter's latest change.
     */
    private static View row(Activity activity, int i, int id) {
        return laid(activity.findViewById(R.id.rvMemberList)).getChildAt(i).findViewById(id);
    }

    private static String name(Activity activity, int i) {
        return ((TextView) row(activity, i, R.id.tv_name)).getText().toString();
    }

    private static boolean shown(Activity activity, int i, int id) {
        return row(activity, i, id).getVisibility() == View.VISIBLE;
    }

    /**
     * Searches depth-first: the view itself if it matches, else the first matching descendant, or
     * null.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Whether a progress spinner still covers the screen. */
    private static boolean spinning() {
        // A dialog counts only while it is showing and only if a ProgressBar lies somewhere in its
        // window.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), ProgressBar.class) != null) return true;
        }
        return false;
    }

    private static boolean toldSomethingWrong(Activity activity) {
        return dialogText().equals(activity.getString(R.string.common_something_wrong));
    }

    /** A new request arrives while the app's calls are held. */
    private static void newRequestHeld(Activity activity) throws Exception {
        // Idling the main looper lets the receiver run and issue its reload, which then waits with
        // the other held calls.
        StandIns.holding(() -> {
            activity.sendBroadcast(new Intent("get_new_request"));
            shadowOf(Looper.getMainLooper()).idle();
        });
    }

    private static List<MemberModel> relations(StandIns.User user, boolean managers) throws Exception {
        HashMap<String, String> map = StandIns.session(user);
        // Is_Manager picks which side of the user's relations the server lists; true lists the
        // managers a secretary has linked or asked.
        map.put("Is_Manager", String.valueOf(managers));
        return StandIns.api().callGetMemberRelations(map).execute().body().arrayList;
    }

    private static void ask(StandIns.User secretary, StandIns.User manager) throws Exception {
        HashMap<String, String> map = StandIns.session(secretary);
        // The request goes to the manager by his mobile number.
        map.put("Mobile_No", manager.mobile);
        StandIns.api().callSendRequest(map).execute();
    }

    @Test
    public void managerAcceptsAndRejectsSecretariesAndReloadsOnNewRequest() throws Exception {
        StandIns.User manager = StandIns.signedUp("Max", true);
        ask(StandIns.signedUp("Sam", false), manager);
        // A new request comes while the first fetch is pending; that fetch fails, the next answers.
        List<MemberListActivity> opened = new ArrayList<>();
        // Opening the screen while calls are held leaves its first Get_Member_Relations pending.
        StandIns.holding(() -> opened.add(open(manager, true)));
        MemberListActivity activity = opened.get(0);
        newRequestHeld(activity);
        // A held Get_Member_Relations gets a 200 whose body is not JSON, which must end in the
        // generic error dialog.
        StandIns.answer("Get_Member_Relations", 200, "not json");
        StandIns.await(() -> toldSomethingWrong(activity));
        // Letting the reload through then fills the list, and no spinner may be left.
        StandIns.pass("Get_Member_Relations");
        StandIns.await(() -> rows(activity) == 1);
        assertFalse(spinning());
        assertEquals("Sam", name(activity, 0));
        // A request the manager has not yet answered shows both the accept and the remove button.
        assertTrue(shown(activity, 0, R.id.btn_addContact) && shown(activity, 0, R.id.btn_rejectContact));

        // An accept the server answers with an error status is told as such.
        StandIns.holding(() -> row(activity, 0, R.id.btn_addContact).performClick());
        StandIns.answer("Change_Request_Status", 500, "");
        StandIns.await(() -> toldSomethingWrong(activity));
        // A failed accept leaves the row as it was, so it can be tried again, as the next click
        // does.
        assertTrue(shown(activity, 0, R.id.btn_addContact));
        row(activity, 0, R.id.btn_addContact).performClick();
        StandIns.await(() -> !shown(activity, 0, R.id.btn_addContact));
        assertTrue(shown(activity, 0, R.id.btn_rejectContact));
        // "1" is the status the server holds for an accepted link.
        assertEquals("1", relations(manager, false).get(0).requestStatus);

        ask(StandIns.signedUp("Tom", false), manager);
        // The broadcast alone reloads the list, which now includes Tom's new request.
        activity.sendBroadcast(new Intent("get_new_request"));
        StandIns.await(() -> rows(activity) == 2);
        // Removing Sam, the first row, deletes his relation on the server and leaves only Tom's.
        row(activity, 0, R.id.btn_rejectContact).performClick();
        StandIns.await(() -> rows(activity) == 1);
        assertEquals("Tom", name(activity, 0));
        assertEquals(1, relations(manager, false).size());

        // Among his contacts too, a removal the server answers with an error status is told.
        contacts("Tina", "5550199");
        StandIns.holding(() -> opened.add(open(manager, false)));
        // Tina's number, answered as a relation with status 1, shows her row in the manager's
        // contact list with the remove button.
        StandIns.answer("Get_Member_Relations", 200, "{\"StatusCode\":200,\"ResultData\":[{\"MOBILE_NO\":\"5550199\",\"STATUS\":\"1\"}]}");
        StandIns.await(() -> rows(opened.get(1)) == 1);
        StandIns.holding(() -> row(opened.get(1), 0, R.id.btn_rejectContact).performClick());
        StandIns.answer("Change_Request_Status", 500, "");
        // dialogText reads the latest dialog across the whole app, so the check holds whichever of
        // the two activities shows it.
        StandIns.await(() -> toldSomethingWrong(activity));
    }

    @Test
    public void secretaryRequestsManagersFromHerContactsAndSearches() throws Exception {
        StandIns.User sam = StandIns.signedUp("Sam", false);
        StandIns.User anna = StandIns.signedUp("Anna", true);
        StandIns.User bruno = StandIns.signedUp("Bruno", true);
        StandIns.linked(sam, anna);
        // Anna's number carries the +91 country code while Bruno's is bare, so both forms must
        // match their relations; Carl's number matches no user.
        contacts("Anna", "+91 " + anna.mobile, "Bruno", bruno.mobile, "Carl", "555-0100");
        MemberListActivity activity = open(sam, false);
        StandIns.await(() -> rows(activity) == 3);
        // An accepted link leaves the secretary nothing to press on that row.
        assertFalse(shown(activity, 0, R.id.btn_addContact) || shown(activity, 0, R.id.btn_rejectContact));

        row(activity, 1, R.id.btn_addContact).performClick();
        // A sent request disables the button, and the server records it with status "3".
        StandIns.await(() -> !row(activity, 1, R.id.btn_addContact).isEnabled());
        assertEquals("3", relations(sam, true).get(1).requestStatus);
        HashMap<String, String> accept = StandIns.session(bruno);
        accept.put("Request_Status", "1");
        accept.put("Ref_ID", relations(sam, true).get(1).refID);
        // Bruno accepts through the API directly, as he would from his own device.
        StandIns.api().callChangeRequestStatusWS(accept).execute();
        activity.sendBroadcast(new Intent("get_new_request"));
        // After the reload, the accepted link hides the request button.
        StandIns.await(() -> !shown(activity, 1, R.id.btn_addContact));

        StandIns.holding(() -> row(activity, 2, R.id.btn_addContact).performClick());
        StandIns.answer("Send_Request", 500, "");
        StandIns.await(() -> toldSomethingWrong(activity));
        row(activity, 2, R.id.btn_addContact).performClick();
        // A second try reaches the server, which refuses Carl's number as not registered.
        StandIns.await(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains("not registered"));

        View bar = activity.getWindow().getDecorView();
        // The first action item in the toolbar expands the search box.
        find(bar, ActionMenuItemView.class).performClick();
        SearchView box = find(bar, SearchView.class);
        box.setQuery("BRU", false);
        // Search matches names without regard to case, so "BRU" finds Bruno.
        StandIns.await(() -> rows(activity) == 1 && name(activity, 0).equals("Bruno"));
        box.setQuery("55501", false);
        // "55501" finds Carl's 555-0100 only with the dash left out, so numbers are matched by
        // their digits.
        StandIns.await(() -> rows(activity) == 1 && name(activity, 0).equals("Carl"));
        box.setQuery("", false);
        // An empty query brings back all three rows.
        StandIns.await(() -> rows(activity) == 3);

        // A request that Carl has yet to answer (2) leaves his row nothing to press.
        newRequestHeld(activity);
        StandIns.answer("Get_Member_Relations", 200, "{\"StatusCode\":200,\"ResultData\":[{\"MOBILE_NO\":\"5550100\",\"STATUS\":\"2\"}]}");
        // Status 2 for Carl's number disables his request button.
        StandIns.await(() -> !row(activity, 2, R.id.btn_addContact).isEnabled());
    }

    @Test
    public void asksForContactsAndTellsTheRefusal() throws Exception {
        StandIns.signIn(StandIns.signedUp("Sam", false));
        // The activity starts without the contacts permission, so it asks for it.
        MemberListActivity activity = Robolectric.buildActivity(MemberListActivity.class,
                new Intent().putExtra("isComeFromNotification", true)).setup().get();
        assertEquals(CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // -1 is PackageManager.PERMISSION_DENIED; the activity answers the refusal with a dialog
        // asking to allow permissions.
        activity.onRequestPermissionsResult(888, new String[]{CONTACTS}, new int[]{-1});
        assertEquals(activity.getString(R.string.please_allow_permissions), dialogText());
        // With nothing loaded, a new request has nothing to reload.
        activity.sendBroadcast(new Intent("get_new_request"));
        shadowOf(Looper.getMainLooper()).idle();
        // When the screen was opened from a notification, Back goes to ViewMessageActivity and
        // finishes this screen.
        activity.onBackPressed();
        assertEquals(ViewMessageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fetcherMatchesBareAndCountryCodeNumbers() throws Exception {
        MemberModel linked = new MemberModel();
        linked.requestStatus = "1";
        linked.refID = "7";
        MemberModel asked = new MemberModel();
        asked.requestStatus = "3";
        // Each member is keyed twice: by its bare 10-digit number and by the same number with 91
        // in front. These are the two forms a contact's number takes once its spaces, brackets,
        // dashes and + are dropped.
        HashMap<String, MemberModel> members = new HashMap<>();
        members.put("9000000001", linked);
        members.put("919000000001", linked);
        members.put("9000000002", asked);
        members.put("919000000002", asked);
        // A and B become 9000000001 and 919000000002. C and D are the same number, 9000000003, and
        // give a single contact. E has no number and is left out.
        contacts("A", "90000 00001", "B", "+91 (900) 000-0002", "C", "9000000003", "D", "900-000-0003", "E", null);
        List<List<Contact>> found = new ArrayList<>();
        new ContactsFetcher(Robolectric.setupActivity(Activity.class), null, members).fetchAll(found::add);
        StandIns.await(() -> !found.isEmpty());
        List<Contact> list = found.get(0);
        // Three contacts remain: one of the two same-number rows is dropped, and so is the one
        // without a number.
        assertEquals(3, list.size());
        // A known number takes the member's refID and status, here refID 7 from the linked member.
        assertEquals("7", list.get(0).getRefID());
        assertEquals("3", list.get(1).getRequestStatus());
        // A number with no member gets status "0".
        assertEquals("0", list.get(2).getRequestStatus());
    }
}
