/*
 * Robolectric tests of the subscription list against StandIns' billing service. open signs in a
 * user with id "1", installs DearestFirst as the store and only then builds the activity, so the
 * activity sees that store from creation. row polls the laid-out RecyclerView and returns null
 * until the row exists, so StandIns.await can wait on it. The tests check that products are shown
 * cheapest first, that a purchase from the unpaid store fails with a toast and no subscription
 * flag, and that the screen reports when there is no network.
 */
package com.b2c.secretaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.b2c.secretaire.util.CommonSharedPreferences;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.billing.StoreBillingService;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The unpaid store, answering the products dearest first. */
    public static class DearestFirst extends StoreBillingService {
        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
            Bundle details = super.getSkuDetails(apiVersion, packageName, type, skus);
            Collections.reverse(details.getStringArrayList("DETAILS_LIST"));
            return details;
        }
    }

    private SubscriptionListActivity open() {
        StandIns.User user = new StandIns.User();
        user.id = "1";
        StandIns.signIn(user);
        StoreBillingService.install(app, new DearestFirst());
        return Robolectric.buildActivity(SubscriptionListActivity.class).setup().get();
    }

    private static View row(SubscriptionListActivity activity, int i, int id) {
        RecyclerView list = MemberListActivityTest.laid(activity.findViewById(R.id.recyclerView));
        // Returns null while there are still fewer than i + 1 rows.
        return list.getChildCount() <= i ? null : list.getChildAt(i).findViewById(id);
    }

    private static String text(SubscriptionListActivity activity, int i, int id) {
        return ((TextView) row(activity, i, id)).getText().toString();
    }

    @Test
    public void listsTheProductsByPriceAndBuyEndsUnpaid() throws Exception {
        SubscriptionListActivity activity = open();
        StandIns.await(() -> row(activity, 2, R.id.title) != null);
        // Even though the store gave them in reverse order, $1.99 must come before $4.99.
        assertEquals("$1.99", text(activity, 0, R.id.price));
        assertEquals("$4.99", text(activity, 1, R.id.price));
        assertEquals("Yearly subscription", text(activity, 2, R.id.title));

        row(activity, 0, R.id.btnBuy).performClick();
        StandIns.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The unpaid store fails the purchase. The toast shows code 101 followed by the generic
        // error text, and the subscribe flag stays false.
        assertEquals("Error Code 101 " + activity.getString(R.string.common_something_wrong),
                ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(new CommonSharedPreferences(app).getSharedPreference()
                .getBoolean(activity.getString(R.string.prf_key_is_subscribe), false));
    }

    @Test
    public void saysSoWithoutNetwork() {
        // With no active network the activity shows the no-internet dialog and never fills the
        // list.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SubscriptionListActivity activity = open();
        assertEquals(activity.getString(R.string.common_no_internet), MemberListActivityTest.dialogText());
        assertEquals(null, row(activity, 0, R.id.title));
    }
}
