/*
 * Shows the fragment_seven layout through IntroSlideFragment, with nothing else added.
 */
package com.b2c.secretaire.fragment;

import com.b2c.secretaire.R;

public class SevenFragment extends IntroSlideFragment {

    public SevenFragment() {
        super(R.layout.fragment_seven);
    }
}
