/*
 * Shows the fragment_six layout through IntroSlideFragment, with nothing else added.
 */
package com.b2c.secretaire.fragment;

import com.b2c.secretaire.R;

public class SixFragment extends IntroSlideFragment {

    public SixFragment() {
        super(R.layout.fragment_six);
    }
}
