package com.b2c.secretaire.fabmenu;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's floating menu, inflated from XML; all behaviour comes from the library class.
 */
public class FloatingActionMenu extends com.github.clans.fab.FloatingActionMenu {

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
