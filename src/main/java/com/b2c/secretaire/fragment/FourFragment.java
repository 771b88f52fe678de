/*
 * Shows the fragment_four layout through IntroSlideFragment, with nothing else added.
 */
package com.b2c.secretaire.fragment;

import com.b2c.secretaire.R;

public class FourFragment extends IntroSlideFragment {

    public FourFragment() {
        super(R.layout.fragment_four);
    }
}
