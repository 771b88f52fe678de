// Stand-in for Google Play's in-app billing service (the store app's IInAppBillingService, bound
// by the anjlab billing library). It answers as a store where this user has paid for nothing: it
// lists the products of catalogue.json (beside this class on the class path), owns no purchase and
// refuses every purchase. A test that needs a paying user subclasses it and installs the subclass.
package stub.billing;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class StoreBillingService extends IInAppBillingService.Stub {

    /** The package and action the library binds with. */
    public static final String STORE_PACKAGE = "com.android.vending";
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";

    protected static final int RESULT_OK = 0;
    protected static final int RESULT_BILLING_UNAVAILABLE = 3;
    protected static final int RESULT_ITEM_NOT_OWNED = 8;

    private final List<JSONObject> catalogue = readCatalogue();

    /** Installs an unpaid store for the application and returns it. */
    public static StoreBillingService install(Application application) {
        StoreBillingService service = new StoreBillingService();
        install(application, service);
        return service;
    }

    /**
     * Makes the given service the installed store: the package manager resolves the library's bind
     * intent to it, and binding with that intent connects to it.
     */
    public static void install(Application application, IInAppBillingService.Stub service) {
        Intent bindIntent = new Intent(BIND_ACTION).setPackage(STORE_PACKAGE);
        ComponentName component = new ComponentName(STORE_PACKAGE, service.getClass().getName());
        ShadowPackageManager packageManager = shadowOf(application.getPackageManager());
        packageManager.addServiceIfNotPresent(component);
        packageManager.addIntentFilterForService(component, new IntentFilter(BIND_ACTION));
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bindIntent, component, service);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return RESULT_OK;
    }

    /** Details of the requested products of the given type that the catalogue holds. */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        List<String> requested = skusBundle.getStringArrayList("ITEM_ID_LIST");
        ArrayList<String> details = new ArrayList<>();
        for (JSONObject product : catalogue) {
            if (type.equals(product.optString("type")) && requested.contains(product.optString("productId"))) {
                details.add(product.toString());
            }
        }
        Bundle result = response(RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        return response(RESULT_BILLING_UNAVAILABLE);
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
                                           String type, String developerPayload) {
        return response(RESULT_BILLING_UNAVAILABLE);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                                          String developerPayload, Bundle extraParams) {
        return response(RESULT_BILLING_UNAVAILABLE);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        return noPurchases();
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken,
                                     Bundle extraParams) {
        return noPurchases();
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return RESULT_ITEM_NOT_OWNED;
    }

    /** Declared by the service interface and never called by the library. */
    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return RESULT_BILLING_UNAVAILABLE;
    }

    protected static Bundle response(int responseCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", responseCode);
        return bundle;
    }

    private static Bundle noPurchases() {
        Bundle bundle = response(RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return bundle;
    }

    private static List<JSONObject> readCatalogue() {
        try (InputStream in = StoreBillingService.class.getResourceAsStream("catalogue.json")) {
            JSONArray array = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            List<JSONObject> products = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                products.add(array.getJSONObject(i));
            }
            return products;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("catalogue.json is not a JSON array of products", e);
        }
    }
}
