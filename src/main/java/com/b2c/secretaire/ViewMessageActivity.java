/*
 * Shows messages in a pager of days and decides, from the user's role and subscription state,
 * whether that role's floating menu and the subscription banner are shown. onCreate reads the
 * notification extras, then initComponent wires the buttons, calls startJobDispatcher and builds
 * the pager. Each onResume starts a MessageSyncContainer call, and the container reports back
 * through getTrialVersionText, unAuthorizedAccess or onFailure. For users who are not free,
 * getTrialVersionText can create a BillingProcessor, whose onBillingInitialized settles
 * isSubscribe and saves it. Every result then goes through showHideFABMenus.
 */
package com.b2c.secretaire;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.b2c.secretaire.Webservices.MessageSyncContainer;
import com.b2c.secretaire.adapter.CustomPagerAdapter;
import com.b2c.secretaire.common.Constants;
import com.b2c.secretaire.fabmenu.FloatingActionButton;
import com.b2c.secretaire.fabmenu.FloatingActionMenu;
import com.b2c.secretaire.model.SessionModel;
import com.b2c.secretaire.util.CommonSharedPreferences;
import com.b2c.secretaire.util.TimeUtils;
import com.b2c.secretaire.util.Util;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * This ViewMessageActivity screen displays messages by day in a pager.
 * Its FloatingActionMenus give access to the other screens, depending on the subscription state.
 */
public class ViewMessageActivity extends BaseActivity implements View.OnClickListener, BillingProcessor.IBillingHandler, MessageSyncContainer.MessageListener {
    private static final String TAG = ViewMessageActivity.class.getSimpleName();
    public FloatingActionButton fab_setting, fabDashboard, fabMembers, fab_view_request, fabSendMessageManager;
    /**
     * Created only in getTrialVersionText, and only when the billing service and the network are
     * both available, so it can stay null and every use checks it first; it is released on back,
     * on destroy and before the subscription screen opens.
     */
    private BillingProcessor bp;
    private FloatingActionMenu fabMenuForChild, fabMenuForParent;
    private FloatingActionButton fabUserGuideSecretary, fabUserGuideManager, fabManager;
    private MessageSyncContainer messageSyncContainer;
    private CustomPagerAdapter adapter;
    private SessionModel sessionModel;
    private CommonSharedPreferences commonSharedPreferences;
    /**
     * Set in onBillingInitialized from the subscriptions the billing library reports as owned.
     */
    private List<String> ownSubscriptionList;
    private AppCompatTextView tv_trialVersionText;
    /**
     * Taken from the launching intent and false when the extra is absent.
     */
    private boolean isComeFromNotification = false;
    /**
     * fcmDate is the notification's date string that setupViewPager parses, and it stays null when
     * the intent has no extras; subscription_text is the banner text last chosen by the
     * subscription flow, reused when the banner is tapped or billing finishes.
     */
    private String fcmDate, subscription_text = "";
    /**
     * Last trial flag given to getTrialVersionText; while unsubscribed, true keeps the role's menu
     * visible next to the banner.
     */
    private boolean isTrialSubscription = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_message);
        // Cached from SessionModel.getInstance(); its isParent flag picks which of the two menus
        // every later method works on.
        sessionModel = SessionModel.getInstance();
        commonSharedPreferences = new CommonSharedPreferences(this);
        // The extras must be read before initComponent, because setupViewPager, which it calls,
        // uses fcmDate to pick the starting page.
        if (getIntent().getExtras() != null) {
            isComeFromNotification = getIntent().getBooleanExtra("isComeFromNotification", false);
            fcmDate = getIntent().getExtras().getString("datetime", "");
        }
        initComponent();

        /**
         * Clicking the menu button plays a sound and opens or closes the menu
         */
        fabMenuForParent.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound();
                if (fabMenuForParent.isOpened())
                    fabMenuForParent.close(true);
                else
                    fabMenuForParent.open(true);
            }
        });

        // Same open or close toggle, for the child menu.
        fabMenuForChild.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound();
                if (fabMenuForChild.isOpened())
                    fabMenuForChild.close(true);
                else
                    fabMenuForChild.open(true);
            }
        });
    }

    /**
     * This Method is Used To init the all ui component
     */
    private void initComponent() {
        fabDashboard = findViewById(R.id.fab_view_dashboard);
        fabSendMessageManager = findViewById(R.id.fab_manager_send);
        fabMembers = findViewById(R.id.fab_view_member);
        fab_view_request = findViewById(R.id.fab_view_request);
        fab_setting = findViewById(R.id.fab_setting);
        fabMenuForChild = findViewById(R.id.floating_action_menu);
        fabMenuForParent = findViewById(R.id.fabMenu_parent);
        fabUserGuideManager = findViewById(R.id.fab_view_user_guide_parent);
        fabUserGuideSecretary = findViewById(R.id.fab_view_user_guide_secretray);
        fabManager = findViewById(R.id.fab_view_manager);
        tv_trialVersionText = findViewById(R.id.tv_trialVersionText);
        // Tapping the banner leads, through onClick, to the subscription list.
        tv_trialVersionText.setOnClickListener(this);
        fabMenuForChild.setClosedOnTouchOutside(true);
        fabMenuForParent.setClosedOnTouchOutside(true);
        // Parents get the request, settings, send and manager buttons wired and the child menu
        // hidden; other users get only the member and dashboard buttons, so buttons that are not
        // registered here never reach onClick.
        if (sessionModel.isParent) {
            fabMenuForChild.setVisibility(View.GONE);
            fab_view_request.setOnClickListener(this);
            fab_setting.setOnClickListener(this);
            fabSendMessageManager.setOnClickListener(this);
            fabManager.setOnClickListener(this);
        } else {
            fabMembers.setOnClickListener(this);
            fabDashboard.setOnClickListener(this);
        }
        // Both user guide buttons are registered for every role.
        fabUserGuideSecretary.setOnClickListener(this);
        fabUserGuideManager.setOnClickListener(this);
        startJobDispatcher();
        // Runs last, so the fcmDate read in onCreate is already set.
        setupViewPager();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // Opens the member list with no extras, unlike the floating buttons that open it.
            case R.id.action_childRequest:
                startActivity(new Intent(this, MemberListActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Billing is released on every back press, even one that only closes a menu.
        if (bp != null)
            bp.release();
        // Back first closes whichever menu is open, checking the child menu before the parent one,
        // and asks to close the app only when both are closed.
        if (fabMenuForChild.isOpened()) {
            fabMenuForChild.close(true);
        } else if (fabMenuForParent.isOpened()) {
            fabMenuForParent.close(true);
        } else {
            showAppCloseDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With a network, the menus are set to the unsubscribed state with the stored trial
            // flag and banner text, then the subscription list opens for request 1001; without
            // one, the offline text and a dialog are shown instead.
            case R.id.tv_trialVersionText:
                if (Util.isNetworkAvailable(this)) {
                    showHideFABMenus(false, isTrialSubscription, subscription_text);
                    openSubscription();
                } else {
                    showHideFABMenus(false, false, getString(R.string.no_internet_connection));
                    Util.displayDialog(this, getString(R.string.common_no_internet), false, true);
                }

                break;
            // The dashboard and send-to-manager buttons both go through checkManagerExistence, so
            // each opens HomeActivity only once a manager exists.
            case R.id.fab_view_dashboard:
                fabMenuForChild.close(false);
                checkManagerExistence();
                return;
            case R.id.fab_view_user_guide_parent:
                fabMenuForParent.close(false);
                Intent intent1 = new Intent(ViewMessageActivity.this, IntroActivity.class);
                intent1.putExtra(getString(R.string.key_is_come_from_login), true);
                startActivity(intent1);
                break;
            case R.id.fab_view_user_guide_secretray:
                fabMenuForChild.close(false);
                Intent intent = new Intent(this, IntroActivity.class);
                intent.putExtra(getString(R.string.key_is_come_from_login), true);
                startActivity(intent);
                break;
            // Opens the member list in manager mode: the title is the manager label and
            // key_secretary_list is false.
            case R.id.fab_view_member:
                fabMenuForChild.close(false);
                Intent intentView = new Intent(this, MemberListActivity.class);
                intentView.putExtra(getString(R.string.key_page_title), getString(R.string.label_manager));
                intentView.putExtra(getString(R.string.key_secretary_list), false);
                startActivity(intentView);
                return;
            case R.id.fab_setting:
                fabMenuForParent.close(false);
                startActivity(new Intent(this, SettingScreen.class));
                break;
            // Opens the member list in secretary mode, with the app name as title and
            // key_secretary_list true.
            case R.id.fab_view_request:
                fabMenuForParent.close(false);
                Intent intentView1 = new Intent(this, MemberListActivity.class);
                intentView1.putExtra(getString(R.string.key_page_title), getString(R.string.app_name));
                intentView1.putExtra(getString(R.string.key_secretary_list), true);
                startActivity(intentView1);
                break;

            case R.id.fab_manager_send:
                fabMenuForParent.close(false);
                checkManagerExistence();
                break;
            case R.id.fab_view_manager:
                fabMenuForParent.close(false);
                Intent intentView2 = new Intent(this, MemberListActivity.class);
                intentView2.putExtra(getString(R.string.key_page_title), getString(R.string.label_manager));
                intentView2.putExtra(getString(R.string.key_secretary_list), false);
                startActivity(intentView2);

            default:
                break;
        }

    }

    /**
     * Opens HomeActivity if a manager exists, otherwise asks to add a manager first and opens the manager list
     */
    private void checkManagerExistence() {
        if (SessionModel.getInstance().parentExists) {
            startActivity(new Intent(ViewMessageActivity.this, HomeActivity.class));
        } else {
            // Confirming the dialog opens the member list in the same manager mode as
            // fab_view_member.
            Util.openConfirmationDialog(this, getString(R.string.please_add_manager_first), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(ViewMessageActivity.this, MemberListActivity.class);
                    intent.putExtra(getString(R.string.key_page_title), getString(R.string.label_manager));
                    intent.putExtra(getString(R.string.key_secretary_list), false);
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * Shows or hides, with animation, only the menu that matches sessionModel.isParent.
     */
    public void showingFabMenu(boolean isShow) {
        if (sessionModel.isParent) {
            if (isShow)
                fabMenuForParent.showMenu(true);
            else
                fabMenuForParent.hideMenu(true);
        } else {
            if (isShow)
                fabMenuForChild.showMenu(true);
            else
                fabMenuForChild.hideMenu(true);
        }
    }


    /**
     * Shows a dialog built from the set_reminer layout with a single done button.
     */
    private void setReminderDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.title_reminder)
                .customView(R.layout.set_reminer, true)
                .positiveText(R.string.txt_done)
                .show();
    }

    /**
     * Builds the day pager and opens it on today, or on the notification's date when one was
     * passed in. A null or empty fcmDate counts as no date.
     */
    private void setupViewPager() {
        PagerTabStrip pagerTabStrip = findViewById(R.id.pager_header);
        ViewPager viewPager = findViewById(R.id.vpPager);
        // The adapter gets the fragment manager and this activity; TimeUtils.getPositionForDay
        // then maps a calendar day to its page index.
        adapter = new CustomPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);

        if (TextUtils.isEmpty(fcmDate)) {
            viewPager.setCurrentItem(TimeUtils.getPositionForDay(Calendar.getInstance()));
        } else {
            Calendar calendar = Calendar.getInstance();
            try {
                Constants.SIMPLE_DATETIME_FORMAT.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
                // If parsing throws, the calendar keeps the current time and today's page opens.
                calendar.setTime(Constants.SIMPLE_DATE_FORMAT.parse(fcmDate));
                calendar.get(Calendar.DAY_OF_MONTH);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            viewPager.setCurrentItem(TimeUtils.getPositionForDay(calendar));
        }
        // Mark the tab strip as a decor view of the pager
        ViewPager.LayoutParams layoutParams = ((ViewPager.LayoutParams) pagerTabStrip.getLayoutParams());
        layoutParams.isDecor = true;

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
            }

            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Sets the banner's text and visibility directly, without touching either menu.
     */
    private void checkSubscriptionInternet(String subscription_text_remove, int visibility) {
        tv_trialVersionText.setText(subscription_text_remove);
        tv_trialVersionText.setVisibility(visibility);
    }

    @Override
    public void onDestroy() {
        // Billing is released before the base class tears the activity down.
        if (bp != null)
            bp.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is the request code used by openSubscription; only a successful return marks the
        // user subscribed and clears the banner text, and with no network the offline text is
        // passed instead. Other codes and cancelled results change nothing.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            sessionModel.isSubscribe = true;
            subscription_text = "";
            if (Util.isNetworkAvailable(this)) {
                showHideFABMenus(sessionModel.isSubscribe, isTrialSubscription, subscription_text);
            } else {
                showHideFABMenus(sessionModel.isSubscribe, isTrialSubscription, getString(R.string.no_internet_connection));
            }
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
    }

    @Override
    public void onBillingInitialized() {
        // Owned purchases are refreshed from the store first, so the checks below see current
        // data.
        bp.loadOwnedPurchasesFromGoogle();
        ownSubscriptionList = bp.listOwnedSubscriptions();
        SharedPreferences masterSharedPreference = new CommonSharedPreferences(getBaseContext()).getSharedPreference();
        // A product id saved by an earlier run skips the search over all the SKUs.
        String product = masterSharedPreference.getString(getString(R.string.prf_key_product_id), "");
        List<String> mlist = new ArrayList<>();
        mlist.add(getString(R.string.sku_product_id_1));
        mlist.add(getString(R.string.sku_product_id_2));
        mlist.add(getString(R.string.sku_product_id_3));
        // The three SKUs are tried in order: a subscription that does not auto-renew counts as not
        // subscribed and is not remembered, any other is remembered, and the loop stops at the
        // first active one. Example: SKU 1 not renewing, SKU 2 without details and not subscribed,
        // SKU 3 active gives isSubscribe true and product SKU 3; if none of the three renews,
        // product stays empty.
        if (TextUtils.isEmpty(product)) {
            for (int index = 0; index < mlist.size(); index++) {
                TransactionDetails transactionDetails = bp.getSubscriptionTransactionDetails(mlist.get(index));
                if (transactionDetails != null) {
                    if (!transactionDetails.purchaseInfo.purchaseData.autoRenewing) {
                        sessionModel.isSubscribe = false;
                    } else {
                        sessionModel.isSubscribe = bp.isSubscribed(mlist.get(index));
                        product = mlist.get(index);
                        if (sessionModel.isSubscribe)
                            break;
                    }
                } else {
                    sessionModel.isSubscribe = bp.isSubscribed(mlist.get(index));
                    product = mlist.get(index);
                    if (sessionModel.isSubscribe)
                        break;
                }
            }
        } else {
            // With a saved product, only that SKU is checked, under the same auto-renew rule.
            TransactionDetails transactionDetails = bp.getSubscriptionTransactionDetails(product);
            if (transactionDetails != null) {
                if (!transactionDetails.purchaseInfo.purchaseData.autoRenewing) {
                    sessionModel.isSubscribe = false;
                } else {
                    sessionModel.isSubscribe = bp.isSubscribed(product);
                }
            } else {
                sessionModel.isSubscribe = bp.isSubscribed(product);
            }

        }
        // Saving both values sends the next run straight to the saved-product branch, while an
        // empty product keeps the search going.
        SharedPreferences.Editor masterEditor = masterSharedPreference.edit();
        masterEditor.putString(getString(R.string.prf_key_product_id), product);
        masterEditor.putBoolean(getString(R.string.prf_key_is_subscribe), sessionModel.isSubscribe);
        masterEditor.apply();
        // Offline, the menu is locked and the offline text shown, whatever billing found.
        if (Util.isNetworkAvailable(this)) {
            showHideFABMenus(sessionModel.isSubscribe, isTrialSubscription, subscription_text);
        } else {
            showHideFABMenus(false, false, getString(R.string.no_internet_connection));
        }
    }




    private void openSubscription() {
        // Billing is released before leaving; on return, onActivityResult sets the flag directly
        // instead of asking billing again.
        if (bp != null && bp.isInitialized())
            bp.release();
        Intent i = new Intent(this, SubscriptionListActivity.class);
        i.putExtra(getString(R.string.key_is_come_from_home), false);
        startActivityForResult(i, 1001);
    }

    @Override
    public void getTrialVersionText(boolean isFreeUser, boolean isTrialsubscriptionText, String subscription_text_remove) {
        sessionModel.isFreeUser = isFreeUser;
        if (isFreeUser) {
            showHideFABMenus(true, false, subscription_text);
        } else {
            // The billing answer comes later in onBillingInitialized; until then the menus follow
            // the isSubscribe value already in the session.
            if (BillingProcessor.isIabServiceAvailable(this)) {
                if (Util.isNetworkAvailable(this)) {
                    bp = BillingProcessor.newBillingProcessor(this, getString(R.string.sub_license_key), this);
                    bp.initialize();
                } else {
                    Util.displayDialog(this, getString(R.string.common_no_internet), false, true);
                }
            }
            isTrialSubscription = isTrialsubscriptionText;
            if (sessionModel.isSubscribe) {
                subscription_text = "";
                showHideFABMenus(true, false, subscription_text);
            } else {
                // A trial counts only with non-empty text: a true flag with an empty string falls
                // to the subscription label, and the menu is hidden.
                if (isTrialsubscriptionText && !TextUtils.isEmpty(subscription_text_remove)) {
                    subscription_text = subscription_text_remove;
                    showHideFABMenus(false, true, subscription_text);
                } else {
                    subscription_text = getString(R.string.subscription);
                    showHideFABMenus(false, false, subscription_text);
                }
            }
        }
    }

    @Override
    public void unAuthorizedAccess(String strMessage) {
        // The sync job tagged sync_messages is cancelled before loginAgain, so no more sync runs
        // are scheduled under the rejected session.
        if (jobDispatcher != null)
            jobDispatcher.cancel("sync_messages");
        loginAgain(strMessage);
    }

    @Override
    public void onFailure(Throwable t) {
        // Any sync failure is shown as a lost connection and locks the menu.
        subscription_text = getString(R.string.no_internet_connection);
        showHideFABMenus(false, false, subscription_text);
    }

    /**
     * Subscribed means the role's menu is shown and the banner hidden; unsubscribed means the
     * banner shows the given text and the menu stays only on a trial.
     */
    private void showHideFABMenus(boolean isSubscribe, boolean isTrialsubscriptionText, String subscription_text_remove) {
        if (sessionModel.isParent) {
            if (isSubscribe) {
                fabMenuForParent.setVisibility(View.VISIBLE);
                tv_trialVersionText.setVisibility(View.GONE);
            } else {
                if (isTrialsubscriptionText) {
                    fabMenuForParent.setVisibility(View.VISIBLE);
                } else {
                    // For parents without a trial, the passed text is replaced by the subscription
                    // label. So the offline call from onResume, (false, false,
                    // no_internet_connection), shows the subscription label to a parent, while a
                    // child sees the offline text.
                    subscription_text_remove = getString(R.string.subscription);
                    fabMenuForParent.setVisibility(View.GONE);
                }
                tv_trialVersionText.setVisibility(View.VISIBLE);
                tv_trialVersionText.setText(subscription_text_remove);
            }

        } else {
            if (isSubscribe) {
                fabMenuForChild.setVisibility(View.VISIBLE);
                tv_trialVersionText.setVisibility(View.GONE);
            } else {
                if (isTrialsubscriptionText) {
                    fabMenuForChild.setVisibility(View.VISIBLE);
                } else {
                    fabMenuForChild.setVisibility(View.GONE);
                }
                tv_trialVersionText.setVisibility(View.VISIBLE);
                tv_trialVersionText.setText(subscription_text_remove);
            }
        }
    }

    protected void onResume() {
        super.onResume();
        // Logs a screen-view analytics event on every resume.
        Util.setAnalyticsEvent(this, FirebaseAnalytics.getInstance(this), sessionModel.isParent, "Dashboard", "DashBoardActivity");
        if (Util.isNetworkAvailable(this)) {
            // The container is created once and reused; isRunning is set before callingService so
            // a later resume does not start a second call while one runs.
            if (messageSyncContainer == null) {
                messageSyncContainer = new MessageSyncContainer(this, this);
            }
            if (!messageSyncContainer.isRunning) {
                messageSyncContainer.isRunning = true;
                messageSyncContainer.callingService();
            }
        } else {
            // Offline, sync is skipped and the menus are locked with the offline text.
            showHideFABMenus(false, false, getString(R.string.no_internet_connection));
        }
    }

}
