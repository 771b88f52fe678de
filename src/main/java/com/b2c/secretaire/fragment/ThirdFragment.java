/*
 * Shows the fragment_third layout through IntroSlideFragment, with nothing else added.
 */
package com.b2c.secretaire.fragment;

import com.b2c.secretaire.R;

public class ThirdFragment extends IntroSlideFragment {

    public ThirdFragment() {
        super(R.layout.fragment_third);
    }
}
