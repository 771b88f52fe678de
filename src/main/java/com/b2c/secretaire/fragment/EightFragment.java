/*
 * Shows the fragment_eight layout through IntroSlideFragment, with nothing else added.
 */
package com.b2c.secretaire.fragment;

import com.b2c.secretaire.R;

public class EightFragment extends IntroSlideFragment {

    public EightFragment() {
        super(R.layout.fragment_eight);
    }
}
