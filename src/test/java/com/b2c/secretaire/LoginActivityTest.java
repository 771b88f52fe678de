/*
 * Drives LoginActivity through its two pages, number entry and OTP, against the backend that
 * StandIns runs. The number page checks the country code, the mobile number and registration
 * before the flipper moves to the OTP page, where a countdown gates resending. A correct OTP
 * stores the session in shared preferences and SessionModel and opens ViewMessageActivity. For a
 * manager with reminders on, it also schedules an alarm ahead of each saved activity. Each test
 * builds its own activity, lazily through enterNumber.
 */
package com.b2c.secretaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.b2c.secretaire.databinding.ActivityLoginBinding;
import com.b2c.secretaire.model.MessageDataModel;
import com.b2c.secretaire.model.SessionModel;
import com.b2c.secretaire.util.CommonSharedPreferences;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The app's session preferences, read back to see what a login stored.
     */
    private final SharedPreferences session = new CommonSharedPreferences(app).getSharedPreference();
    private LoginActivity activity;
    private ActivityLoginBinding binding;

    @Test
    public void logsInWithTheOtpStoresTheSessionAndSetsAManagersReminders() throws Exception {
        StandIns.User manager = StandIns.signedUp("Anna", true);
        // Reminders are switched on before login, so the login schedules them.
        session.edit().putBoolean("reminder_enable", true).commit();
        MessageDataModel activity7 = new MessageDataModel("7");
        activity7.userID = manager.id;
        // selectedDateTime is in seconds; an hour from now keeps the alarm in the future.
        activity7.selectedDateTime = System.currentTimeMillis() / 1000 + 3600;
        activity7.save();

        toOtpPage(manager);
        binding.edtOTP.setText(StandIns.backend.otpFor(manager.countryCode, manager.mobile));
        binding.btnotp.performClick();
        // Login answers asynchronously; the activity finishing marks the point where the session
        // is stored and the next screen has started.
        StandIns.await(activity::isFinishing);

        assertEquals(ViewMessageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(manager.id, session.getString("userID", ""));
        assertFalse(session.getString("token", "").isEmpty());
        assertTrue(session.getBoolean("isParent", false));
        assertEquals(manager.id, SessionModel.getInstance().userID);
        // The default reminder interval is 5 minutes before the activity.
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // The lead is five minutes in seconds, then converted to milliseconds: an activity at t =
        // now + 3600 s gives an alarm at (t - 300) × 1000, 55 minutes from now.
        assertEquals((activity7.selectedDateTime - 300) * 1000,
                shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void checksTheNumberAndShowsARefusedOtpRequest() throws Exception {
        enterNumber("", "9876543210");
        assertEquals(app.getString(R.string.error_signup_country_empty), dialogText());
        enterNumber("91", "");
        // An empty mobile number shows the error whose key speaks of email, which this screen uses
        // for its mobile field.
        assertEquals(app.getString(R.string.error_login_email_empty), dialogText());
        enterNumber("91", "98765");
        // Five digits are too short for a mobile number.
        assertEquals(app.getString(R.string.error_login_mobile), dialogText());

        // A fresh User that never signed up, so the server refuses the OTP request.
        enterNumber("91", new StandIns.User().mobile);
        // The proceed button is enabled again when the request ends, which the test takes as the
        // moment to read the dialog.
        StandIns.await(binding.btnProceed::isEnabled);
        assertEquals("This mobile number is not registered. Please sign up first.", dialogText());
        // The flipper stays on its first child, the number page.
        assertEquals(0, binding.flipperView.getDisplayedChild());
    }

    @Test
    public void otpPageCountsDownToResendAndShowsAnEmptyOrRefusedOtp() throws Exception {
        StandIns.User user = StandIns.signedUp("Ben", false);
        toOtpPage(user);
        assertEquals("+91 - " + user.mobile, binding.txtViewMobileNumber.getText().toString());
        assertEquals(View.VISIBLE, binding.txtOtpCountdown.getVisibility());
        // Right after the OTP is sent, a countdown starting with "Wait " stands in place of the
        // resend link.
        assertTrue(binding.txtOtpCountdown.getText().toString().startsWith("Wait "));

        String sent = StandIns.backend.otpFor(user.countryCode, user.mobile);
        // Sixty-one seconds of main-looper time is enough for the countdown to end and the resend
        // link to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.GONE, binding.txtOtpCountdown.getVisibility());
        assertEquals(View.VISIBLE, binding.txtResendOtp.getVisibility());
        assertEquals(app.getString(R.string.label_resend_otp) + app.getString(R.string.label_resend),
                binding.txtResendOtp.getText().toString());
        binding.txtResendOtp.performClick();
        // A resend makes the backend hold a new OTP, different from the first, and restarts the
        // countdown.
        StandIns.await(() -> !sent.equals(StandIns.backend.otpFor(user.countryCode, user.mobile)));
        assertEquals(View.VISIBLE, binding.txtOtpCountdown.getVisibility());

        binding.btnotp.performClick();
        assertEquals(app.getString(R.string.error_login_otp_empty), dialogText());
        binding.edtOTP.setText("0");
        binding.btnotp.performClick();
        // The server refuses a wrong OTP; the screen stays open and no userID is stored.
        StandIns.await(() -> "The OTP you entered is not valid.".equals(dialogText()));
        assertFalse(activity.isFinishing());
        assertEquals("", session.getString("userID", ""));

        // A login the server answers with an error status is told as such.
        binding.edtOTP.setText(StandIns.backend.otpFor(user.countryCode, user.mobile));
        // The click's User_Login call is held, so the test can answer it with status 500 and an
        // empty body.
        StandIns.holding(binding.btnotp::performClick);
        StandIns.answer("User_Login", 500, "");
        StandIns.await(() -> app.getString(R.string.common_something_wrong).equals(dialogText()));
        assertFalse(activity.isFinishing());
    }

    private void enterNumber(String countryCode, String mobile) {
        // The activity is built once and reused, so successive calls type into the same screen.
        if (activity == null) {
            activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
            binding = activity.loginBinding;
        }
        binding.edtCountryCode.setText(countryCode);
        binding.edtEmailAddress.setText(mobile);
        binding.btnProceed.performClick();
    }

    private void toOtpPage(StandIns.User user) throws Exception {
        enterNumber(user.countryCode, user.mobile);
        // Child 1 of the flipper is the OTP page, shown once the OTP request succeeds.
        StandIns.await(() -> binding.flipperView.getDisplayedChild() == 1);
    }

    /**
     * Reads the message view of the latest dialog, and throws if that dialog has none.
     */
    static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
