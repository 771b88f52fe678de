/*
 * Shows the Google Play subscription products and starts a subscription for one of them, using the
 * anjlab BillingProcessor. The billing processor is created in onCreate only when the network is
 * available. Once it reports ready, onBillingInitialized hands three SKU ids to
 * InappBillingFilesTask. That task loads the product details in the background, works out whether
 * one of them is already subscribed, and sorts the list by price for onPostExecute to show.
 * skuDetailsList and isSubscribe are written on the background thread and read later on the UI
 * thread by onPostExecute and openInappDialog. A completed purchase is saved to shared preferences
 * and sent back to the caller as the activity result.
 */
package com.b2c.secretaire;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.b2c.secretaire.adapter.SubscriptionListAdapter;
import com.b2c.secretaire.model.SessionModel;
import com.b2c.secretaire.util.CommonSharedPreferences;
import com.b2c.secretaire.util.Util;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SubscriptionListActivity extends BaseActivity implements BillingProcessor.IBillingHandler {

    private String TAG = "SubscriptionActivity";
    private RecyclerView recyclerView;
    private SubscriptionListAdapter adapter;
    private ProgressBar progressBar;
    private AppCompatTextView txtNoRecordFound, txtURL;
    private Context context;
    private boolean isComeFromHomeScreen;
    private List<SkuDetails> skuDetailsList;
    private AppCompatButton btnSubscription;
    private BillingProcessor bp;
    private boolean isSubscribe = false;
    private List<String> ownSubscriptionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_list);
        context = this;
        if (getIntent() != null) {
            isComeFromHomeScreen = getIntent().getBooleanExtra(getString(R.string.key_is_come_from_home), false);
        }
        initToolbar();
        initComponents();
        // Without a network, bp is never created and only a dialog is shown, so no product list is
        // ever loaded.
        if (Util.isNetworkAvailable(context)) {
            bp = BillingProcessor.newBillingProcessor(this, getString(R.string.sub_license_key), this);
            bp.initialize();
        } else {
            Util.displayDialog(context, getString(R.string.common_no_internet), false, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SessionModel sessionModel = SessionModel.getInstance();
        Util.setAnalyticsEvent(SubscriptionListActivity.this, FirebaseAnalytics.getInstance(SubscriptionListActivity.this), sessionModel.isParent, "SubscriptionList", null);
    }


    private void initComponents() {
        recyclerView = findViewById(R.id.recyclerView);
        txtNoRecordFound = findViewById(R.id.tv_noRecordsFound);
        progressBar = findViewById(R.id.progressbar);
        txtURL = findViewById(R.id.copy_right);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        txtURL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl();
            }
        });
    }


    private void initToolbar() {
        setToolBar("Subscription List");
    }

    @Override
    public void onDestroy() {
        // release() unbinds the billing service; the null check covers the offline case where bp
        // was never created.
        if (bp != null) bp.release();
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns true when the result belongs to the billing flow, which
        // then reports through onProductPurchased or onBillingError; any other result goes to the
        // base class.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onProductPurchased(final String productId, final TransactionDetails details) {
        SharedPreferences sharedPreferences = new CommonSharedPreferences(this).getSharedPreference();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(getString(R.string.prf_key_product_id), productId);
        editor.putBoolean(getString(R.string.prf_key_is_subscribe), true);
        // commit() writes synchronously, so the product id and subscribed flag are stored before
        // the result reaches the caller.
        editor.commit();
        // After 500 ms, finishes with RESULT_OK and returns the TransactionDetails and product id
        // to whichever activity started this one for a result.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra(getString(R.string.key_transaction_detail), details);
                intent.putExtra(getString(R.string.key_product_id), productId);
                setResult(RESULT_OK, intent);
                finish();

            }
        }, 500);

    }


    @Override
    public void onBillingError(final int errorCode, final Throwable error) {
        // Views are changed only on the UI thread, and only while the activity is not finishing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    progressBar.setVisibility(View.GONE);
                    if (skuDetailsList != null && skuDetailsList.isEmpty())
                        txtNoRecordFound.setVisibility(View.GONE);
                }
                // Error codes 1 and 7 pass silently; any other code shows a toast that includes
                // the number.
                if (errorCode != 1 && errorCode != 7) {
                    Toast.makeText(SubscriptionListActivity.this, "Error Code " + errorCode + " " + getString(R.string.common_something_wrong), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    @Override
    public void onBillingInitialized() {
        // The SKU ids come from string resources, and InappBillingFilesTask checks them in this
        // order when deciding isSubscribe.
        ArrayList<String> productlist = new ArrayList<>();
        productlist.add(getString(R.string.sku_product_id_1));
        productlist.add(getString(R.string.sku_product_id_2));
        productlist.add(getString(R.string.sku_product_id_3));
        new InappBillingFilesTask(productlist).execute();
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }


    /**
     * Fetches subscription details off the main thread, then updates the list views in
     * onPostExecute on the UI thread.
     */
    private class InappBillingFilesTask extends AsyncTask<Void, Void, Void> {
        ArrayList<String> productList;

        public InappBillingFilesTask(ArrayList<String> productList) {
            this.productList = productList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A null or empty result skips the subscription check and the sort, and onPostExecute
            // then shows the empty-state text.
            skuDetailsList = bp.getSubscriptionListingDetails(productList);
            if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                int count = productList.size();
                // For each SKU, a transaction that exists but no longer auto-renews counts as not
                // subscribed; otherwise bp.isSubscribed decides, and the first true ends the loop.
                // For example, SKU 1 owned but not renewing gives false and SKU 2 owned and
                // renewing gives true, so isSubscribe ends as true.
                for (int i = 0; i < count; i++) {
                    TransactionDetails subscriptionTransactionDetails = bp.getSubscriptionTransactionDetails(productList.get(i));
                    if (subscriptionTransactionDetails != null && subscriptionTransactionDetails.purchaseInfo.purchaseData.autoRenewing == false) {
                        isSubscribe = false;
                    } else {
                        isSubscribe = bp.isSubscribed(productList.get(i));
                        if (isSubscribe) {
                            break;
                        }
                    }
                }
                // Sorts ascending by priceValue, so prices 4.99, 0.99 and 9.99 are listed as 0.99,
                // 4.99, 9.99.
                Collections.sort(skuDetailsList, new Comparator<SkuDetails>() {
                    @Override
                    public int compare(SkuDetails o1, SkuDetails o2) {
                        return Double.compare(o1.priceValue, o2.priceValue);
                    }
                });
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // A non-empty list replaces the adapter and shows the list; otherwise the empty-state
            // text is shown. Both branches hide the progress bar.
            if (skuDetailsList != null && skuDetailsList.size() > 0) {
                adapter = new SubscriptionListAdapter(context, skuDetailsList);
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
                txtNoRecordFound.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                txtNoRecordFound.setVisibility(View.VISIBLE);
            }
        }
    }

    private void openUrl() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.website_b2c))));
    }

    public void openInappDialog(SkuDetails details) {

        // Starts the Play subscription flow for the chosen product unless the background check
        // found an active subscription; in that case only a toast is shown.
        if (!isSubscribe) {
            bp.subscribe(this, details.productId);
        } else {
            Toast.makeText(this, "Alsready Subscribed", Toast.LENGTH_LONG).show();
        }
    }
}
