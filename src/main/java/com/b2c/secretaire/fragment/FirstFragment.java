/*
 * Shows the fragment_first layout through IntroSlideFragment, with nothing else added.
 */
package com.b2c.secretaire.fragment;

import com.b2c.secretaire.R;

public class FirstFragment extends IntroSlideFragment {

    public FirstFragment() {
        super(R.layout.fragment_first);
    }
}
