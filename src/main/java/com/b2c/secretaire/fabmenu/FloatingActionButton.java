package com.b2c.secretaire.fabmenu;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's menu button, inflated from XML; all behaviour comes from the library class.
 */
public class FloatingActionButton extends com.github.clans.fab.FloatingActionButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
