/*
 * Checks the tour screen in its two roles. On a first run it has nine pages, and either Skip or
 * Done records the tour as shown and opens login. Opened from login, either button just closes the
 * tour, recording nothing and starting nothing.
 */
package com.b2c.secretaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * These are the preference file and key where the tour writes its shown flag.
     */
    private final SharedPreferences tour = app.getSharedPreferences(app.getString(R.string.pref_name_user_guide_help), 0);
    private final String shown = app.getString(R.string.prf_key_is_show_tour);

    @Test
    public void firstTourHasNineSlidesAndSkipOrDoneRemembersItAndOpensLogin() {
        for (int button : new int[]{R.id.skip, R.id.done}) {
            // Clearing the flag makes each pass of the loop a first run.
            tour.edit().clear().commit();
            IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
            ViewPager pager = intro.findViewById(R.id.view_pager);
            assertEquals(9, pager.getAdapter().getCount());
            // Moves to the ninth and last page before the button is pressed.
            pager.setCurrentItem(8);
            intro.findViewById(button).performClick();
            assertTrue(tour.getBoolean(shown, false));
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
            assertTrue(intro.isFinishing());
        }
    }

    @Test
    public void tourOpenedFromLoginJustCloses() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.loginBinding.appintroduction.performClick();
        // This is the intent that login uses to open the tour; reusing it lets the tour see where
        // it was opened from.
        Intent fromLogin = shadowOf(login).getNextStartedActivity();
        for (int button : new int[]{R.id.skip, R.id.done}) {
            IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, fromLogin).setup().get();
            intro.findViewById(button).performClick();
            assertTrue(intro.isFinishing());
            assertNull(shadowOf(intro).getNextStartedActivity());
            // Only the first-run path sets the flag, so it stays false here.
            assertFalse(tour.getBoolean(shown, false));
        }
    }
}
