/*
 * Keeps a map from page position to the fragment the state-saving pager currently holds for it. A
 * page is recorded when the pager creates or restores it and dropped when the pager destroys it,
 * so the map holds only live pages.
 */
package com.b2c.secretaire.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class CachingFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

    public CachingFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before the superclass destroys the fragment, so the map no longer refers to a
        // page that is being torn down.
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }
}
