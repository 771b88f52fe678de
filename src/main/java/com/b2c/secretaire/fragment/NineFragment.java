/*
 * Shows the fragment_nine layout through IntroSlideFragment, with nothing else added.
 */
package com.b2c.secretaire.fragment;

import com.b2c.secretaire.R;

public class NineFragment extends IntroSlideFragment {

    public NineFragment() {
        super(R.layout.fragment_nine);
    }
}
