/*
 * Runs the nine-slide onboarding tour built on AppIntro. The isComeFromLogin extra decides how
 * Skip and Done end. When the tour was opened from the login screen, the activity just finishes.
 * Otherwise, as on first run, it records that the tour was shown and opens LoginActivity. On
 * phones the bottom bar is shortened. Each onResume logs an analytics screen event. Exceptions
 * thrown during touch dispatch are swallowed.
 */
package com.b2c.secretaire;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.b2c.secretaire.fragment.EightFragment;
import com.b2c.secretaire.fragment.FirstFragment;
import com.b2c.secretaire.fragment.FiveFragment;
import com.b2c.secretaire.fragment.FourFragment;
import com.b2c.secretaire.fragment.NineFragment;
import com.b2c.secretaire.fragment.SecondFragment;
import com.b2c.secretaire.fragment.SevenFragment;
import com.b2c.secretaire.fragment.SixFragment;
import com.b2c.secretaire.fragment.ThirdFragment;
import com.b2c.secretaire.util.Util;
import com.github.paolorotolo.appintro.AppIntro;
import com.google.firebase.analytics.FirebaseAnalytics;

public class IntroActivity extends AppIntro {

    private boolean isComeFromLogin = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getExtras() != null) {
            // A missing extra, or no extras at all, leaves the flag false and selects the
            // first-run path.
            isComeFromLogin = getIntent().getExtras().getBoolean("isComeFromLogin", false);
        }

        LinearLayout bottom = findViewById(R.id.bottom);

        // LayoutParams.height is in pixels, so the phone bottom bar is 80 px high whatever the
        // screen density.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            ViewGroup.LayoutParams params = bottom.getLayoutParams();
            params.height = 80;
            bottom.setLayoutParams(params);
        }

        // Slides appear in the order of these addSlide calls.
        addSlide(new FirstFragment());
        addSlide(new SecondFragment());
        addSlide(new ThirdFragment());
        addSlide(new FourFragment());
        addSlide(new FiveFragment());
        addSlide(new SixFragment());
        addSlide(new SevenFragment());
        addSlide(new EightFragment());
        addSlide(new NineFragment());

        // Button texts and bar/separator colors.
        setSkipText(getString(R.string.skip));
        setDoneText(getString(R.string.done));
        setBarColor(getResources().getColor(R.color.colorPrimaryDark));
        setSeparatorColor(Color.parseColor("#2196F3"));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Placed in onResume, so the event is logged each time the screen returns to the
        // foreground, not just once.
        Util.setAnalyticsEvent(this, FirebaseAnalytics.getInstance(this), "UserGuide", "UserGuideActivity");
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // Remember that the tour was shown, then continue to login.
        if (isComeFromLogin) {
            // This path returns to the screen that opened the tour and does not write the tour
            // flag.
            finish();
        } else {
            SharedPreferences prefUserGuideHelp = getSharedPreferences(getString(R.string.pref_name_user_guide_help), MODE_PRIVATE);
            SharedPreferences.Editor prefUserGuideHelpEditor = prefUserGuideHelp.edit();
            prefUserGuideHelpEditor.putBoolean(getString(R.string.prf_key_is_show_tour), true);
            // commit writes to disk synchronously, while onDonePressed uses apply, which writes in
            // the background. Either way, the in-memory value is updated at once for the next
            // read.
            prefUserGuideHelpEditor.commit();

            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            // Finishing here keeps Back on the login screen from returning to the tour.
            finish();
        }
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // Remember that the tour was shown, then continue to login.
        if (isComeFromLogin) {
            finish();
        } else {
            SharedPreferences prefUserGuideHelp = getSharedPreferences(getString(R.string.pref_name_user_guide_help), MODE_PRIVATE);
            SharedPreferences.Editor prefUserGuideHelpEditor = prefUserGuideHelp.edit();
            prefUserGuideHelpEditor.putBoolean(getString(R.string.prf_key_is_show_tour), true);
            prefUserGuideHelpEditor.apply();

            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception during dispatch is discarded and the event is reported as not handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }


}
