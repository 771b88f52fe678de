package com.b2c.secretaire;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.b2c.secretaire.databinding.ActivityLoginBinding;
import com.b2c.secretaire.util.CommonSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void logsInWithTheOtpAndOpensTheMessageBoard() throws Exception {
        StandIns.User manager = StandIns.signedUp("Anna", true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ActivityLoginBinding binding = androidx_binding(activity);
        binding.edtCountryCode.setText(manager.countryCode);
        binding.edtEmailAddress.setText(manager.mobile);
        binding.btnProceed.performClick();
        StandIns.await(() -> binding.flipperView.getDisplayedChild() == 1);

        binding.edtOTP.setText(StandIns.backend.otpFor(manager.countryCode, manager.mobile));
        binding.btnotp.performClick();
        StandIns.await(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewMessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(manager.id, new CommonSharedPreferences(RuntimeEnvironment.getApplication())
                .getSharedPreference().getString("userID", ""));
    }

    private static ActivityLoginBinding androidx_binding(LoginActivity activity) {
        return android.databinding.DataBindingUtil.findBinding(activity.findViewById(R.id.sv_MainContainer));
    }
}
