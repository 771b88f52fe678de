package com.b2c.secretaire.util;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import java.util.List;

/**
 * A seek bar with one stop per interval: the progress is the index of the chosen interval.
 */
public class CustomSeekBar extends AppCompatSeekBar {

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntervals(List<String> intervals) {
        setMax(intervals.size() - 1);
    }
}
