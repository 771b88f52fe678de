/*
 * Robolectric tests of the sign-up screen: its country code taken from the SIM, its form checks
 * and its two links. start sets the SIM country on the shadow TelephonyManager and then builds a
 * SignUpActivity into the shared field. field and submit work on that activity, so start must run
 * first in every test. The first test also builds LoginActivity from the intent that sign-up
 * started, finishes the login with the OTP already filled in, and checks that the account is
 * stored as a parent.
 */
package com.b2c.secretaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.b2c.secretaire.databinding.ActivityLoginBinding;
import com.b2c.secretaire.util.CommonSharedPreferences;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {
    /**
     * Replaced by each call to start, since field and submit read the activity from here.
     */
    private SignUpActivity activity;

    @Test
    public void signsUpABossAndLogsInWithTheOtpFilledIn() throws Exception {
        // Only the fields the screen should produce are used: country code "91" and the next
        // unused mobile number.
        StandIns.User user = new StandIns.User();
        // The default locale is process-wide, so it is restored in a finally block to keep the
        // Turkish locale out of later tests.
        Locale device = Locale.getDefault();
        Locale.setDefault(new Locale("tr")); // a Turkish device: "in" must still upper-case to "IN"
        try {
            start("in");
        } finally {
            Locale.setDefault(device);
        }
        // SIM country "in" must fill the country code field with "91".
        assertEquals(user.countryCode, field(R.id.edt_country_code).getText().toString());
        // Choosing the boss role is what later makes the stored isParent true.
        activity.findViewById(R.id.txt_boss).performClick();
        // A null country code keeps the value the SIM filled in.
        submit("Dora", null, user.mobile);
        StandIns.await(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ActivityLoginBinding binding = login.loginBinding;
        // Child 1 of the flipper is the OTP page, which the intent must open directly with the
        // number, the code and the backend's OTP already filled.
        assertEquals(1, binding.flipperView.getDisplayedChild());
        assertEquals(user.mobile, binding.edtEmailAddress.getText().toString());
        assertEquals(user.countryCode, binding.edtCountryCode.getText().toString());
        assertEquals(StandIns.backend.otpFor(user.countryCode, user.mobile), binding.edtOTP.getText().toString());
        binding.btnotp.performClick();
        StandIns.await(login::isFinishing);
        assertTrue(new CommonSharedPreferences(login).getSharedPreference().getBoolean("isParent", false));
    }

    @Test
    public void checksNameCountryCodeAndNumberInOrder() {
        start("");
        TextInputLayout name = activity.findViewById(R.id.label_user_name);
        // An empty name is shown as an error on its TextInputLayout, with no dialog, and the later
        // fields are not checked.
        submit("", "91", "9876543210");
        assertEquals(activity.getString(R.string.error_signup_username_empty), name.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        submit("Eve", "", "9876543210");
        // The name error must clear once a name is given, even though the country code then fails.
        assertFalse(name.isErrorEnabled());
        assertEquals(activity.getString(R.string.error_signup_country_empty), LoginActivityTest.dialogText());
        submit("Eve", "91", "");
        assertEquals(activity.getString(R.string.error_signup_mobile_empty), LoginActivityTest.dialogText());
        // A five-digit number gets the login screen's mobile error, not a sign-up one.
        submit("Eve", "91", "98765");
        assertEquals(activity.getString(R.string.error_login_mobile), LoginActivityTest.dialogText());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void linksOpenTheWebsiteAndTheTerms() {
        start("");
        activity.findViewById(R.id.copy_right).performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(activity.getString(R.string.website_b2c), site.getDataString());
        activity.findViewById(R.id.terms_condition).performClick();
        assertEquals(TermsPageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The SIM country has to be set before the activity is built, because the country code field
     * is expected to be filled from it.
     */
    private void start(String simCountry) {
        TelephonyManager telephony = org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimCountryIso(simCountry);
        activity = Robolectric.buildActivity(SignUpActivity.class).setup().get();
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    /** Fills the form (a null leaves the field as it is) and taps Sign up. */
    private void submit(String name, String countryCode, String mobile) {
        field(R.id.edt_user_name).setText(name);
        if (countryCode != null) {
            field(R.id.edt_country_code).setText(countryCode);
        }
        field(R.id.edt_mobile_number).setText(mobile);
        activity.findViewById(R.id.btn_singup).performClick();
    }
}
