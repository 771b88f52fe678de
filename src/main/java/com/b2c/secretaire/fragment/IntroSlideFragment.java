/*
 * Base for the tour slides: each subclass passes one layout id, and onCreateView inflates it for
 * the container.
 */
package com.b2c.secretaire.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A tour slide that only shows its own layout.
 */
abstract class IntroSlideFragment extends Fragment {

    private final int layoutId;

    IntroSlideFragment(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(layoutId, container, false);
    }
}
