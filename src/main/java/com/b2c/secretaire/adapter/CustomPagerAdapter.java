/*
 * Pages through a fixed number of days, TimeUtils.DAYS_OF_TIME of them, with one message list per
 * day. For each position, TimeUtils picks the day. getItem passes that day's formatted date to a
 * new message list, and getPageTitle formats the same day with a separate pattern for the tab.
 */
package com.b2c.secretaire.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.b2c.secretaire.MessageListFragment;
import com.b2c.secretaire.util.TimeUtils;

import java.util.Calendar;

public class CustomPagerAdapter extends CachingFragmentStatePagerAdapter {
    private Context mContext;
    private MessageListFragment messageListFragment;


    public CustomPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public int getCount() {
        return TimeUtils.DAYS_OF_TIME;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is created on each call, and the field keeps only the most recent one.
        messageListFragment = new MessageListFragment();

        Calendar calendar = TimeUtils.getDayForPosition(position);
        long dayDate = calendar.getTimeInMillis();

        messageListFragment.setSelectedDate(TimeUtils.getFormattedDate(mContext, dayDate));
        return messageListFragment;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        Calendar myCalendar = TimeUtils.getDayForPosition(position);
        return TimeUtils.getFormattedDatePattern(mContext, myCalendar.getTimeInMillis());
    }
}
