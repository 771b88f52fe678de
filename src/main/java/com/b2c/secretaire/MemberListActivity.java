/*
 * Shows the user's member relations, either as a plain member list or matched against the phone's
 * contacts. Setup waits for the READ_CONTACTS permission; only then does initComponents bind the
 * layout and request member relations over Retrofit. The activity is its own callback, so every
 * request it sends comes back through onResponse. In secretary mode the members go straight into a
 * MemberListAdapter. Otherwise the members are keyed by phone number and matched against contacts
 * loaded once and cached, and later responses only update those cached contacts. While resumed, a
 * "get_new_request" broadcast fetches the relations again, and the search box filters whichever
 * adapter exists.
 */
package com.b2c.secretaire;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.b2c.secretaire.adapter.FriendListAdapter;
import com.b2c.secretaire.adapter.MemberListAdapter;
import com.b2c.secretaire.common.Constants;
import com.b2c.secretaire.contact.ContactLoaderCallback;
import com.b2c.secretaire.contact.ContactsFetcher;
import com.b2c.secretaire.contact.adapters.ContactsHolder;
import com.b2c.secretaire.databinding.ActivityMemberListBinding;
import com.b2c.secretaire.model.Contact;
import com.b2c.secretaire.model.MemberModel;
import com.b2c.secretaire.model.SessionModel;
import com.b2c.secretaire.util.CommonProgressDialog;
import com.b2c.secretaire.util.Util;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberListActivity extends BaseActivity implements Callback<MemberModel>,
        ContactsHolder.ClickListener {

    private FriendListAdapter friendListAdapter;
    private MemberListAdapter memberListAdapter;
    private SearchView searchView;
    private Context context;
    private SessionModel sessionModel;
    ActivityMemberListBinding memberListBinding;
    private CommonProgressDialog commonProgressDialog;
    private boolean isComeFromNotification = false;
    private Call<MemberModel> callMemberModel = null;
    private NewMemberReceiver newMemberReceiver;
    private boolean getSecretaryList;
    private String contactJson = "";

    private List<Contact> allContactList;


    /**
     * Only index 0 is used, by checkPermission; onRequestPermissionsResult expects a result array
     * of exactly one entry.
     */
    private static final String runtime_permissions[] = {
            Manifest.permission.READ_CONTACTS
    };

    /**
     * Fetches member relations again on each "get_new_request" broadcast, or shows the no-internet
     * dialog when offline. In either case it then clears all of the app's notifications.
     */
    public class NewMemberReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (Util.isNetworkAvailable(context)) {
                callGetMemberRelations();
            } else {
                Util.displayDialog(context, getString(R.string.common_no_internet), false, true);
            }
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read only when present; getSecretaryList defaults to false, which selects the
        // contacts-matching mode, and an empty title leaves the toolbar untouched.
        if (getIntent().getExtras() != null) {
            isComeFromNotification = getIntent().getBooleanExtra("isComeFromNotification", false);
            String title = getIntent().getStringExtra(getString(R.string.key_page_title));
            getSecretaryList = getIntent().getBooleanExtra(getString(R.string.key_secretary_list),false);
            if(!TextUtils.isEmpty(title)){
                setToolBar(title);
            }
        }

        // Everything set in initComponents (context, binding, sessionModel, dialog) stays null
        // until this permission check or its result callback succeeds.
        checkPermission();
    }

    private void initComponents() {
        context = this;
        memberListBinding = DataBindingUtil.setContentView(this, R.layout.activity_member_list);
        sessionModel = SessionModel.getInstance();
        // All fetches share one dialog, so a response hides it whichever call ran last.
        commonProgressDialog = new CommonProgressDialog(context);

        memberListBinding.rvMemberList.setLayoutManager(new LinearLayoutManager(context));
        memberListBinding.rvMemberList.setHasFixedSize(true);

        if (Util.isNetworkAvailable(context)) {
            callGetMemberRelations();
        } else {
            Util.displayDialog(context, getString(R.string.common_no_internet), false, true);
        }
    }

    /**
     * Sends the same credentials as the other fetches and enqueues with this activity as callback,
     * so its reply is handled by the shared onResponse below.
     */
    private void callParentListWS() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("User_ID", sessionModel.userID);
        hashMap.put("Token", sessionModel.token);

        commonProgressDialog.showDialog();

        PushPop.getApiClient().getWebServices().callGetParentListWS(hashMap).enqueue(this);
    }

    /**
     * Like callParentListWS, the reply arrives in the shared onResponse and is handled by the same
     * mode-dependent branches.
     */
    private void callGetAllRequestsWS() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("User_ID", sessionModel.userID);
        hashMap.put("Token", sessionModel.token);

        commonProgressDialog.showDialog();

        PushPop.getApiClient().getWebServices().callGetAllRequestsWS(hashMap).enqueue(this);
    }


    private void callGetMemberRelations() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("User_ID", sessionModel.userID);
        hashMap.put("Token", sessionModel.token);
        // The flag is the inverse of the mode: opened for the secretary list (true) sends "false",
        // otherwise "true".
        hashMap.put("Is_Manager",String.valueOf(!getSecretaryList));

        commonProgressDialog.showDialog();

        PushPop.getApiClient().getWebServices().callGetMemberRelations(hashMap).enqueue(this);
    }

    @Override
    public void onResponse(Call<MemberModel> call, Response<MemberModel> response) {
        callMemberModel = null;

        MemberModel memberModel = response.body();

        if (memberModel != null) {

            // Status 301 stops further processing. It hides the dialog, cancels the
            // "sync_messages" job when jobDispatcher is set, and passes the server's description
            // to loginAgain.
            if (memberModel.statusCode == 301) {
                commonProgressDialog.hideDialog();
                if (jobDispatcher != null) {
                    jobDispatcher.cancel("sync_messages");
                }
                loginAgain(memberModel.statusDescription);
                return;
            }

            ArrayList<MemberModel> memberModels = memberModel.arrayList;

            // Secretary mode hides the dialog right away because no contact loading follows.
            if (getSecretaryList) {
                commonProgressDialog.hideDialog();
                if (memberModels != null && memberModels.size() > 0) {
                    memberListBinding.rvMemberList.setVisibility(View.VISIBLE);
                    memberListBinding.tvNoRecordsFound.setVisibility(View.GONE);

                    memberListAdapter = new MemberListAdapter(context, memberModels);
                    memberListBinding.rvMemberList.setAdapter(memberListAdapter);
                } else {
                    memberListBinding.rvMemberList.setVisibility(View.GONE);
                    memberListBinding.tvNoRecordsFound.setVisibility(View.VISIBLE);
                }
            } else {

                // Each member is stored under two keys so that a contact number can match with or
                // without its country code. For example, countryCode "44" and mobileNumber "7700"
                // give the keys "7700" and "447700". A later member with the same key replaces an
                // earlier one.
                HashMap<String, MemberModel> memberModelHashMap = new HashMap<>();
                if (memberModels != null && memberModels.size() > 0) {
                    for (MemberModel member : memberModels) {
                        memberModelHashMap.put(member.mobileNumber, member);
                        memberModelHashMap.put(member.countryCode + member.mobileNumber, member);
                    }
                    // parentExists on the shared session reflects whether this response returned
                    // any members.
                    sessionModel.parentExists = true;
                } else {
                    sessionModel.parentExists = false;
                }
                // The first response loads contacts, and the dialog is hidden in that load's
                // callback. Later responses re-mark the cached contacts in place and refresh the
                // existing adapter. If the contact load returned nothing, the adapter stays null
                // and every response loads contacts again.
                if (friendListAdapter == null) {
                    retrieveContacts(memberModelHashMap);
                } else {
                    compareWithContacts(allContactList, memberModelHashMap);
                    commonProgressDialog.hideDialog();
                    friendListAdapter.notifyDataSetChanged();

                }

            }

        } else {
            // A missing body, which is what Retrofit gives for an unsuccessful HTTP response, is
            // shown as a generic error; the list is left as it was.
            commonProgressDialog.hideDialog();
            Util.displayDialog(context, getString(R.string.common_something_wrong),
                    false, true);
        }
    }

    @Override
    public void onFailure(Call<MemberModel> call, Throwable t) {
        callMemberModel = null;
        commonProgressDialog.hideDialog();
        // Unlike a null body, a transport failure also swaps the list for the empty-records view.
        memberListBinding.rvMemberList.setVisibility(View.GONE);
        memberListBinding.tvNoRecordsFound.setVisibility(View.VISIBLE);
        Util.displayDialog(context, getString(R.string.common_something_wrong),
                false, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home goes through onBackPressed, so the notification redirect also applies to the
        // toolbar arrow.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Override method to create options menu
     *
     * @param menu : holds a reference to the option menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_menu, menu);
        final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        MenuItem sendMenuItem = menu.findItem(R.id.action_send);

        sendMenuItem.setVisible(false);

        searchView = (SearchView) myActionMenuItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only closes and collapses the search; filtering already happens on
                // every keystroke in onQueryTextChange.
                if (!searchView.isIconified()) {
                    searchView.setIconified(true);
                }
                myActionMenuItem.collapseActionView();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // Each mode builds only one kind of adapter, so at most one is filtered; before
                // any data arrives the text is ignored.
                if (friendListAdapter != null) {
                    friendListAdapter.getFilter().filter(s);
                } else if (memberListAdapter != null) {
                    memberListAdapter.getFilter().filter(s);
                }
                return false;
            }
        });
        return true;
    }



    @Override
    public void onBackPressed() {
        if (isComeFromNotification) {
            if (SessionModel.getInstance() != null) {
                // this, not context: context is set only once READ_CONTACTS is granted.
                startActivity(new Intent(this, ViewMessageActivity.class));
            }
        }
        finish();
    }

    public void showEmptyView() {
        memberListBinding.rvMemberList.setVisibility(View.GONE);
        memberListBinding.tvNoRecordsFound.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check covers resumes that skipped registration; clearing the field stops a
        // second pause from unregistering twice.
        if (newMemberReceiver != null) {
            unregisterReceiver(newMemberReceiver);
            newMemberReceiver = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        SessionModel instance = SessionModel.getInstance();
        Util.setAnalyticsEvent(this, FirebaseAnalytics.getInstance(this), instance.isParent,
                "MemberList", null);
        // Paired with the unregister in onPause. Broadcasts sent while paused are not received,
        // and resuming does not re-fetch. Without READ_CONTACTS nothing is initialised to re-fetch.
        if (sessionModel == null) {
            return;
        }
        newMemberReceiver = new NewMemberReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("get_new_request");
        registerReceiver(newMemberReceiver, intentFilter);

    }

    @Override
    public void onItemClicked(int position) {

    }

    /**
     * ContactsFetcher receives the member map for matching. On completion the dialog is hidden,
     * and the list and FriendListAdapter are set only when contacts were found. With no contacts
     * the recycler view keeps whatever it showed before.
     */
    private void retrieveContacts(HashMap<String, MemberModel> memberModelHashMap) {

        new ContactsFetcher(this, null, memberModelHashMap)
                .fetchAll(new ContactLoaderCallback() {
                    @Override
                    public void onLoadCompleted(List<Contact> allcontactList) {

                        commonProgressDialog.hideDialog();

                        if (allcontactList != null && !allcontactList.isEmpty()) {
                            allContactList = allcontactList;
                            friendListAdapter = new FriendListAdapter
                                    (context, allContactList);
                            memberListBinding.rvMemberList.setAdapter(friendListAdapter);
                        }
                    }
                });
    }

    /**
     * Looks up each contact's number in the member map: a match copies the member's requestStatus,
     * no match sets "0". For example, contact "447700" with key "447700" present takes that
     * member's status, while "1234" gets "0". When the map is null or empty, no status is changed.
     */
    private void compareWithContacts(List<Contact> allcontactList, HashMap<String,
            MemberModel> memberModelHashMap) {

        for (Contact contact : allcontactList) {
            if (memberModelHashMap != null && memberModelHashMap.size() > 0) {

                MemberModel memberModel = memberModelHashMap.get(contact.getContactNumber());
                if (memberModel != null) {
                    contact.setRequestStatus(memberModel.requestStatus);
                } else {
                    contact.setRequestStatus("0");
                }
            }
        }
    }

    private void checkPermission() {

        // Only READ_CONTACTS is checked; if it is granted, setup runs at once, otherwise setup is
        // deferred to onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, runtime_permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            initComponents();
        } else {
            ActivityCompat.requestPermissions(this, runtime_permissions, Constants.RUNTIME_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] results) {
        // Other request codes are passed to the superclass untouched.
        if (requestCode == Constants.RUNTIME_PERMISSION_REQUEST_CODE) {

            // A result array of any other length is ignored, leaving the screen without content.
            if (results.length == 1) {

                // Granted runs setup, denied shows a dialog, and any other value closes the
                // screen.
                if (results[0] == PackageManager.PERMISSION_GRANTED) {
                    initComponents();
                } else if (results[0] == PackageManager.PERMISSION_DENIED) {
                    Util.displayDialog(this, getString(R.string.please_allow_permissions),
                            true, true);
                } else {
                    finish();
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, results);
        }
    }
}
