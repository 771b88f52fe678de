/*
 * Checks that the terms screen loads the page named by terms_page_url into its WebView and titles
 * itself with toolbar_terms.
 */
package com.b2c.secretaire;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TermsPageActivityTest {

    @Test
    public void loadsTheTermsPage() {
        TermsPageActivity terms = Robolectric.buildActivity(TermsPageActivity.class).setup().get();
        WebView page = terms.findViewById(R.id.webview);
        assertEquals(terms.getString(R.string.terms_page_url), shadowOf(page).getLastLoadedUrl());
        assertEquals(terms.getString(R.string.toolbar_terms), terms.getTitle().toString());
    }
}
