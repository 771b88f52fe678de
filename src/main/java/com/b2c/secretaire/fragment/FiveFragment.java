/*
 * Shows the fragment_five layout through IntroSlideFragment, with nothing else added.
 */
package com.b2c.secretaire.fragment;

import com.b2c.secretaire.R;

public class FiveFragment extends IntroSlideFragment {

    public FiveFragment() {
        super(R.layout.fragment_five);
    }
}
