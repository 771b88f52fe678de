/*
 * Shows the fragment_second layout through IntroSlideFragment, with nothing else added.
 */
package com.b2c.secretaire.fragment;

import com.b2c.secretaire.R;

public class SecondFragment extends IntroSlideFragment {

    public SecondFragment() {
        super(R.layout.fragment_second);
    }
}
